/*
 * Shows one RSS feed in a pull-to-refresh list, supplying the views, row layout, feed URL and
 * detail activity that RSSActivityBase asks for through its overridden hooks. A tap opens the
 * matching cursor entry, and a long press shares that entry's link through a chooser. The list
 * scroll state is saved in the instance bundle and put back in onResume.
 */
package com.mivorio.dev349673.app401066;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class Rss60751 extends RSSActivityBase 
implements AdapterView.OnItemClickListener, 
AdapterView.OnItemLongClickListener {

	private PullToRefreshListView refreshList;

	/**
	 * Static, so one helper is shared by every instance; isClassicMode asks it about the "classic"
	 * view mode.
	 */
	private static ViewModeHelper viewModeHelper = 
			new ViewModeHelper();
	private boolean showText = true;
	private boolean showMedia = false;

	@Override
	protected final ContentMode getContentMode() { return contentMode; }
	ContentMode contentMode = ContentMode.SHOW_RSS_CONTENT;

	@Override
	protected final void setAdapter(final RssAdapter adapter) {
		if (refreshList != null) {
			final ListView list = refreshList.getRefreshableView();
			if (list != null)
				list.setAdapter(adapter);
		}
	}

	@Override
	protected final String getFeedUrl() {
		return getString(R.string.Rss60751_rss_feed_url); 
	}
	
	@Override
	protected final boolean showsText() { 
		return showText;
	}
	
	@Override
	protected final boolean showsMedia() { 
		return showMedia;
	}
	
	/**
	 * Picks the media row whenever text or media is shown; with the defaults (showText true,
	 * layoutStyle 0) this gives rss_media_entry_row.
	 */
	@Override
	protected final int getRowLayout() {
		if (showText || showMedia) {
			if (layoutStyle == 1)
				return R.layout.rss_media_entry_row_card;
			else
				return R.layout.rss_media_entry_row;
		}
		else {
			if (layoutStyle == 1)
				return R.layout.rss_entry_row_card;
			else
				return R.layout.rss_entry_row;
		}
	}
	
	@Override
	protected final ListView getListView() {
		return ((refreshList != null) ? refreshList.getRefreshableView() :
			null);
	}
	
	/**
	 * Assumes the list's adapter is a HeaderViewListAdapter wrapping an RssAdapter; the cast fails
	 * otherwise.
	 */
	@Override
	protected final RssAdapter getAdapter() {
		if (refreshList != null) {
			final ListView list = refreshList.getRefreshableView();
			if (list != null)
				return (RssAdapter) (((HeaderViewListAdapter) list.getAdapter())
						.getWrappedAdapter());
		}
		return null;
	}

	@Override
	protected final void completeRefresh() {
		if (refreshList != null)
			refreshList.onRefreshComplete();
	}
	
	@Override
	protected final void startRefresh() {
		if (refreshList != null)
			refreshList.setRefreshing();
	}
	
	/**
	 * Offset added to a list position to get the cursor row; after onCreate it is -1, so position
	 * 1 maps to row 0.
	 */
	private int headerCount = 0;
	private Parcelable savedListState = null;
	private int layoutStyle = 0;

	@Override
	protected final Class<?> getDetailActivity() {
		return RSSClassicContentActivity.class;
	}
	
	@Override
	protected final boolean isClassicMode() {
		return viewModeHelper.isViewMode(this, "classic");
	}

	/**
	 * CLEAR_TOP brings an existing instance of this activity to the front instead of stacking a
	 * new one; the "HomeAsUp" extra marks the return.
	 */
	@Override
	protected final Intent createReturnIntent() {
		Intent intent = new Intent(this, 
				Rss60751.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("HomeAsUp", true);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views are found and set up before super.onCreate, so any call the base makes during its
		// onCreate to getListView or setAdapter sees refreshList already set.
		setContentView(R.layout.rss_list_rss60751);
		refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		headerCount--;
		if (refreshList != null) {
			refreshList.setOnRefreshListener(
					new RefreshListener(this));
			final ListView list = refreshList.getRefreshableView();
			if (list != null) {
				list.setFooterDividersEnabled(false);
				// Style 0 uses 2-pixel coloured dividers and style 1 uses none; any other value
				// keeps the list defaults.
				if (layoutStyle == 0) {
					list.setDivider(new ColorDrawable(getResources().getColor(R.color.list_divider_color)));
					list.setDividerHeight(2);
				}
				else if (layoutStyle == 1) {
					list.setDivider(null);
					list.setDividerHeight(0);
				}
				list.setOnItemLongClickListener(this);
				list.setOnItemClickListener(this);
			}
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		com.actionbarsherlock.view.MenuInflater inflater = 
				getSupportMenuInflater();
		inflater.inflate(R.menu.rss_list_options_menu, menu);
		return super.onCreateOptionsMenu(menu);	
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, 
			final View view,
			final int position, 
			final long id) {
		openEntry(headerCount + position);
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, 
			final View view,
			final int position, 
			final long id) {
		// Example: position 0 gives -1, which is skipped, so nothing is shared but the press is
		// still consumed by returning true.
		int cursorPos = (headerCount + position);
		if (cursorPos >= 0) {
			final Cursor cursor = entriesCursor;
			cursor.moveToPosition(cursorPos);
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
			// An empty link is shared as is; otherwise ": " is added after it.
			if (!link.equals("")) 
				link = link + ": ";
			intent.putExtra(Intent.EXTRA_TEXT, link);
			startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
		}
		return true;
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Held until onResume, when the list view exists and the base class has had its own
		// restore.
		savedListState = savedInstanceState.getParcelable("listState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Used once and then cleared, so a later resume without a restore keeps the current
		// scroll.
		if (savedListState != null) {
			if (refreshList != null) {
				final ListView list = refreshList.getRefreshableView();
				list.onRestoreInstanceState(savedListState);
			}
			savedListState = null;
		}

		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (refreshList != null) {
			final ListView list = refreshList.getRefreshableView();
			// The field is updated too, so the bundle always gets the latest list state when the
			// view exists.
			savedListState = list.onSaveInstanceState();
		}
		savedInstanceState.putParcelable("listState", savedListState);
	}

}

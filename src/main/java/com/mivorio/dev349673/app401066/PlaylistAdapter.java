/*
 * Feeds a ListView from a Playlist, building one playlist_row per track. Row views are reused
 * through a TrackViewHolder stored in each view's tag. setPlaylist swaps the list and redraws the
 * rows.
 */
package com.mivorio.dev349673.app401066;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Shows a playlist's tracks, one row each: title, description, and an icon on the current track.
 */
public class PlaylistAdapter extends BaseAdapter {
  private final LayoutInflater inflater;
  /**
   * May be null, in which case the list shows no rows.
   */
  private Playlist playlist;

  public PlaylistAdapter(Context context, Playlist playlist) {
    inflater = LayoutInflater.from(context);
    this.playlist = playlist;
  }

  void setPlaylist(Playlist playlist) {
    this.playlist = playlist;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return playlist == null ? 0 : playlist.size();
  }

  @Override
  public Object getItem(int position) {
    return playlist == null ? null : playlist.getItem(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is the row position, so an id does not follow its track when the playlist changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TrackViewHolder holder;
    // A row is inflated and its child views looked up only once; a recycled view brings its holder
    // along in its tag.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.playlist_row, parent, false);
      holder = new TrackViewHolder();
      holder.titleView = convertView.findViewById(R.id.playlist_row_title);
      holder.subtitleView = convertView.findViewById(R.id.playlist_row_subtitle);
      holder.iconView = convertView.findViewById(R.id.playlist_row_icon);
      convertView.setTag(holder);
    } else {
      holder = (TrackViewHolder) convertView.getTag();
    }
    AudioItem item = playlist.getItem(position);
    holder.titleView.setText(item.getTitle());
    holder.subtitleView.setText(item.getDetails());
    // INVISIBLE rather than GONE, so the icon keeps its space and the text of every row stays
    // aligned.
    holder.iconView.setVisibility(playlist.isCurrentTrack(position) ? View.VISIBLE : View.INVISIBLE);
    return convertView;
  }
}

/*
 * Connects a pulled list to its screen. A pull calls loadFeed directly, so it skips the
 * startRefresh step that the menu refresh runs first.
 */
package com.mivorio.dev349673.app401066;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Reloads the feed when the list is pulled down.
 */
final class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final RSSActivityBase activity;

    RefreshListener(RSSActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadFeed();
    }
}

/*
 * Stand-in for the stylus feature layer's page foreground adapter (outside code, not served): the app makes,
 * binds, updates and recycles the foreground of each page, and hears of zooms, scrolls and the current page. Its
 * view holder makes the foreground view of a page when it is created.
 */
package com.hihonor.featurelayer.sharedfeature.note.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.hihonor.featurelayer.sharedfeature.note.view.HnForegroundView;

public interface IForegroundAdapter {
    ViewHolder onCreateViewHolder(ViewGroup viewGroup);

    void onBindViewHolder(ViewHolder viewHolder, String pageUuid);

    void onRecycler(String pageUuid, ViewHolder viewHolder);

    String update(String pageUuid);

    void updateCurrentPosition(ViewHolder viewHolder, String pageUuid);

    void onScaleStart();

    void onScale(float scale);

    void onScaleEnd(float scale);

    void onScrollStart();

    void onScroll();

    void onScrollEnd();

    void release();

    abstract class ViewHolder {
        private final HnForegroundView hnForegroundView;

        public ViewHolder(View view) {
            hnForegroundView = onCreateForegroundView(view);
        }

        protected abstract HnForegroundView onCreateForegroundView(View view);

        public HnForegroundView getHnForegroundView() {
            return hnForegroundView;
        }
    }
}

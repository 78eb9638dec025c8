/*
 * Stand-in for the stylus feature layer's page background adapter (outside code, not served): the app makes,
 * binds, updates and recycles the background of each page, and hears of zooms and scrolls. Its view holder makes
 * the background view of a page when it is created.
 */
package com.hihonor.featurelayer.sharedfeature.note.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.hihonor.featurelayer.sharedfeature.note.view.HnBackgroundView;

public interface IBackgroundAdapter {
    ViewHolder onCreateViewHolder(ViewGroup viewGroup);

    void onBindViewHolder(ViewHolder viewHolder, String pageUuid);

    void onRecycler(String pageUuid, ViewHolder viewHolder);

    String update(String pageUuid);

    void onScaleStart();

    void onScale(float scale);

    void onScaleEnd(float scale);

    void onScrollStart();

    void onScroll();

    void onScrollEnd();

    void release();

    abstract class ViewHolder {
        private final HnBackgroundView hnBackgroundView;

        public ViewHolder(View view) {
            hnBackgroundView = onCreateBackgroundView(view);
        }

        protected abstract HnBackgroundView onCreateBackgroundView(View view);

        public HnBackgroundView getHnBackgroundView() {
            return hnBackgroundView;
        }
    }
}

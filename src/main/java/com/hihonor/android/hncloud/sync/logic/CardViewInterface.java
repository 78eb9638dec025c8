package com.hihonor.android.hncloud.sync.logic;

import android.view.View;

import com.hihonor.android.hncloud.sync.bean.GuideCardInfo;

/**
 * Guide card callback
 *
 */
public interface CardViewInterface {
    /**
     * Colour used for the guide card's text views.
     */
    int getGuideCardTextViewColor();

    /**
     * Shows the guide card.
     *
     * @param guideCardView view
     * @param guideCardInfo guide card info
     */
    void showGuideCard(View guideCardView, GuideCardInfo guideCardInfo);

    void removeGuideCardView();

    /**
     * Called once the guide query finishes. The flag says whether a guide card is available.
     */
    void onQueryGuideEnd(boolean guideCardAvailable);
}

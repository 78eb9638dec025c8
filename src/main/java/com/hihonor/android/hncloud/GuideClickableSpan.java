/*
 * Span placed on the clickable part of a guide card's rich text. A click hands the info's URL and
 * goto type to CardViewManager.onTextViewClick, the same path as plain-view clicks. Drawing takes
 * the host's text color and removes the underline.
 */
package com.hihonor.android.hncloud;

import android.content.res.Resources;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.hihonor.android.hncloud.aidl.ClickableInfo;
import com.hihonor.android.hncloud.sync.logic.CardViewInterface;
import com.hihonor.android.hncloud.sync.util.LogUtil;

public final class GuideClickableSpan extends ClickableSpan {

    public final CardViewManager cardViewManager;

    public final ClickableInfo info;

    public GuideClickableSpan(CardViewManager cardViewManager, ClickableInfo info) {
        this.cardViewManager = cardViewManager;
        this.info = info;
    }

    @Override
    public void onClick(View widget) {
        cardViewManager.onTextViewClick(info.getUrl(), info.getGotoType());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // ClickableSpan's default drawing sets the link color and an underline; the lines after
        // replace the color when the host gives a non-zero one, and always turn the underline off.
        super.updateDrawState(ds);
        CardViewInterface viewCallback = cardViewManager.mViewCallback;
        if (viewCallback != null && viewCallback.getGuideCardTextViewColor() != 0) {
            try {
                ds.setColor(cardViewManager.mViewCallback.getGuideCardTextViewColor());
            } catch (Resources.NotFoundException e) {
                LogUtil.i(CardViewManager.TAG, "updateClickView: update text color exception: " + e);
            }
        } else {
            LogUtil.i(CardViewManager.TAG, "update text color interface is empty");
        }
        ds.setUnderlineText(false);
    }
}

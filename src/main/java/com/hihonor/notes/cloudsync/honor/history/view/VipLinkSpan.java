/*
 * Makes the upgrade phrase tappable, keeping the parent span's style, and opens the VIP page on
 * tap.
 */
package com.hihonor.notes.cloudsync.honor.history.view;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * vip Link Span
 */
class VipLinkSpan extends HistoryVerActivity.InterestsLinkSpan {
    final HistoryVerActivity activity;

    VipLinkSpan(HistoryVerActivity activity) {
        // Supplies the activity as the enclosing instance that the inner parent class requires.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull View widget) {
        activity.startVipActivity();
    }
}

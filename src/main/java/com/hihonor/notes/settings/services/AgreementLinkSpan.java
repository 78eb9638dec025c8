/*
 * Clickable agreement link. It keeps its index from applyAgreementLinks, and a tap opens that
 * agreement through AboutNotesActivity.openAgreementByIndex.
 */
package com.hihonor.notes.settings.services;

import android.view.View;

class AgreementLinkSpan extends AboutNotesActivity.LinkSpan {
    final int position;
    final AboutNotesActivity activity;

    AgreementLinkSpan(AboutNotesActivity aboutNotesActivity, int position) {
        // A qualified super call is required because LinkSpan is an inner class of
        // AboutNotesActivity.
        aboutNotesActivity.super();
        this.activity = aboutNotesActivity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AboutNotesActivity.openAgreementByIndex(activity, position);
    }
}

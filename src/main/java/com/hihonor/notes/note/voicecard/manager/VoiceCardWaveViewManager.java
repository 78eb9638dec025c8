package com.hihonor.notes.note.voicecard.manager;

import android.view.View;
import android.widget.TextView;

/**
 * The views of the big voice card's wave sheet that the AI sweep animation lays itself out
 * against: the card's bottom menu and its tabs (whose heights give the animation's margins), and
 * the text shown over the animation with its background.
 */
public class VoiceCardWaveViewManager {
    /**
     * Told when the sheet's transcript content has finished loading.
     */
    public interface WaveBottomSheetLoadListener {
        void onLoadFinish();
    }

    private final View mVoiceCardMenu;
    private final View mVoiceCardTabs;
    private final TextView mAiAnimText;

    public VoiceCardWaveViewManager(View voiceCardMenu, View voiceCardTabs, TextView aiAnimText) {
        mVoiceCardMenu = voiceCardMenu;
        mVoiceCardTabs = voiceCardTabs;
        mAiAnimText = aiAnimText;
    }

    /**
     * The height of the card's bottom menu while it shows, else 0.
     */
    public int getVoiceCardMenuHeight() {
        return shownHeight(mVoiceCardMenu);
    }

    /**
     * The height of the card's tabs while they show, else 0.
     */
    public int getVoiceCardTabsHeight() {
        return shownHeight(mVoiceCardTabs);
    }

    /**
     * Shows the given text with its background over the animation, or hides both.
     */
    public void showAiAnimTextBg(boolean show, String input) {
        if (mAiAnimText == null) {
            return;
        }
        if (show) {
            mAiAnimText.setText(input);
            mAiAnimText.setVisibility(View.VISIBLE);
        } else {
            mAiAnimText.setVisibility(View.GONE);
        }
    }

    private static int shownHeight(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        return view.getHeight();
    }
}

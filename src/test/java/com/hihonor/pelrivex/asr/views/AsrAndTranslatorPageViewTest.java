/*
 * Exercises AsrAndTranslatorPageView, which holds an ASR sheet (asr_sheet_view) and a translator
 * sheet (trans_sheet_view) behind two tabs. Each test builds the view after the language registry
 * is filled. It then either attaches a ConfirmListener that records each callback as a string tag
 * and drives the ASR sheet's confirmSelection, or switches tabs and reads both sheets' visibility.
 */
package com.hihonor.pelrivex.asr.views;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.pelrivex.asr.entity.TransStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AsrAndTranslatorPageViewTest {
    /**
     * Rebuilt before every test, so listener, mode and recording settings never carry over.
     */
    private AsrAndTranslatorPageView view;

    @Before
    public void setUp() {
        // The app fills the language registry before any sheet is built.
        AsrItem.addData(true, false, false, false);
        view = new AsrAndTranslatorPageView(RuntimeEnvironment.getApplication());
    }

    @Test
    public void asrSheetConfirmReachesTheListenerWhenNotRecording() {
        // Each callback appends a tag, and onAsrAgree also appends the source language, so the
        // assertion can tell which item was confirmed.
        List<String> events = new ArrayList<>();
        view.setOnConfirmChangeListener(new AsrAndTranslatorPageView.ConfirmListener() {
            @Override
            public void onAsrCancel() {
                events.add("asrCancel");
            }

            @Override
            public void onTranslatorCancel() {
                events.add("transCancel");
            }

            @Override
            public void onAsrAgree(AsrStatus status) {
                events.add("asr:" + status.getSrcLanguage());
            }

            @Override
            public void onTranslatorAgree(TransStatus status) {
                events.add("trans");
            }
        });
        // Item 1 carries Language.CN, and setRecording is never called, so the confirm is expected
        // to reach onAsrAgree at once.
        view.setAsrSelected(new AsrItem(1, R.string.agree, Language.CN, 0, 0));

        ((AsrPageSheetView) view.findViewById(R.id.asr_sheet_view)).confirmSelection();

        // Exactly one event is expected: no cancel and no translator callback.
        assertEquals(List.of("asr:" + Language.CN), events);
    }

    @Test
    public void reconfirmingTheSelectedAsrLanguageWhileRecordingNeedsNoDialog() {
        List<String> events = new ArrayList<>();
        view.setOnConfirmChangeListener(new AsrAndTranslatorPageView.ConfirmListener() {
            @Override
            public void onAsrCancel() {
                events.add("asrCancel");
            }

            @Override
            public void onTranslatorCancel() {
                events.add("transCancel");
            }

            @Override
            public void onAsrAgree(AsrStatus status) {
                events.add("asr:" + status.getSrcLanguage());
            }

            @Override
            public void onTranslatorAgree(TransStatus status) {
                events.add("trans");
            }
        });
        // Selects ASR item 2 and then sets the translator defaults 201 and 203.
        view.setModeFlags(false, false);
        // With the switch on and recording active, reconfirming the item that is already selected
        // must still go straight to onAsrAgree, because the language does not change.
        view.setAsrSwitchInitStatus(true);
        view.setRecording(true);

        ((AsrPageSheetView) view.findViewById(R.id.asr_sheet_view)).confirmSelection();

        // The expected language is read from registry child 2, the item the mode flags selected,
        // rather than written out.
        assertEquals(List.of("asr:" + AsrItem.getChildItem(2).language), events);
    }

    @Test
    public void tabsSwitchWhichSheetIsShown() {
        View asrSheet = view.findViewById(R.id.asr_sheet_view);
        View transSheet = view.findViewById(R.id.trans_sheet_view);

        // Visibility is sampled on the translator tab before switching back, so both tab states
        // are checked in one run.
        view.selectTransTab();
        int asrOnTransTab = asrSheet.getVisibility();
        int transOnTransTab = transSheet.getVisibility();
        view.selectAsrTab();

        assertEquals(View.GONE, asrOnTransTab);
        assertEquals(View.VISIBLE, transOnTransTab);
        assertEquals(View.VISIBLE, asrSheet.getVisibility());
        assertEquals(View.GONE, transSheet.getVisibility());
    }
}

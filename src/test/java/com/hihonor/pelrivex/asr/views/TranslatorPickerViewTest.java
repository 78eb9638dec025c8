/*
 * Tests TranslatorPickerView's two wheels, one of source AsrItems and one of target AsrItems. The
 * first test presses the swap button and expects each wheel to land on the item whose language
 * matches the other side. The second drives target changes and records what the same-language
 * listener reports. It also reads whether swap is enabled for a Chinese target and for an English
 * target when the only source is Chinese.
 */
package com.hihonor.pelrivex.asr.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TranslatorPickerViewTest {
    private final TranslatorPickerView view = new TranslatorPickerView(RuntimeEnvironment.getApplication());

    /**
     * Passes zero for both trailing int arguments and sets translateLan. Source items give it a
     * language, and target items leave it null.
     */
    private static AsrItem item(int id, int title, Language language, Language translateLan) {
        AsrItem item = new AsrItem(id, title, language, 0, 0);
        item.translateLan = translateLan;
        return item;
    }

    @Test
    public void swapMovesEachWheelToTheItemMatchingTheOtherSide() {
        AsrItem cnSource = item(1, R.string.agree, Language.CN, Language.EN_US);
        AsrItem enSource = item(2, R.string.asr_switch_language, Language.EN_US, Language.CN);
        AsrItem cnTarget = item(3, R.string.agree, Language.CN, null);
        AsrItem enTarget = item(4, R.string.asr_switch_language, Language.EN_US, null);
        view.setStartLanguageList(Arrays.asList(cnSource, enSource));
        view.setEndLanguageList(Arrays.asList(cnTarget, enTarget));

        view.findViewById(R.id.switch_language).performClick();

        // Each wheel is expected to hold the EN_US item of its own list after the swap.
        assertEquals(enSource, view.getStartSelected());
        assertEquals(enTarget, view.getEndSelected());
    }

    @Test
    public void sameLanguageIsReportedAndSwapNeedsASourceIntoTheTarget() {
        AsrItem cnSource = item(1, R.string.agree, Language.CN, Language.EN_US);
        AsrItem cnTarget = item(3, R.string.agree, Language.CN, null);
        AsrItem enTarget = item(4, R.string.asr_switch_language, Language.EN_US, null);
        List<AsrItem> targets = Arrays.asList(cnTarget, enTarget);
        List<Boolean> reports = new ArrayList<>();
        // reports::add keeps every boolean the view passes to the same-language listener, in
        // order.
        view.setLanguageSameChangeListener(reports::add);
        view.setStartLanguageList(Arrays.asList(cnSource));
        view.setEndLanguageList(targets);
        View swap = view.findViewById(R.id.switch_language);

        view.setEndLanguage(cnTarget, targets);
        // onValueChange is called directly with a null picker, old value 1 and new value 0, as a
        // wheel scroll would; swap state is sampled right after.
        view.onValueChange(null, 1, 0);
        boolean swapForChinese = swap.isEnabled();
        view.setEndLanguage(enTarget, targets);
        view.onValueChange(null, 0, 1);

        // Four reports are expected: two true while both sides are Chinese, then two false once
        // the target is English.
        assertEquals(Arrays.asList(true, true, false, false), reports);
        assertFalse(swapForChinese);
        assertTrue(swap.isEnabled());
    }
}

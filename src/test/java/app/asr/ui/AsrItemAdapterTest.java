/*
 * Tests AsrItemAdapter, the list of recognition languages. A row shows its check icon only for the
 * language in the AsrStatus, a row click reaches the listener with its item, and rows become
 * disabled once the agreement switch is cleared. setUp calls AsrItem.addData to set up the static
 * language table and builds a Chinese and an English item; tearDown empties that table again so
 * later tests start from an unfilled state.
 */
package app.asr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.voice.util.PreferenceUtil2;

@RunWith(RobolectricTestRunner.class)
public class AsrItemAdapterTest {
    private Context context;
    private ArrayList<AsrItem> items;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AsrItem.addData(true, false, false, true);
        items = new ArrayList<>();
        items.add(new AsrItem(AsrItem.CHINESE_ID, R.string.asr_language_Chinese));
        items.add(new AsrItem(AsrItem.ENGLISH_ID, R.string.overseas_asr_language_English));
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        // the language table is static: leave it as unfilled as the next tests find it at start
        AsrItem.addData(false, false, false, false);
        for (String name : new String[] {"ITEMS", "CHILD_ITEMS"}) {
            Field field = AsrItem.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
    }

    @Test
    public void selectedLanguageShowsItsCheckAndClickReportsTheRow() {
        // The selected language is given by its id as a string, here the English one, which is row
        // 1.
        AsrStatus status = new AsrStatus(true, String.valueOf(AsrItem.ENGLISH_ID), "English");
        AsrItemAdapter adapter = new AsrItemAdapter(context, true, items, status, null);
        List<AsrItem> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((item, view) -> clicked.add(item));
        FrameLayout parent = new FrameLayout(context);

        View chinese = adapter.getView(0, null, parent);
        View english = adapter.getView(1, null, parent);

        assertEquals(View.INVISIBLE, chinese.findViewById(R.id.item_icon).getVisibility());
        assertEquals(View.VISIBLE, english.findViewById(R.id.item_icon).getVisibility());
        // Asking again for row 1 with no view to reuse returns the very same view, so the adapter
        // keeps the rows it has built.
        assertSame(english, adapter.getView(1, null, parent));
        // The click on the row view itself is what reaches the listener, once, with that row's
        // item.
        english.performClick();
        assertEquals(1, clicked.size());
        assertEquals(AsrItem.ENGLISH_ID, clicked.get(0).mId);
    }

    @Test
    public void languageRowsFollowTheVoiceToTextSwitch() {
        AsrItemAdapter adapter = new AsrItemAdapter(context, false, items, null, null);
        assertTrue(adapter.isEnabled(0));

        // isEnabled is asked again after the preference changes, so the adapter reads the switch
        // on each call rather than once at construction.
        PreferenceUtil2.clearAgreementSwitch(context);

        assertFalse(adapter.isEnabled(0));
        assertFalse(adapter.isEnabled(1));
    }
}

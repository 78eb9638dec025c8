/*
 * Checks the lasso text sheet's behaviour by building it in a plain activity and clicking its
 * views. The host takes the starting text, builds its content view, and reports each action
 * through a listener as an action code and a text. One test edits the text and checks that copy
 * and replace report the edited text. The other starts from empty text and checks that the actions
 * stay disabled until the hint is tapped and something is typed.
 */
package com.hihonor.notes.pdfviewer.lasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.hihonor.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LassoBottomSheetHostTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void editedTextIsWhatCopyAndReplaceReport() {
        // The starting text "helo" differs from the edit below, so the reports show whether they
        // use the box's current text.
        LassoBottomSheetHost host = new LassoBottomSheetHost(activity, new View(activity), "helo");
        List<String> actions = new ArrayList<>();
        host.setOnLassoTextActionListener((action, text) -> actions.add(action + ":" + text));
        View root = host.getContentView();

        ((EditText) root.findViewById(R.id.lasso_text_edit_text)).setText("hello");
        root.findViewById(R.id.lasso_text_copy_all).performClick();
        root.findViewById(R.id.lasso_text_replace).performClick();

        // Two clicks give three reports in this order, and every one carries "hello" rather than
        // the starting "helo".
        assertEquals(List.of("5:hello", "2:hello", "3:hello"), actions);
    }

    @Test
    public void emptyTextDisablesTheActionsAndShowsTheHint() {
        LassoBottomSheetHost host = new LassoBottomSheetHost(activity, new View(activity), "");
        View root = host.getContentView();

        assertFalse(root.findViewById(R.id.lasso_text_copy_all).isEnabled());
        assertFalse(root.findViewById(R.id.lasso_text_replace).isEnabled());
        // With empty text the edit box starts hidden and the hint view takes its place.
        assertEquals(View.GONE, root.findViewById(R.id.lasso_text_edit_text).getVisibility());

        // Tapping the hint shows the edit box, and typing any text then enables replace.
        root.findViewById(R.id.lasso_text_edit_text_hint).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.lasso_text_edit_text).getVisibility());
        ((EditText) root.findViewById(R.id.lasso_text_edit_text)).setText("x");
        assertTrue(root.findViewById(R.id.lasso_text_replace).isEnabled());
    }
}

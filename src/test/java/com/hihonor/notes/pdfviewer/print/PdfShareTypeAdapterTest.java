/*
 * Checks which share choices the adapter lists and how it draws each row. The first two
 * constructor flags control whether a device entry follows the PDF and app entries. getView fills
 * the row's label from a format string and hides the divider on the last row.
 */
package com.hihonor.notes.pdfviewer.print;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PdfShareTypeAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceEntryOnlyWhenThirdArgumentIsTrue() {
        PdfShareTypeAdapter plain = new PdfShareTypeAdapter(context, true, false);
        // With the third argument false there are two entries, PDF then app.
        assertEquals(2, plain.getCount());
        assertEquals(PdfShareTypeAdapter.ShareType.PDF, plain.getItem(0));
        assertEquals(PdfShareTypeAdapter.ShareType.APP, plain.getItem(1));

        PdfShareTypeAdapter withDevices = new PdfShareTypeAdapter(context, false, true);
        // With the third argument true a device entry is added as the third entry, at index 2.
        assertEquals(3, withDevices.getCount());
        assertEquals(PdfShareTypeAdapter.ShareType.DEVICE, withDevices.getItem(2));
    }

    @Test
    public void rowShowsFormattedLabelAndLastRowHidesDivider() {
        PdfShareTypeAdapter adapter = new PdfShareTypeAdapter(context, true, false);
        FrameLayout parent = new FrameLayout(context);
        View first = adapter.getView(0, null, parent);
        // The expected label is the export type format string filled in with the PDF type name.
        String pdf = String.format(context.getString(R.string.notepad_export_type),
                context.getString(R.string.notepad_export_type_pdf));
        assertEquals(pdf, ((TextView) first.findViewById(R.id.share_tag_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.share_tag_divider).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.share_tag_view).getVisibility());

        // The first row is passed back as the convert view, so a reused row must also have its
        // divider turned off when it becomes the last row, here index 1 of 2.
        View last = adapter.getView(1, first, parent);
        assertEquals(View.GONE, last.findViewById(R.id.share_tag_divider).getVisibility());
    }
}

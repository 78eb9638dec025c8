/*
 * Drives ShareProvider's changeType call with several key_format_type values and records what the
 * static ShareDocTypeListener receives. "pdf" and "Image" are expected to map to the PDF and image
 * types. "odt" is expected to leave the recorded value null. The listener is static, so tearDown
 * clears it to keep it from reaching other tests.
 */
package com.hihonor.notes.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareProviderTest {
    private static final Uri URI = Uri.parse("content://com.hihonor.notepad.share");

    /**
     * A one-element array lets the lambda store the latest type: the array reference stays final
     * while its element changes.
     */
    private final ShareProvider.ShareDocType[] chosen = new ShareProvider.ShareDocType[1];

    @After
    public void tearDown() {
        ShareProvider.setShareDocTypeListener(null);
    }

    private ShareProvider provider;

    private void call(String type) {
        Bundle extras = new Bundle();
        extras.putString("key_format_type", type);
        // The framework hands a provider call on with its authority first.
        provider.call(URI.getAuthority(), "changeType", null, extras);
    }

    @Test
    public void sharePanelSwitchesTheDocumentType() {
        provider = Robolectric.setupContentProvider(ShareProvider.class, URI.getAuthority());
        ShareProvider.setShareDocTypeListener(type -> chosen[0] = type);
        call("pdf");
        assertEquals(ShareProvider.ShareDocType.SHARE_TYPE_PDF, chosen[0]);
        call("Image");
        assertEquals(ShareProvider.ShareDocType.SHARE_TYPE_IMAGE, chosen[0]);
        // Reset before the unknown type, so a null afterwards can only come from that call and not
        // from the earlier image value.
        chosen[0] = null;
        call("odt");
        assertNull(chosen[0]);
    }
}

/*
 * Robolectric tests of sharing: a note shared as a picture when a format-converting resolver
 * package is installed, a progress dialog when it is not, a document share switched to text
 * through ShareProvider's call, a document export that starts before the converter service
 * connects, and copying a voice note's transcript from the share screen. Device features are made
 * by installing packages whose metadata carries flags in the shadow package manager, and by
 * setting HnNotePadApplication's static sIsSupportNewShareDoc through reflection; each test that
 * sets it resets it to false in a finally, since a static outlives the test. Results are read from
 * what the shadows record: started activities, broadcasts, dialogs and the clipboard.
 */
package com.hihonor.notes.list;

import static com.hihonor.notes.list.NotePadNewFragmentTest.longPress;
import static com.hihonor.notes.list.NotePadNewFragmentTest.onWorker;
import static com.hihonor.notes.list.NotePadNewFragmentTest.position;
import static com.hihonor.notes.list.NotePadNewFragmentTest.row;
import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.hishare.DocExportHelper;
import com.hihonor.notes.share.ShareData;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.share.WebShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import transform.TransformCallback;
import transform.TransformService;

@RunWith(RobolectricTestRunner.class)
public class NoteListShareTest {
    @Test
    public void withTheDeviceResolverShareOpensThePictureOfTheSelectedNote() throws Exception {
        saveNote("n1", "Shopping", "milk and bread", 1_000L);
        // The device's resolver converts formats (its metadata, which the application reads once at start
        // on a worker: the package is there for a late read, the flag as an early read would have set it).
        PackageInfo resolver = new PackageInfo();
        // A package whose metadata sets the format-convert flag to true; installed in the shadow
        // package manager it answers package queries like a real one.
        resolver.packageName = "com.hihonor.android.internal.app";
        resolver.applicationInfo = new ApplicationInfo();
        resolver.applicationInfo.packageName = resolver.packageName;
        resolver.applicationInfo.metaData = new Bundle();
        resolver.applicationInfo.metaData.putBoolean("hnresolver.support_format_convert", true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(resolver);
        // The static flag is set by hand because the application reads the metadata only once at
        // start; the finally puts it back.
        ReflectionHelpers.setStaticField(HnNotePadApplication.class, "sIsSupportNewShareDoc", true);
        try {
            NotePadActivity activity = startMain();
            RecyclerView list = activity.findViewById(R.id.notes_listview);
            waitFor(() -> position(list, "n1") >= 0);
            longPress(row(list, "n1"));
            ShadowActivity shadow = shadowOf(activity);
            // Earlier starts are cleared so the next recorded start is the share's.
            shadow.clearNextStartedActivities();
            activity.findViewById(R.id.app_bar_share_icon).performClick();
            waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != null);
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // The test calls the popup's listener with the picture item directly, as a tap on that
            // item would.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_share_picture));

            waitFor(() -> shadow.peekNextStartedActivity() != null);
            Intent sent = shadow.getNextStartedActivity();
            assertEquals(WebShareActivity.class.getName(), sent.getComponent().getClassName());
            // The started intent carries the ShareData as a serializable SHARE_DATA extra, holding
            // the selected note's uuid.
            assertEquals("n1", ((ShareData) sent.getSerializableExtra("SHARE_DATA")).getUuid());

            // The picture screen keeps what it was handed (it closes without it) and shows the long picture.
            WebShareActivity share = Robolectric.buildActivity(WebShareActivity.class, sent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The screen must stay open, which it does only when it keeps the data it was handed.
            assertFalse(share.isFinishing());
            assertEquals(View.VISIBLE, share.findViewById(R.id.img_show).getVisibility());
        } finally {
            ReflectionHelpers.setStaticField(HnNotePadApplication.class, "sIsSupportNewShareDoc", false);
        }
    }

    @Test
    public void withoutTheResolverShareWaitsOnTheMainThreadWhileTheNoteIsPackedForANearbyDevice() throws Exception {
        // The device has free storage (the host's StatFs reports none until told).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        saveNote("n1", "Shopping", "milk and bread", 1_000L);
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "n1") >= 0);

        longPress(row(list, "n1"));
        activity.findViewById(R.id.app_bar_share_icon).performClick();

        // The test checks only that a ProgressDialog is shown while the note is packed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void theSharePanelSwitchesADocumentShareToTextThroughTheShareProvider() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        saveNote("n1", "Shopping", "milk and bread", 1_000L);
        // The office app, whose metadata says it takes documents (unsigned here, so the document goes out as PDF).
        PackageInfo office = new PackageInfo();
        office.packageName = "com.hihonor.hnoffice";
        office.signatures = new Signature[] {new Signature("00")};
        office.applicationInfo = new ApplicationInfo();
        office.applicationInfo.packageName = office.packageName;
        office.applicationInfo.metaData = new Bundle();
        office.applicationInfo.metaData.putBoolean("com.hihonor.hnoffice.file_content_extract.support", true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(office);
        PackageInfo resolver = new PackageInfo();
        resolver.packageName = "com.hihonor.android.internal.app";
        resolver.applicationInfo = new ApplicationInfo();
        resolver.applicationInfo.packageName = resolver.packageName;
        resolver.applicationInfo.metaData = new Bundle();
        resolver.applicationInfo.metaData.putBoolean("hnresolver.support_format_convert", true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(resolver);
        // Both packages are installed and the static flag set, so the share icon offers the popup
        // with the document item.
        ReflectionHelpers.setStaticField(HnNotePadApplication.class, "sIsSupportNewShareDoc", true);
        try {
            NotePadActivity activity = startMain();
            RecyclerView list = activity.findViewById(R.id.notes_listview);
            waitFor(() -> position(list, "n1") >= 0);
            // ShareProvider's static listener is read before the share so the wait below can see a
            // new one take its place.
            Object previous = ReflectionHelpers.getStaticField(ShareProvider.class, "sListener");
            longPress(row(list, "n1"));
            activity.findViewById(R.id.app_bar_share_icon).performClick();
            waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != null);
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_share_document));
            // The export (in the background) registers the share with the share provider, which the device's share
            // panel then calls; the listener a share of an earlier test left must not take the call.
            waitFor(() -> ReflectionHelpers.getStaticField(ShareProvider.class, "sListener") != previous);

            // The device's share panel asks for text instead; the text file goes back to it in its broadcast.
            Bundle format = new Bundle();
            // The share panel's request names its wanted format under key_format_type.
            format.putString("key_format_type", "txt");
            // (The device's framework hands the call on with the authority first; the host's resolver would drop that.)
            activity.getContentResolver().acquireContentProviderClient("com.hihonor.notepad.share").getLocalContentProvider()
                    .call("com.hihonor.notepad.share", "changeType", null, format);
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            // The text file arrives in a broadcast with the resolver action; the first such
            // broadcast is the one read.
            waitFor(() -> app.getBroadcastIntents().stream()
                    .anyMatch(sent -> "com.hihonor.action.android.internal.app.resolver".equals(sent.getAction())));
            Intent update = app.getBroadcastIntents().stream()
                    .filter(sent -> "com.hihonor.action.android.internal.app.resolver".equals(sent.getAction())).findFirst().get();
            // The first stream Uri is opened through the content resolver, and the text must begin
            // with the note's title and a newline.
            Uri file = update.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
            try (InputStream in = activity.getContentResolver().openInputStream(file)) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("Shopping\n"));
            }
        } finally {
            ReflectionHelpers.setStaticField(HnNotePadApplication.class, "sIsSupportNewShareDoc", false);
        }
    }

    @Test
    public void aDocumentExportStartedBeforeTheConverterConnectsIsSharedOnceItConnects() throws Exception {
        saveNote("n1", "Shopping", "milk and bread", 1_000L);
        // A plain activity hosts DocExportHelper, which holds it through a WeakReference.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The office app's converter answers each request with the document it wrote.
        File converted = new File(activity.getCacheDir(), "converted.docx");
        // Two bytes are enough for a file to exist at the Uri the converter returns.
        Files.write(converted.toPath(), new byte[] {'P', 'K'});
        Binder converter = new Binder();
        // attachInterface makes queryLocalInterface with this descriptor return the object, so the
        // helper gets the service without parceling.
        converter.attachInterface(new TransformService() {
            @Override
            public void transformFile(Bundle request, TransformCallback callback) {
                Bundle result = new Bundle();
                // Each answer reports result 1 and the written file's Uri under exportUri.
                result.putInt("result", 1);
                result.putString("exportUri", Uri.fromFile(converted).toString());
                callback.onResult(result);
            }

            @Override
            public IBinder asBinder() {
                return converter;
            }
        }, TransformService.DESCRIPTOR);
        // A bindService to the office converter's component now connects to this binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.hihonor.hnoffice", "com.yozo.office.file.converter.FileTransformService"), converter);

        DocExportHelper export = new DocExportHelper(new WeakReference<>(activity), activity.getApplicationContext());
        // The export starts before the converter's connection arrives.
        onWorker(() -> {
            export.startBatchExport(new ArrayList<>(List.of("n1")));
            return null;
        });
        export.bindTransformService();
        // Idling the main looper delivers the connection, after which the waiting export goes on
        // and starts the chooser.
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // One exported note gives one stream in the wrapped send intent.
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void copyingAVoiceNoteThatHasOnlyATranscriptPutsTheTranscriptOnTheClipboard() throws Exception {
        // A recording with its transcript and no typed text: the share screen offers copy for the transcript.
        ShareData data = new ShareData();
        data.setUuid("v1");
        data.setHasAudio(true);
        data.setAsrContent("Meeting moved to nine");
        data.setShareToText(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebShareActivity.class);
        intent.putExtra("SHARE_DATA", data);
        WebShareActivity share = Robolectric.buildActivity(WebShareActivity.class, intent).setup().get();
        // Idling lets the screen finish laying out its bottom actions before the copy view is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        View copy = share.findViewById(R.id.ll_bottom_copy);
        assertEquals(View.VISIBLE, copy.getVisibility());

        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.hasPrimaryClip());
        // startsWith lets the clip carry more after the transcript.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Meeting moved to nine"));
    }
}

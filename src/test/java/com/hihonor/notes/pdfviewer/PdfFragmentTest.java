/*
 * Tests the PDF editor that is opened by sharing a PDF with the notes app. openShared writes a PDF
 * with PDFBox through pdf, serves it from the Docs provider under a content URI, and looks up
 * which of the app's activities takes an ACTION_SEND of application/pdf. It then builds
 * NoteEditorActivity on that intent. Each test waits until the import has stored and loaded the
 * pages before driving the preview, bookmarks, ink, menus, printing, lock or stylus banner. pages
 * reads a note's stored pages off the test thread, and PrintSpooler records the print call in
 * static fields that the print test reads back.
 */
package com.hihonor.notes.pdfviewer;

import static com.hihonor.notes.handwriting.SketchActivityTest.frame;
import static com.hihonor.notes.handwriting.SketchActivityTest.stroke;
import static com.hihonor.notes.list.NotePadNewFragmentTest.onWorker;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import android.widget.TextView;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.penkit.impl.note.view.HnNoteWritingView;
import com.hihonor.uikit.hnlistpopupwindow.widget.ItemData;
import com.hihonor.uikit.phone.hwsubtab.widget.HwSubTabWidget;

import print.NotePrintAdapter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Another app sends a PDF to the notes app: the handwritten-note share entry opens the PDF editor on a new note that
 * holds the document's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfFragmentTest {
    /** A device model the stylus banner is for (NotificationHelper reads it once, when it is loaded). */
    @Before
    public void stylusDevice() {
        ShadowSystemProperties.override("msc.sys.oemName", "GDI-AN00");
    }

    @Test
    public void sharedPdfOpensAsPages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NoteEditorActivity editor = openShared(app);
        PdfFragment pdf = (PdfFragment) editor.getCurrentFragment();
        // The fragment's note uuid keys every later page lookup.
        String uuid = pdf.getNoteUuid();
        // The pages are stored some time after the editor opens, so the test polls for all three.
        waitFor(() -> pages(uuid).size() == 3);
        // each page is a page of the stored PDF, sized as the document's page at the page width 1322
        List<EntityPage> stored = pages(uuid);
        // Sorted by importFilePage, which starts at 1, so index 0 is the first A4 page and index 2
        // is the A5 page.
        stored.sort((x, y) -> x.importFilePage - y.importFilePage);
        assertEquals(1, stored.get(0).importFilePage);
        // The first and third pages, A4 and A5, are expected to differ in the figure that data2
        // carries.
        assertTrue(stored.get(0).data2, stored.get(0).data2.contains("1870"));
        assertTrue(stored.get(2).data2, stored.get(2).data2.contains("1872"));
        // the editor shows them, under the document's name
        waitFor(() -> PdfFragment.getLoadedPages(pdf).size() == 3);
        // The title is the file name without its extension: three.pdf shows as three.
        assertEquals("three", ((TextView) editor.findViewById(R.id.title)).getText().toString());
        // the preview counts the pages; its forward button turns to the second page, its back button to the first
        editor.findViewById(R.id.btn_preview).performClick();
        View preview = editor.findViewById(R.id.bottom_sheet_preview_container);
        TextView current = preview.findViewById(R.id.current_page_num);
        // The total is filled in later, so it is polled; the current page number is then read
        // straight after each tap.
        waitFor(() -> "3".equals(((TextView) preview.findViewById(R.id.total_page_num)).getText().toString()));
        preview.findViewById(R.id.jump_forward).performClick();
        // The forward tap moves the note editor to the second stored page at once, with no wait.
        assertEquals(stored.get(1).uuid, PdfFragment.getNoteEngine(pdf).getNoteEditor().getCurrentPageUuid());
        assertEquals("2", current.getText().toString());
        preview.findViewById(R.id.jump_backward).performClick();
        assertEquals(stored.get(0).uuid, PdfFragment.getNoteEngine(pdf).getNoteEditor().getCurrentPageUuid());
        assertEquals("1", current.getText().toString());
    }

    @Test
    public void damagedPdfIsRefused() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File damaged = new File(app.getCacheDir(), "damaged.pdf");
        // The bytes are a PDF header and an unterminated catalog dictionary whose pages object
        // does not exist, so the file cannot be parsed.
        Files.write(damaged.toPath(), "%PDF-1.7\n1 0 obj\n<< /Type /Catalog /Pages 2 0 R".getBytes());
        PdfFragment pdf = (PdfFragment) openShared(app, damaged).getCurrentFragment();
        // The refusal is shown as a toast with this text.
        waitFor(() -> "Import file fail".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pages(pdf.getNoteUuid()).isEmpty());
    }

    @Test
    public void pageBookmarkIsListedJumpedToAndRemoved() throws Exception {
        NoteEditorActivity editor = openShared(RuntimeEnvironment.getApplication());
        PdfFragment pdf = (PdfFragment) editor.getCurrentFragment();
        // the import's end (afterShareInserted, which clears the share flag) loads the pages again: a user marks a
        // page of the loaded note, so the test does once that reload has listed them
        Intent launch = ReflectionHelpers.getField(pdf, "launchIntent");
        // Passes only once the share flag is present and false and the reload has listed all three
        // pages again.
        waitFor(() -> launch.hasExtra("shareToHandwrittenNote") && !launch.getBooleanExtra("shareToHandwrittenNote", true)
                && PdfFragment.getLoadedPages(pdf).size() == 3);
        editor.findViewById(R.id.btn_preview).performClick();
        View preview = editor.findViewById(R.id.bottom_sheet_preview_container);
        RecyclerView thumbnails = preview.findViewById(R.id.rv_all_preview);
        // One thumbnail is laid out per page in the all-pages list.
        waitFor(() -> thumbnails.getChildCount() == 3);
        // The second PDF page is found by importFilePage, so the order of the stored rows does not
        // matter.
        String second = pages(pdf.getNoteUuid()).stream().filter(page -> page.importFilePage == 2).findFirst().get().uuid;

        // Child 1 is the second thumbnail, that is, the second page.
        thumbnails.getChildAt(1).findViewById(R.id.thumbnail_bookmark).performClick();
        // the mark is stored with the page
        waitFor(() -> pages(pdf.getNoteUuid()).stream().anyMatch(page -> page.uuid.equals(second) && page.bookmark == 1));
        // the bookmarks tab lists that page alone; a tap on it jumps there
        ((HwSubTabWidget) preview.findViewById(R.id.subtab)).getSubTabViewAt(1).performClick();
        waitFor(() -> thumbnails.getChildCount() == 1);
        // The list's only entry is the marked page.
        thumbnails.getChildAt(0).findViewById(R.id.thumbnail_page).performClick();
        assertEquals(second, PdfFragment.getNoteEngine(pdf).getNoteEditor().getCurrentPageUuid());
        // its bookmark taken off, the tab is empty
        thumbnails.getChildAt(0).findViewById(R.id.thumbnail_bookmark).performClick();
        waitFor(() -> thumbnails.getChildCount() == 0);
        // The list and the stored flag are awaited separately, since each changes on its own.
        waitFor(() -> pages(pdf.getNoteUuid()).stream().noneMatch(page -> page.bookmark == 1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inkOnAPageIsUndoneAndRedone() throws Exception {
        NoteEditorActivity editor = openShared(RuntimeEnvironment.getApplication());
        PdfFragment pdf = (PdfFragment) editor.getCurrentFragment();
        waitFor(() -> PdfFragment.getLoadedPages(pdf).size() == 3);
        // Edit mode is switched on before the writing view is looked for.
        editor.findViewById(R.id.toolbar_edit).performClick();
        frame(editor);
        // Depth-first search under the stylus content layout; the first writing view found is the
        // first page's.
        HnNoteWritingView page = firstPage(editor.findViewById(R.id.layout_content_stylus));
        View undo = editor.findViewById(R.id.toolbar_undo);

        stroke(page, 100, 100, 300, 200);
        // Idles so the undo button's state follows the stroke before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(undo.isEnabled() && !page.isEmpty());
        // Undo and redo act at once: no idle is needed between a tap and its check.
        undo.performClick();
        assertTrue(page.isEmpty());
        editor.findViewById(R.id.toolbar_redo).performClick();
        assertTrue(!page.isEmpty());
        // leaving the screen stores the stroke in the page's data file
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        // Any page with a dataFileUuid shows that the stroke's data file was written.
        waitFor(() -> pages(pdf.getNoteUuid()).stream().anyMatch(p -> p.dataFileUuid != null));
    }

    @Test
    public void optionsMenuIsPrepared() throws Exception {
        NoteEditorActivity editor = openShared(RuntimeEnvironment.getApplication());
        PdfFragment pdf = (PdfFragment) editor.getCurrentFragment();
        waitFor(() -> PdfFragment.getLoadedPages(pdf).size() == 3);
        // the menu the fragment asked for is prepared when it opens; the editor stays open
        editor.openOptionsMenu();
        // Idles so the menu's preparation runs before the editor is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!editor.isFinishing());
    }

    /** The first view of that class in the tree. */
    static <T extends View> T find(View view, Class<T> type) {
        // Pre-order search: the view itself first, then each child's subtree from left to right;
        // null when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test ends the loop at once for a view with no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The writing layer of the first page the editor shows. */
    static HnNoteWritingView firstPage(View view) {
        return find(view, HnNoteWritingView.class);
    }

    @Test
    @Config(shadows = PrintSpooler.class)
    public void printHandsTheDocumentToThePrintManager() throws Exception {
        NoteEditorActivity editor = openShared(RuntimeEnvironment.getApplication());
        PdfFragment pdf = (PdfFragment) editor.getCurrentFragment();
        waitFor(() -> PdfFragment.getLoadedPages(pdf).size() == 3);
        editor.findViewById(R.id.toolbar_more).performClick();
        ListPopupWindow menu = ShadowListPopupWindow.getLatestListPopupWindow();
        // the more menu's print item, the one before delete
        menu.performItemClick(menu.getListView().getAdapter().getCount() - 2);
        // Idles so the print call posted from the menu reaches PrintSpooler.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("notepad print", PrintSpooler.sJobName);
        assertTrue(PrintSpooler.sAdapter instanceof NotePrintAdapter);

        // the print service lays the document out: its three pages (the host cannot write a PdfDocument: no native)
        PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        // A one-element array so the anonymous callback can hand the page count back.
        int[] laidOut = new int[1];
        // No old attributes and a null bundle; the count must be three, one per stored page.
        PrintSpooler.sAdapter.onLayout(null, a4, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                laidOut[0] = info.getPageCount();
            }
        }, null);
        assertEquals(3, laidOut[0]);
    }

    @Test
    public void lockedNotesLockItemTakesTheLockOff() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NoteEditorActivity editor = openShared(app);
        PdfFragment pdf = (PdfFragment) editor.getCurrentFragment();
        String uuid = pdf.getNoteUuid();
        waitFor(() -> PdfFragment.getLoadedPages(pdf).size() == 3);
        // the note is locked (what the lock item does once the app password is set)
        PdfFragment.getLockPresenter(pdf).lockData(uuid, null);
        // The lock is applied later, so the fragment's lockedState is polled by reflection.
        waitFor(() -> Boolean.TRUE.equals(ReflectionHelpers.getField(pdf, "lockedState")));
        editor.findViewById(R.id.toolbar_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListPopupWindow menu = ShadowListPopupWindow.getLatestListPopupWindow();
        // the more menu's second item offers to take the lock off, and does
        assertEquals(app.getString(R.string.notepad_menu_unlock),
                ((ItemData) menu.getListView().getAdapter().getItem(1)).mTitle);
        menu.performItemClick(1);
        // The lock status is read off the test thread and is expected to return to 0.
        waitFor(() -> onWorker(() -> AppDatabase.getDatabase().noteDao().getLockStatus(uuid)) == 0);
    }

    /** The device's print service side: it writes down the job it is handed (the host has none). */
    @Implements(PrintManager.class)
    public static class PrintSpooler {
        /**
         * Static, so the test can read them without a shadow instance; they hold the last call
         * made in the run.
         */
        static String sJobName;
        static PrintDocumentAdapter sAdapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            sJobName = printJobName;
            sAdapter = documentAdapter;
            // No print job is returned; the test drives the adapter itself.
            return null;
        }
    }

    /** Another app sends a PDF of three pages (A4, A4, A5) to the notes app. */
    public static NoteEditorActivity openShared(Context app) throws Exception {
        // Three pages in the order A4, A4, A5, written to three.pdf in the cache directory.
        return openShared(app, pdf(app, "three.pdf", PDRectangle.A4, PDRectangle.A4, PDRectangle.A5));
    }

    /** Another app sends the PDF file to the notes app. */
    static NoteEditorActivity openShared(Context app, File file) throws Exception {
        SettingsUtils.setUserAgreementAllowed(app, true);
        // The external storage directory is reported with 100000 blocks, all of them free and
        // available, for any free-space check made on it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Docs serves this file for every URI, so the content URI can say three.pdf while the
        // damaged file is the one being read.
        Docs.sFile = file;
        // Registers Docs under the authority docs, which the content URI below names.
        Robolectric.setupContentProvider(Docs.class, "docs");
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://docs/three.pdf"))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).setPackage(app.getPackageName());
        // The receiving activity is found from the app's manifest entry for a shared PDF, and its
        // class name is put on the intent that builds the editor.
        ResolveInfo receiver = app.getPackageManager().resolveActivity(send, 0);
        return Robolectric.buildActivity(NoteEditorActivity.class,
                send.setClassName(app, receiver.activityInfo.name)).setup().get();
    }

    @Test
    public void stylusBannerOpensItsLink() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the app may post notifications
        shadowOf((Application) app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NoteEditorActivity editor = openShared(app);
        // Entering edit mode is what the banner check follows.
        editor.findViewById(R.id.toolbar_edit).performClick();
        // Idles so the banner is posted before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification banner = shadowOf(manager).getNotification(2001);
        assertNotNull("no stylus banner", banner);

        // Fires the banner's first action, as a tap on that button would.
        banner.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened;
        // Activities started along the way are skipped until an ACTION_VIEW appears or none are
        // left.
        do {
            opened = shadowOf((Application) app).getNextStartedActivity();
        } while (opened != null && !Intent.ACTION_VIEW.equals(opened.getAction()));
        assertNotNull("the link is not opened", opened);
        assertTrue(String.valueOf(opened.getData()), String.valueOf(opened.getData()).contains("productDetail"));
        // The banner is removed once its action has been used.
        assertNull(shadowOf(manager).getNotification(2001));
    }

    public static List<EntityPage> pages(String noteUuid) {
        try {
            // A new single-thread executor runs the query and the caller waits for it; any failure
            // is rethrown as an AssertionError.
            return Executors.newSingleThreadExecutor()
                    .submit(() -> AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(noteUuid)).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes one blank page per given size to the named file in the cache directory; the document
     * is closed after saving.
     */
    static File pdf(Context app, String name, PDRectangle... sizes) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (PDDocument doc = new PDDocument()) {
            for (PDRectangle size : sizes) {
                doc.addPage(new PDPage(size));
            }
            doc.save(file);
        }
        return file;
    }

    /** Another app's document store. */
    public static class Docs extends ContentProvider {
        /**
         * The file that openFile hands out, set by openShared before each share.
         */
        static File sFile;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only whatever the URI or mode.
            return ParcelFileDescriptor.open(sFile, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // The same type for every URI, matching the shared intent's type.
            return "application/pdf";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only openFile and getType are used by a share; the other provider calls return null
            // or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

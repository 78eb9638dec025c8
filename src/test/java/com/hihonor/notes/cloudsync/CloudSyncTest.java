package com.hihonor.notes.cloudsync;

import static com.hihonor.notes.list.NotePadNewFragmentTest.note;
import static com.hihonor.notes.list.NotePadNewFragmentTest.onWorker;
import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import app.cloud.codec.CloudSyncUtils;

import com.hihonor.android.hncloud.aidl.SyncData;
import com.hihonor.android.hncloud.aidl.SyncLogicService;
import com.hihonor.android.hncloud.sync.bean.QueryResult;
import com.hihonor.android.hncloud.sync.exception.SyncException;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.hncloud.db.SwitchProvider;
import com.hihonor.notes.cloudsync.honor.CloudSyncWorkManager;
import com.hihonor.notes.cloudsync.honor.HnCloudSyncCallback;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.db.entity.EntityTask;

import notes.database.NoteDbUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The cloud app turns the notes' cloud sync on and tells the notes app through its sync provider (as the cloud app
 * calls it: its own package, on a binder thread); the sync work runs through the sync SDK against the cloud app's
 * sync service (a stand-in that keeps what it is sent).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    private static final String CLOUD = "com.hihonor.hncloud";

    @Test
    public void switchOnSyncsTheNotesBothWays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManager.initialize(app, new Configuration.Builder().build());
        startMain();
        saveNote("sync-1", "Groceries", "eggs and flour", 1_000L);
        saveNote("sync-2", "Trip", "tickets", 2_000L);
        File photo = new File(NotesUtils.getNotesSubDir(app, "sync-2"), "ticket.jpg");
        Files.write(photo.toPath(), "a picture".getBytes(StandardCharsets.UTF_8));
        EntityAttach attach = new EntityAttach();
        attach.uuid = "sync-photo";
        attach.parentUuid = "sync-2";
        attach.fileName = photo.getName();
        attach.contentUri = Uri.fromFile(photo).toString();
        attach.size = (int) photo.length();
        EntityNote withPhoto = note("sync-2");
        withPhoto.hasAttach = 1;
        onBinder(() -> {
            AppDatabase.getDatabase().attachDao().insert(attach);
            NoteDbUtils.insertOrReplaceNote(withPhoto);
        });
        EntityTask toDo = new EntityTask();
        toDo.uuid = "sync-todo";
        toDo.accountUuid = "default_account_uuid";
        toDo.title = "Call the bank";
        onBinder(() -> AppDatabase.getDatabase().taskDao().insertTask(toDo));
        installCloudApp(app);
        SwitchProvider.setSwitch("notepad", true);
        ContentProvider provider = app.getContentResolver()
                .acquireContentProviderClient("com.hihonor.notepad.provider.cloudSync").getLocalContentProvider();
        shadowOf(provider).setCallingPackage(CLOUD);

        // the switch is turned on: the notes, the note's picture and the to-do go up
        sync(provider, "1", () -> cloudNote("Groceries") != null && cloudNote("Trip") != null
                && cloudRecord("task", "Call the bank") != null);
        assertArrayEquals("a picture".getBytes(StandardCharsets.UTF_8), SyncLogicService.file("ticket.jpg"));

        // another device changes one note and deletes the other: both come down
        SyncData changed = cloudNote("Groceries");
        changed.setData(changed.getData().replace("Groceries", "Groceries for Sunday"));
        changed.setSyncSn(SyncLogicService.nextSn("notepad", "note"));
        SyncLogicService.records("notepad", "note").remove(cloudNote("Trip").getGuid());
        SyncLogicService.nextSn("notepad", "note");
        sync(provider, "2", () -> "Groceries for Sunday".equals(note("sync-1").title) && note("sync-2") == null);

        // the note deleted here is deleted on the cloud
        onBinder(() -> AppDatabase.getDatabase().noteDao().deleteNote(note("sync-1")));
        sync(provider, "2", () -> cloudNote("Groceries") == null);
    }

    /** A handwritten note goes up with its pages, and the ordinary note after it in the same batch without them. */
    @Test
    public void anOrdinaryNoteAfterAHandwrittenOneGoesUpWithoutItsPages() throws Exception {
        saveNote("sync-hand", "Sketch", "", 1_000L);
        saveNote("sync-plain", "Shopping", "milk", 2_000L);
        EntityNote hand = note("sync-hand");
        hand.type = 5;
        EntityPage page = new EntityPage();
        page.uuid = "sync-hand-page";
        page.noteUuid = "sync-hand";
        onBinder(() -> {
            NoteDbUtils.insertOrReplaceNote(hand);
            AppDatabase.getDatabase().pageDao().insertPage(page);
        });
        List<QueryResult> sent = onWorker(() -> {
            try {
                return new HnCloudSyncCallback(RuntimeEnvironment.getApplication(), null)
                        .dataQueryByID("note", Arrays.asList("sync-hand", "sync-plain"));
            } catch (SyncException e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(sent.get(0).getData().contains("sync-hand-page"));
        assertFalse(sent.get(1).getData().contains("sync-hand-page"));
    }

    /** The cloud app turns the switch off again, so that the app's switch state (static) is off for later tests. */
    @After
    public void switchOff() {
        SwitchProvider.setSwitch("notepad", false);
        CloudSyncUtils.initCloudSwitchStatus(RuntimeEnvironment.getApplication());
    }

    /** The cloud app asks for a sync; the test waits for its effect and for the sync work to end. */
    private static void sync(ContentProvider provider, String scene, BooleanSupplier done) throws Exception {
        onBinder(() -> provider.query(Uri.parse("content://com.hihonor.notepad.provider.cloudSync/sync?scene=" + scene),
                null, null, null, null));
        for (int i = 0; i < 10 && !done.getAsBoolean(); i++) {
            Thread.sleep(2_000);
        }
        waitFor(done);
        // The work has ended (its KEEP policy would drop the next request), and the app has seen it end.
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> workEnded(workManager)
                && CloudSyncWorkManager.getInstance(RuntimeEnvironment.getApplication()).checkWorkFinished());
    }

    private static boolean workEnded(WorkManager workManager) {
        try {
            return workManager.getWorkInfosForUniqueWork("notepadSyncWorkName").get().stream()
                    .allMatch(info -> info.getState().isFinished());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static SyncData cloudNote(String text) {
        return cloudRecord("note", text);
    }

    private static SyncData cloudRecord(String category, String text) {
        for (SyncData record : SyncLogicService.records("notepad", category).values()) {
            if (record.getData() != null && record.getData().contains(text)) {
                return record;
            }
        }
        return null;
    }

    /** The cloud app: a system app with its switch provider and its sync service. */
    private static void installCloudApp(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = CLOUD;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = CLOUD;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(info);
        Robolectric.setupContentProvider(SwitchProvider.class, "com.hihonor.hncloud.db.switchprovider");
        Intent bind = new Intent("com.hihonor.hncloud.SYNC").addCategory(Intent.CATEGORY_DEFAULT).setPackage(CLOUD);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(CLOUD, SyncLogicService.class.getName()),
                Robolectric.setupService(SyncLogicService.class).onBind(bind));
    }

    private static void onBinder(Runnable call) throws InterruptedException {
        Thread binder = new Thread(call);
        binder.start();
        binder.join();
    }
}

package com.hihonor.notes.cloudsync;

import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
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

import com.hihonor.android.hncloud.aidl.SyncData;
import com.hihonor.android.hncloud.aidl.SyncLogicService;
import com.hihonor.hncloud.db.SwitchProvider;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;

import notes.database.NoteDbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cloud app turns the notes' cloud sync on and tells the notes app through its sync provider (as the cloud app
 * calls it: its own package, on a binder thread); the sync work runs through the sync SDK against the cloud app's
 * sync service (a stand-in that keeps what it is sent).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    private static final String CLOUD = "com.hihonor.hncloud";

    @Test
    public void switchOnUploadsTheNotes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManager.initialize(app, new Configuration.Builder().build());
        startMain();
        EntityNote note = new EntityNote();
        note.uuid = "sync-1";
        note.folderUuid = "eda801b5$0e24$4835$9288$cad0a537274a";
        note.accountUuid = "default_account_uuid";
        note.title = "Groceries";
        note.searchContent = "eggs and flour";
        note.createTime = 1_000L;
        note.modifyTime = 1_000L;
        onBinder(() -> NoteDbUtils.insertOrReplaceNote(note));

        installCloudApp(app);
        SwitchProvider.setSwitch("notepad", true);
        ContentProvider provider = app.getContentResolver()
                .acquireContentProviderClient("com.hihonor.notepad.provider.cloudSync").getLocalContentProvider();
        shadowOf(provider).setCallingPackage(CLOUD);
        onBinder(() -> provider.query(Uri.parse("content://com.hihonor.notepad.provider.cloudSync/sync?scene=1"),
                null, null, null, null));

        waitFor(() -> cloudNote("Groceries") != null);
    }

    private static SyncData cloudNote(String text) {
        for (SyncData record : SyncLogicService.records("notepad", "note").values()) {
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
                new ComponentName(CLOUD, SyncLogicService.class.getName()), new SyncLogicService().onBind(bind));
    }

    private static void onBinder(Runnable call) throws InterruptedException {
        Thread binder = new Thread(call);
        binder.start();
        binder.join();
    }
}

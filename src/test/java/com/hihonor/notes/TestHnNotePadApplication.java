package com.hihonor.notes;

import android.app.Activity;
import android.app.ResourcesManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.Observer;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.quicknote.QuickNoteManager;
import com.hihonor.notes.record.PhoneStateManager;
import com.hihonor.notes.reminder.NotePadAlertManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.robolectric.Shadows.shadowOf;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import java.util.List;
import java.util.Map;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The application as Robolectric (the host) starts it: as on a device, the process's ActivityThread stands in its static
 * field before the application's onCreate reads it, and the device's own framework resource package (id 0x02, the
 * stand-in that the build makes from stubs/device-res; system property device.resources.apk) is loaded beside the app's
 * resources for every context, its theme under every activity's own (as the app's themes derive from it there). Each
 * test is a new process, so the task manager that the last one left (its bookkeeping runs on a main looper that the
 * host has since reset) is drained and replaced.
 */
public class TestHnNotePadApplication extends HnNotePadApplication {
    /** The device's light theme (stubs/device-res), which gives the device attributes the app's code reads. */
    private static final int DEVICE_THEME = 0x02060008;

    /** The renamed copy of the device package, made once per host (it does not change between tests). */
    private static String deviceApk;

    @Override
    protected void attachBaseContext(Context base) {
        if (deviceApk == null) {
            deviceApk = underDeviceName(System.getProperty("device.resources.apk"));
        }
        String device = deviceApk;
        ApplicationInfo info = base.getApplicationInfo();
        String[] libraries = info.sharedLibraryFiles == null ? new String[0] : info.sharedLibraryFiles;
        info.sharedLibraryFiles = Arrays.copyOf(libraries, libraries.length + 1);
        info.sharedLibraryFiles[libraries.length] = device;
        ResourcesManager.getInstance().appendLibAssetForMainAssetPath(base.getPackageResourcePath(), device);
        super.attachBaseContext(base);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                activity.getTheme().applyStyle(DEVICE_THEME, false);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The device's framework package is named "androidhnext" (the code looks its layouts and ids up by that name), a name
     * aapt2 does not give a package (it has no dot): the stand-in is built as "device.framework.res" and loaded here
     * under the device's name, from a copy whose resource table carries it.
     */
    private static String underDeviceName(String apk) {
        byte[] built = "device.framework.res".getBytes(StandardCharsets.UTF_16LE);
        byte[] named = Arrays.copyOf("androidhnext".getBytes(StandardCharsets.UTF_16LE), built.length);
        try {
            File copy = File.createTempFile("device-res", ".apk");
            copy.deleteOnExit();
            try (ZipFile in = new ZipFile(apk); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(copy))) {
                for (ZipEntry entry : Collections.list(in.entries())) {
                    byte[] data;
                    try (InputStream stream = in.getInputStream(entry)) {
                        data = stream.readAllBytes();
                    }
                    if ("resources.arsc".equals(entry.getName())) {
                        // the package's header and its own entry in the table's library map
                        for (int at = indexOf(data, built, 0); at >= 0; at = indexOf(data, built, at + 1)) {
                            System.arraycopy(named, 0, data, at, named.length);
                        }
                    }
                    ZipEntry copied = new ZipEntry(entry.getName());
                    if (entry.getMethod() == ZipEntry.STORED) {
                        CRC32 crc = new CRC32();
                        crc.update(data);
                        copied.setMethod(ZipEntry.STORED);
                        copied.setSize(data.length);
                        copied.setCrc(crc.getValue());
                    }
                    out.putNextEntry(copied);
                    out.write(data);
                    out.closeEntry();
                }
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i + part.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onCreate() {
        // The device's multi-window optimisation, which the phones carrying the dock bar have: MultiWindowHelper reads
        // the property once into a constant when it is first loaded, so it is set before any test can load it.
        ShadowSystemProperties.override("msc.config.multiwindow_optimization", "true");
        try {
            ReflectionHelpers.setStaticField(Class.forName("android.app.ActivityThread"), "sCurrentActivityThread",
                    RuntimeEnvironment.getActivityThread());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ThreadManager previous = ReflectionHelpers.getStaticField(ThreadManager.class, "instance");
        if (previous != null) {
            synchronized (previous) {
                ReflectionHelpers.<List<?>>getField(previous, "readyAsyncCalls").clear();
            }
            Handler background = ReflectionHelpers.getField(previous, "backgroundHandler");
            if (background != null) {
                background.getLooper().quit();
            }
            ExecutorService executor = ReflectionHelpers.getField(previous, "executorService");
            if (executor != null) {
                executor.shutdown();
                try {
                    executor.awaitTermination(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            ReflectionHelpers.setStaticField(ThreadManager.class, "instance", null);
        }
        // The double-tap guard keeps the last test's last tap (wall-clock time): a warm host reached a test's first tap
        // within its 400 ms and the tap was dropped; a new process has had no tap.
        ReflectionHelpers.setStaticField(com.hihonor.baselib.util.FastClickGuard.class, "lastClickTime", 0L);
        // The alarm manager singleton keeps the last test's application context; a new process makes it anew.
        ReflectionHelpers.setStaticField(NotePadAlertManager.class, "sNotePadAlertManager", null);
        // So does the quick note's manager (it tells the widgets of the last test's application otherwise).
        ReflectionHelpers.setStaticField(QuickNoteManager.class, "instance", null);
        // And the quick note's side bar, which starts the quick note from the last test's application otherwise.
        ReflectionHelpers.setStaticField(com.hihonor.notes.quicknote.floatwindow.FloatWindowManager.class, "sInstance", null);
        // And the search dispatcher, which reads the device's region and search abilities once, as the process makes it.
        ReflectionHelpers.setStaticField(com.hihonor.notes.search.MagicSearchDispatcher.class, "sInstance", null);
        // And the unified access SDK's gateway addresses, which it reads once (a test's sign-in is at its own address).
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClassLoader(),
                "com.hihonor.intellianalytics.unifiedaccess.url.AccessUrlManager$AccessUrlManagerHolder"), "instance",
                ReflectionHelpers.callConstructor(com.hihonor.intellianalytics.unifiedaccess.url.AccessUrlManager.class));
        // And the PDF editor's note engines: the last test's engine, whose save thread died with that test (its finish
        // ran after the host had let the application go), was released or reused by the next test's editor.
        Object engines = com.hihonor.notes.pdfviewer.impl.NoteEngineManagerRegistry.getInstance();
        ReflectionHelpers.<Map<?, ?>>getField(engines, "engineManagers").clear();
        ReflectionHelpers.<List<?>>getField(engines, "managerKeys").clear();
        // And the ring tone cache's index, bound to the last test's cache directory.
        ReflectionHelpers.setStaticField(com.hihonor.notes.notification.RingtoneCacheIndex.class, "instance", null);
        // So does the notes database: the last test's one, watched by the last application, is let go.
        AppDatabase last = ReflectionHelpers.getStaticField(AppDatabase.class, "sInstance");
        if (last != null) {
            last.close();
        }
        ReflectionHelpers.setStaticField(AppDatabase.class, "sInstance", null);
        // The device's status bar shows capsules (the recording notification reads it once, as the process starts).
        ShadowSystemProperties.override("msc.dynamic_display.capsule_support", "1");
        // A provider that a worker of the last test made while the host had no application (between tests) has no
        // context; a new process's providers have this application's.
        ReflectionHelpers.<Map<String, ContentProvider>>getStaticField(ShadowContentResolver.class, "providers")
                .forEach((authority, provider) -> {
                    if (provider.getContext() == null) {
                        provider.attachInfo(this, getPackageManager().resolveContentProvider(authority, 0));
                    }
                });
        super.onCreate();
        // The call state's LiveData keeps the last test's editors as observers, and so its listener on the last
        // application's telephony; a new process has none, and the next observer listens to this application's.
        PhoneStateManager calls = PhoneStateManager.getInstance();
        List<Observer<? super Integer>> observers = new ArrayList<>();
        ReflectionHelpers.<SafeIterableMap<Observer<? super Integer>, ?>>getField(calls, "mObservers")
                .forEach(entry -> observers.add(entry.getKey()));
        observers.forEach(calls::removeObserver);
        // The app's start-up work runs on its task manager (on a first run it resets the privacy-update state); it is let
        // finish before the test acts, as a device settles before its user does, so that it races no test's settings.
        ThreadManager manager = ThreadManager.getInstance();
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 3000 && busy(manager)) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    private static boolean busy(ThreadManager manager) {
        synchronized (manager) {
            return !ReflectionHelpers.<List<?>>getField(manager, "readyAsyncCalls").isEmpty()
                    || !ReflectionHelpers.<List<?>>getField(manager, "runningAsyncCalls").isEmpty();
        }
    }
}

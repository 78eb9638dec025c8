/*
 * Helpers for the note home-screen widgets. buildEditorIntent turns a note into an explicit
 * NoteEditorActivity intent whose extras depend on the note's type. hasAnyWidget asks
 * AppWidgetManager whether any of seven widget providers has placed instances. Other helpers check
 * or report the "detail_come_from" extra and the card category. registerLifeCycle hooks the
 * application so that stopping or destroying an editor or quick-note activity refreshes widget
 * data on a pool thread. No mutable state is shared; every method is static and works only on its
 * arguments and singletons.
 */
package com.hihonor.notes.widget;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.android.notepad.widget.NoteBigCardProvider;
import com.example.android.notepad.widget.NoteMidCardProvider;
import com.example.android.notepad.widget.NoteSingleNoteBigProvider;
import com.example.android.notepad.widget.NoteSingleNoteProvider;
import com.example.android.notepad.widget.NoteSingleNoteSmallProvider;
import com.example.android.notepad.widget.NoteSmallCardProvider;
import com.example.android.notepad.widget.NotesWidgetProvider;
import com.hihonor.baselib.ui.BaseQuickNoteActivity;
import com.hihonor.baselib.util.ThreadPoolManager2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.other.CloudSyncJobController;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.report.NotePadReporter;
import logging2.NotePadLog;

/**
 * WidgetUtils.
 */
public class WidgetUtils {
    private static final String TAG = "WidgetUtils";

    /**
     * create a widget note editor intent.
     *
     * @param context         context
     * @param noteBean        EntityNoteBean
     * @param detailComeFrom  detailComeFrom
     * @return note editor intent
     */
    public static Intent buildEditorIntent(Context context, EntityNoteBean noteBean, int detailComeFrom) {
        Intent intent = new Intent("android.hihonor.intent.action.note.widget");
        // With CLEAR_TOP, if the editor is already in the task, the activities above it are
        // finished and that editor gets the intent, so a widget tap does not stack a second
        // editor.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The explicit class fixes the target. Each branch below adds the extras for one value of
        // noteBean.type and returns at once, so no branch's extras mix with another's.
        intent.setClass(context, NoteEditorActivity.class);
        // PDF notes
        if (noteBean.type == 5 || noteBean.type == 6) {
            intent.putExtra("iswebnote", false);
            // putExtras merges the bundle into the top-level extras, so "noteUuid" is read
            // straight from the intent. The other branches instead nest their bundle under the
            // "bundle" key.
            intent.setPackage(context.getPackageName());
            intent.putExtra("mode", 2);
            Bundle bundle = new Bundle();
            bundle.putString("noteUuid", noteBean.uuid);
            intent.putExtras(bundle);
            intent.putExtra("detail_come_from", detailComeFrom);
            intent.putExtra("isPdfNote", true);
            return intent;
        } else if (noteBean.type == 1) {
            // For type 1 no package or "mode" is set; the uuid goes under "notedataid" inside the
            // nested bundle.
            intent.putExtra("iswebnote", false);
            Bundle bundle = new Bundle();
            bundle.putString("notedataid", noteBean.uuid);
            intent.putExtra("bundle", bundle);
            intent.putExtra("detail_come_from", detailComeFrom);
            intent.putExtra("isAnnotation", true);
            return intent;
        } else if (noteBean.type == 100) {
            // For type 100 the nested "notedataid" is the numeric id stored as a long, not the
            // uuid string as in the other branches.
            intent.putExtra("iswebnote", false);
            intent.putExtra("detail_come_from", detailComeFrom);
            Bundle bundle = new Bundle();
            bundle.putLong("notedataid", noteBean.id);
            intent.putExtra("id", noteBean.id);
            intent.putExtra("backgroundId", noteBean.background);
            intent.putExtra("bundle", bundle);
            intent.putExtra("foldId", noteBean.folderUuid);
            return intent;
        } else {
            // Every other type takes this branch. It limits the intent to this app's package and
            // sets the fullest set of extras plus a MIME type.
            intent.setPackage(context.getPackageName());
            intent.putExtra("mode", 2);
            intent.putExtra("iswebnote", true);
            Bundle bundle = new Bundle();
            bundle.putString("notedataid", noteBean.uuid);
            intent.putExtra("bundle", bundle);
            intent.putExtra("view_from", 1);
            intent.putExtra("foldId", noteBean.folderUuid);
            intent.putExtra("id", noteBean.id);
            intent.putExtra("backgroundId", noteBean.background);
            intent.putExtra("detail_come_from", detailComeFrom);

            intent.putExtra("isAnnotation", noteBean.type == 1);
            intent.setType("vnd.android-dir/notes-list");
            return intent;
        }
    }

    /**
     * has any kinds of note widget.
     *
     * @param context context
     * @return has any kinds of note widget
     */
    public static boolean hasAnyWidget(Context context) {
        // The order only affects which providers get queried and logged, because the loop stops
        // querying at the first hit.
        Class[] classes = new Class[]{
                NotesWidgetProvider.class,
                NoteSmallCardProvider.class,
                NoteMidCardProvider.class,
                NoteBigCardProvider.class,
                NoteSingleNoteProvider.class,
                NoteSingleNoteBigProvider.class,
                NoteSingleNoteSmallProvider.class
        };
        boolean hasWidget = false;
        for (Class providerClass : classes) {
            // The || short-circuits: once hasWidget is true, hasWidgetForProvider is not called
            // again. For example, if NoteSmallCardProvider has an instance, only two providers are
            // queried and only two log lines appear.
            hasWidget = hasWidget || hasWidgetForProvider(context, providerClass);
        }
        return hasWidget;
    }

    /**
     * Returns false for a null context or a null manager. Otherwise it returns true only when the
     * provider's component has at least one bound widget id.
     */
    private static boolean hasWidgetForProvider(Context context, Class<?> providerClass) {
        boolean hasWidget;
        if (context != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                hasWidget = false;
            } else {
                int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, providerClass));
                hasWidget = ids != null && ids.length > 0;
            }
        } else {
            hasWidget = false;
        }
        NotePadLog.info(TAG, "class: " + providerClass.getSimpleName() + ",hasWidget: " + hasWidget);
        return hasWidget;
    }

    /**
     * Whether the note is EventNote.
     *
     * @param noteBean note bean
     * @return is event note
     */
    public static boolean isEventNote(EntityNoteBean noteBean) {
        // True only for a non-empty firstAttachUuid that contains "event" anywhere. The match is
        // case-sensitive, so "a-event-1" gives true and "Event-1" gives false. A null bean gives
        // false.
        if (noteBean != null && !TextUtils.isEmpty(noteBean.firstAttachUuid)) {
            return noteBean.firstAttachUuid.contains("event");
        }
        return false;
    }

    /**
     * judge the comeFrom is valid or not.
     *
     * @param intent the intent contains the comeFrom info
     */
    public static boolean isValidComeFrom(Intent intent) {
        if (intent == null) {
            return false;
        }
        // A missing extra reads as 0, which falls to the default branch and gives false. Only 1,
        // 3, 5, 9, 10 and 11 are accepted.
        int comeFromType = IntentUtils.getIntExtra(
                intent, "detail_come_from", 0);
        switch (comeFromType) {
            case 1:
            case 3:
            case 5:
            case 9:
            case 10:
            case 11:
                return true;
            default:
                return false;
        }
    }

    /**
     * determine whether it is a web note or not.
     *
     * @param typeFrom the sourceType for the note
     * @return Whether it is a web note
     */
    public static boolean isWebSourceType(int typeFrom) {
        // Logs every call, whatever the result.
        NotePadLog.info(TAG, "typeFrom:" + typeFrom);
        switch (typeFrom) {
            case 2:
            case 4:
            case 6:
                return true;
            default:
                return false;
        }
    }

    /**
     * Report the notes clicked from card event.
     *
     * @param type card type, 1 to 5
     * @param from card selector, 1 to 7
     */
    public static void reportCardCategory(int type, int from) {
        // Out-of-range values are logged and dropped, not clamped. For example, type 6 with from 2
        // reports nothing; type 5 with from 7 is reported.
        if (type < 1
                || type > 5) {
            NotePadLog.error(TAG, "reportCardCategorySelector type is invalid");
            return;
        }
        if (from < 1
                || from > 7) {
            NotePadLog.error(TAG, "reportCardCategorySelector from is invalid");
            return;
        }
        NotePadReporter.reportCardCategorySelector(HnNotePadApplication.getAppContext(),
                type, from);
    }

    /**
     * report source of editor..
     *
     * @param intent the intent contains comeFrom data
     * @param activity the entrance of report
     */
    public static void reportEditorSource(Intent intent, Activity activity) {
        if (intent == null) {
            NotePadLog.error(TAG, "reportCardIntent intent is null");
            return;
        }
        // A missing extra is still reported, as 0. Only a NoteEditorActivity triggers a report;
        // other activities read the extra and do nothing.
        int comeFrom = IntentUtils.getIntExtra(intent,
                "detail_come_from", 0);
        if (activity instanceof NoteEditorActivity) {
            NotePadReporter.reportEditorComeFrom(HnNotePadApplication.getAppContext(),
                    1, comeFrom);
        }
    }

    /**
     * refresh widget when an editor activity stops or is destroyed.
     *
     * @param droppedActivity activity that has been dropped.
     */
    public static void refreshWidgetsOnExit(Activity droppedActivity) {
        // Only the editor and quick-note activities trigger a refresh. It is skipped whenever
        // CloudSyncJobController.isInProcess2() returns true.
        if (droppedActivity instanceof NoteEditorActivity || droppedActivity instanceof BaseQuickNoteActivity) {
            if (!CloudSyncJobController.getInstance(HnNotePadApplication.getAppContext()).isInProcess2()) {
                // The provider is notified on a ThreadPoolManager2 thread, not the lifecycle
                // callback's thread. It uses the application context, so the queued task does not
                // hold the dropped activity.
                ThreadPoolManager2.getInstance().execute(() ->
                        CardUtils.notifyNotesProvider(HnNotePadApplication.getAppContext()));
                return;
            }
        }
    }

    /**
     * register life cycle for refreshing widget.
     *
     * @param application application
     */
    public static void registerLifeCycle(Application application) {
        // With a null application nothing is registered, so widgets are not refreshed on editor
        // exit.
        if (application == null) {
            return;
        }
        // Each call registers a new callback, so calling this twice doubles every refresh. Only
        // the stopped and destroyed events act. An editor that stops and is then destroyed
        // therefore triggers two refreshes.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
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
                refreshWidgetsOnExit(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                refreshWidgetsOnExit(activity);
            }
        });
    }
}

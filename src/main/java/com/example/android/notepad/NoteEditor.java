/*
 * Activity that hosts the note-editing fragment and handles window styling, key handling and
 * callbacks around it. onCreate sets up the system bars, records the starting system UI visibility
 * in mState, inflates the layout, and passes the launch intent to both the fragment and
 * IntentHandler. Later lifecycle events, new intents, permission results and activity results are
 * forwarded to the fragment. The activity also implements listener interfaces for handwriting,
 * tags and permissions, showing the OCR tips and progress dialogs itself. It keeps a list of
 * permission callbacks that each receive every permission result before the fragment does.
 */
package com.example.android.notepad;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.common.log.text.LogTextBuilder;

import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.handwriting.views.listener.HandWritingListener;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.log.QuickNoteLogger;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.support.AppContextHolder;
import com.example.android.notepad.util.ActivityHelper;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.FileUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.util.PermissionHelper;
import com.example.android.notepad.widget.IntentHandler;
import com.hihonor.android.notepad.BaseWideColorActivity;
import com.hihonor.android.notepad.event.PermissionListener;
import com.hihonor.android.notepad.editor.EditorStateManager;
import com.hihonor.android.notepad.dialog.LoadingDialogManager;
import com.hihonor.notepad.R;

import java.util.ArrayList;
import java.util.Locale;

/*
 * 编辑笔记的界面
 */
public class NoteEditor extends BaseWideColorActivity
        implements HandWritingListener, TagChangeListener, PermissionListener {
    /**
     * 从其他应用进入并按返回键退出时为true，此时不再覆盖关闭动画
     */
    private boolean shouldPlayCloseAnim = false;
    /**
     * 用于编辑笔记的fragment
     */
    EditorFragment editorFragment;
    /**
     * 系统栏可视性设置
     */
    private int mState;
    /**
     * 进度条
     */
    private ProgressDialog progressDialog;

    /**
     * 权限请求结果回调列表
     */
    private ArrayList<PermissionCallback> permissionCallbacks = new ArrayList<>();
    /**
     * Kept so onDestroy and the confirm button can dismiss it; set back to null after dismissal.
     */
    private AlertDialog tipsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        ActivityHelper.initActivity(this);

        // 窗口不为空时设置系统栏
        if (window != null) {
            // Window flags are applied before the status bar colour is chosen below.
            DeviceUtils.setupWindowFlags(window, this);

            // 设置状态栏透明
            if (!DeviceUtils.isImmersiveSupported(this) || DeviceUtils.isFullScreenMode(this)) {
                // 设置状态栏颜色
                AnimationUtils.updateStatusBar(this);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            window.setNavigationBarColor(getResources().getColor(R.color.magic_color_gray_1));
        }
        // Captured after the window flags are set and before any full-screen flags, so
        // updateSystemUiVisibility can restore this value when full screen does not apply.
        mState = getWindow().getDecorView().getSystemUiVisibility();
        updateSystemUiVisibility();

        // Setup the window layout
        setContentView(R.layout.note_editor);

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // Only works after setContentView, because the fragment is declared in the note_editor
        // layout.
        editorFragment = (EditorFragment) getFragmentManager().findFragmentById(R.id.note_editor_fragment);

        editorFragment.setIntent(getIntent());
        // Obtain the intent that started this activity.
        final Intent intent = getIntent();
        if (intent != null) {
            // "from" equal to 1 is checked first; "view_from" is only checked when "from" is not
            // 1, so at most one widget report is sent.
            if (IntentUtils.getIntExtra(intent, "from", 0) == 1) {
                OrientationUtils.reportAddNoteFromWidgetSubscription(getApplicationContext());
            } else if (IntentUtils.getIntExtra(intent, "view_from", 0) == 1) {
                OrientationUtils.reportViewOneNoteFromWidgetSubscription(getApplicationContext());
            }
        }

        // Called whether or not the intent is null; the null check above only guards the widget
        // reports.
        IntentHandler.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs after super.onDestroy.
        FileUtils.removeTempExShareTemp(this);

        LoadingDialogManager.getInstance().dismiss();
        dismissOcrProgressDialog();
        if (tipsDialog != null) {
            tipsDialog.dismiss();
            tipsDialog = null;
        }
        // Clears the callbacks so they are not kept after the activity is destroyed.
        permissionCallbacks.clear();
        editorFragment = null;
        // Resets the shared editor state singleton so the next editor does not inherit it.
        EditorStateManager.getInstance().reset();
        AppLogger.i("NoteEditor", "onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (editorFragment != null) {
            // Scrolls the editor back to the top each time the activity returns to the foreground.
            editorFragment.scrollToTop();
        }
        updateSystemUiVisibility();
        IntentUtils.setDeleteValue(AppContextHolder.getContext());
        AppLogger.i("NoteEditor", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.i("NoteEditor", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.i("NoteEditor", "onStop");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied on focus gain because other windows, such as dialogs, can change the
            // system bar visibility while this window is unfocused.
            updateSystemUiVisibility();
        }
    }

    /**
     * 处理按键事件
     *
     * @param keyCode 键盘信息
     * @param event   键盘事件
     * @return true:事件已处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Cases are checked in order. For example, pressing ESC on an external display while
        // isBackQuit is false calls quit at the ESC check, then sets flag, and returns true from
        // the BACK-or-flag branch without a second quit. A BACK press from another app instead
        // marks shouldPlayCloseAnim and falls through to default handling.
        LogTextBuilder.d("onKeyDown keyCode:", keyCode, "NoteEditor");
        if (editorFragment == null) {
            AppLogger.e("NoteEditor", "mEditorFragment is invalid");
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            AppLogger.i("NoteEditor", "esc key event occur");
            editorFragment.quit();
        }
        // A shortcut the fragment handles stops all further checks, including the BACK handling
        // below.
        if (editorFragment.handleKeyShortcut(keyCode, event)) {
            return true;
        }

        // On an external display with the reminders header showing, every key except ESC is
        // consumed here.
        if (HnNotePadApplication.isExternalDisplayMode(getApplicationContext())
                && editorFragment.mContainer
                .findViewById(R.id.note_reminders_header_view_container)
                .getVisibility() == View.VISIBLE
                && keyCode != KeyEvent.KEYCODE_ESCAPE) {
            return true;
        }
        boolean flag = HnNotePadApplication.isExternalDisplayMode(getApplicationContext())
                && keyCode == KeyEvent.KEYCODE_ESCAPE;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (IntentHandler.isFromOtherApp(getIntent())) {
                shouldPlayCloseAnim = true;
                return super.onKeyDown(keyCode, event);
            }
        }
        // Consumed only when the fragment does not handle quitting on back itself. Only BACK calls
        // quit, because ESC has already called quit above.
        if ((keyCode == KeyEvent.KEYCODE_BACK || flag) && !editorFragment.isBackQuit()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                editorFragment.quit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSystemUiVisibility();
        // Landscape is reported as 1 and portrait as 2; any other orientation is only logged.
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            OrientationUtils.reportOrientationChange(this, 1);
        } else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            OrientationUtils.reportOrientationChange(this, 2);
        } else {
            QuickNoteLogger.d("NoteEditor",
                    LogTextBuilder.newBuilder("newConfig.orientation=").append(newConfig.orientation).toString());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IntentHandler.handleIntent(intent, this);
        // IntentHandler handles the new intent before the fragment receives it.
        editorFragment.onNewIntent(intent);
    }

    /**
     * 分发权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionCallbacks != null) {
            // Each registered callback receives the result first, then the fragment.
            for (PermissionCallback callback : permissionCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        editorFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 103 a READ_CALENDAR result is built from the current grant state and
        // sent to the fragment. The same request code is then also passed to the fragment's
        // onActivityResult below.
        if (103 == requestCode) {
            PermissionHelper instance = PermissionHelper.getInstance();
            String permission = Manifest.permission.READ_CALENDAR;
            int[] grantResults = new int[1];
            grantResults[0] = PackageManager.PERMISSION_DENIED;
            if (instance.hasPermission(editorFragment.getActivity(), permission)) {
                grantResults[0] = PackageManager.PERMISSION_GRANTED;
            }
            String[] permissionArr = new String[]{permission};

            editorFragment.onRequestPermissionsResult(requestCode, permissionArr, grantResults);
        }

        if (editorFragment != null) {
            editorFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public EditorFragment getEditorFragment() {
        return editorFragment;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The fragment gets the current intent again before its own onRestart runs.
        editorFragment.setIntent(getIntent());
        editorFragment.onRestart();
    }

    @Override
    public void finish() {
        super.finish();
        // The close animation is overridden only when the editor was opened from another app and
        // was not closed with the back key, which sets shouldPlayCloseAnim.
        if (IntentHandler.isFromOtherApp(getIntent()) && !shouldPlayCloseAnim) {
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
        }
    }

    @Override
    public void showReminder(Reminder reminder) {
        editorFragment.setReminder(reminder);
    }

    /**
     * 设置系统栏可视性
     */
    private void updateSystemUiVisibility() {
        if (getWindow() == null || getWindow().getDecorView() == null) {
            return;
        }

        // 全屏模式下隐藏状态栏
        boolean hasNavigationBar = DeviceUtils.hasNavigationBar(this);
        // Full-screen flags are used only when the device is not foldable, has a navigation bar
        // and is in full-screen mode; in every other case the visibility captured in onCreate is
        // restored.
        if (!DeviceUtils.isFoldDevice(this) && hasNavigationBar && DeviceUtils.isFullScreenMode(this)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(mState);
        }
    }

    @Override
    public void addPermissionCallback(PermissionCallback permissionCallback) {
        if (permissionCallback != null) {
            permissionCallbacks.add(permissionCallback);
        }
    }

    @Override
    public void showOcrTipsDialog() {
        AppLogger.i("NoteEditor", "ocr show tips dialog.");
        // The language string is inserted into the message template, with Locale.ROOT used for
        // formatting.
        String str = String.format(Locale.ROOT, getResources().getString(R.string.notepad_OCR_first_message),
                getResources().getString(R.string.notepad_OCR_first_message_language));
        tipsDialog = new AlertDialog.Builder(this)
                .setMessage(str)
                .setPositiveButton(R.string.cs_confirm,
                        (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                            // The confirm button dismisses the dialog and clears the field, then
                            // resumes the fragment's note manager if the fragment still exists.
                            if (tipsDialog != null) {
                                tipsDialog.dismiss();
                                tipsDialog = null;
                            }
                            if (editorFragment != null) {
                                editorFragment.resumeNoteManager();
                            }
                        })
                .create();
        // Not shown while finishing, but the field still holds the dialog so onDestroy can dismiss
        // it.
        if (tipsDialog != null && !isFinishing()) {
            tipsDialog.show();
        }
    }

    /**
     * 显示识别转圈提示框
     *
     * @param strText 标题
     */
    @Override
    public void showOcrProgressDialog(String strText) {
        AppLogger.i("NoteEditor", "ocr show process wait dialog.");
        // An earlier progress dialog is dismissed first, so at most one is tracked at a time.
        dismissOcrProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(strText);
        progressDialog.setCancelable(false);
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public int getEditorMode() {
        if (editorFragment != null) {
            return editorFragment.getStatusType();
        }
        // Returns -1 when the fragment has been released, for example after onDestroy.
        return -1;
    }

    /**
     * 取消识别转圈提示框
     */
    @Override
    public void dismissOcrProgressDialog() {
        if (progressDialog != null) {
            AppLogger.i("NoteEditor", "ocr hide process wait dialog.");
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void refreshOcr() {
        // Uses editorFragment without a null check.
        editorFragment.refreshNoteView();
    }
}

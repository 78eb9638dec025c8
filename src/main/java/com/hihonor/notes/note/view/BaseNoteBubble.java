/*
 * Base FrameLayout for the new-note bubble menus: subclasses supply the layout in initView and
 * override dismissBubble and addShadowView, and this class supplies the launch flow and visibility
 * check. Each start method ends in startNotDetailPage or startHandDetailPage. Both drop fast
 * repeat taps and read the current folder from the "notepad_sp" shared preferences. Both then pass
 * a Bundle to whichever list fragment the hosting NotePadActivity returns. A configuration change
 * closes the bubble, and inflation from XML posts addShadowView so the shadow is built after
 * inflation finishes.
 */
package com.hihonor.notes.note.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.notepad.notes.note.OldNotePadNewFragment;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.list.NoteSearchListActivity;

import notes.host.NoteListHost;

/**
 * 基础气泡类
 */
public class BaseNoteBubble extends FrameLayout {
    /**
     * param comes from gallery
     */
    public static final String COME_TYPE_GALLERY = "come_type_gallery";
    /**
     * param comes from record
     */
    public static final String COME_TYPE_RECORD = "come_type_record";
    /**
     * param comes from Photo
     */
    public static final String COME_TYPE_PHOTO = "come_type_photo";
    /**
     * param comes from scan doc
     */
    public static final String COME_TYPE_SCAN_DOC = "come_type_scan_doc";

    /**
     * param comes from import doc
     */
    public static final String COME_TYPE_IMPORT_DOC = "come_type_import_doc";
    /**
     * 手写任务新建 增加手写笔记类型
     */
    public static final int OPTION_ADD_STYLUS_NOTE = 1;
    /**
     * option to add text note
     */
    public static final int OPTION_ADD_TEXT_NOTE = 0;
    /**
     * option import file to hand
     */
    public static final int OPTION_IMPORT_FILE_TO_HAND = 3;
    /**
     * startActivity come photo type
     */
    public static final String NOTE_COM_TYPE = "web_note_com_type";
    /**
     * context
     */
    protected Context mContext;

    public BaseNoteBubble(Context context) {
        super(context);
        // mContext is stored before initView because subclasses override initView and use mContext
        // inside it, and initView runs here, before any subclass constructor body.
        mContext = context;
        initView(context);
    }

    public BaseNoteBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public BaseNoteBubble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    /**
     * 初始化气泡布局
     */
    protected void initView(Context context) {
    }

    /**
     * 更新字体大小
     */
    protected void updateTextSize(TextView tv) {
        if (tv == null) {
            return;
        }
        // The default size in pixels is divided by fontScale and set in pixels, so the text does
        // not grow with the system font. With a default of 30 and fontScale 1.5, the size set is
        // round(30 / 1.5) = 20. At fontScale 1.0 or below, the view's own size is left alone.
        float fontScale = this.getResources().getConfiguration().fontScale;
        float defTextSize = CommonUtils2.getDimension(mContext,
                33620202);
        if (fontScale > 1.0f) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(defTextSize / fontScale));
        }

    }

    /**
     * 关闭气泡
     */
    protected void dismissBubble() {
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change, such as rotation or a font-scale change, closes an open bubble
        // rather than keeping one shown under the old configuration.
        dismissBubble();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // addShadowView is posted rather than called directly, so it runs on a later main-thread
        // turn after onFinishInflate returns; only XML inflation reaches this path.
        post(this::addShadowView);
    }

    protected void addShadowView() {
    }

    /**
     * start HandDetailPage
     */
    protected void startHandWritingDetailPage() {
        // This overload goes through startNotDetailPage with OPTION_ADD_STYLUS_NOTE and no
        // comType. The String overload below goes through startHandDetailPage with
        // OPTION_IMPORT_FILE_TO_HAND instead.
        startNotDetailPage(null, OPTION_ADD_STYLUS_NOTE);
    }

    /**
     * start NoteDetailPage
     */
    protected void startNoteDetailPage(int option) {
        startNotDetailPage(null, option);
    }

    /**
     * start TextNoteDetailPage
     */
    protected void startTextNoteDetailPage(String comType) {
        startNotDetailPage(comType, OPTION_ADD_TEXT_NOTE);
    }

    /**
     * start HandDetailPage
     */
    protected void startHandWritingDetailPage(String comType) {
        startHandDetailPage(comType, OPTION_IMPORT_FILE_TO_HAND);
    }

    /**
     * start HandDetailPage
     */
    private void startHandDetailPage(String comType, int option) {
        // Taps inside the FastClickGuard window return here before any bundle is built.
        if (FastClickGuard.isFastClick()) {
            return;
        }
        // Unlike startNotDetailPage, this bundle carries only the optional NOTE_COM_TYPE; the
        // folder type travels as a separate argument.
        Bundle bundle = new Bundle();
        int currentDirectory = getFolderType();
        if (!TextUtils.isEmpty(comType)) {
            bundle.putString(NOTE_COM_TYPE, comType);
        }
        // The new list fragment gets the option, folder type and bundle, while the old one gets
        // the bundle and mContext cast to Activity. Any other host, including null, ignores the
        // tap.
        NoteListHost fragment = getCurrentFragment();
        if (fragment instanceof NotePadNewFragment) {
            ((NotePadNewFragment) fragment).onAddImportBubbleItemClicked(option, currentDirectory, bundle);
        } else if (fragment instanceof OldNotePadNewFragment) {
            ((OldNotePadNewFragment) fragment).handlePhotoOption(bundle, (Activity) mContext, option);
        }
    }

    /**
     * start DetailPage
     */
    private void startNotDetailPage(String comType, int option) {
        //非快速点击，带type类型
        if (FastClickGuard.isFastClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        int currentDirectory = getFolderType();
        // foldId is null when no foldUUId is stored. Both folder values are read fresh from
        // preferences on every launch.
        bundle.putString("foldId", getFolderId());
        bundle.putInt("new_note_folder_type", currentDirectory);
        if (!TextUtils.isEmpty(comType)) {
            bundle.putString(NOTE_COM_TYPE, comType);
        }
        // Both flags are set on every launch through this path, whatever the option.
        bundle.putBoolean("iswebnote", true);
        bundle.putBoolean("isNewByFab", true);
        NoteListHost fragment = getCurrentFragment();
        if (fragment instanceof NotePadNewFragment) {
            ((NotePadNewFragment) fragment).onAddNoteBubbleItemClicked(option, currentDirectory, bundle);
        } else if (fragment instanceof OldNotePadNewFragment) {
            ((OldNotePadNewFragment) fragment).handlePhotoOption(bundle, (Activity) mContext, option);
        }
    }

    /**
     * 获取当前的fragment
     */
    protected NoteListHost getCurrentFragment() {
        NoteListHost fragment = null;
        // Only a NotePadActivity context yields a fragment; elsewhere this returns null and the
        // start methods do nothing.
        if (mContext instanceof NotePadActivity) {
            fragment = ((NotePadActivity) mContext).getNotePadFragment();
        }
        return fragment;
    }

    /**
     * if the floating button need to show
     *
     * @return true or false
     */
    protected boolean isNeedShow() {
        //该文件夹类型下气泡不显示
        if (getFolderType() == 12) {
            return false;
        }

        // Besides the folder-type check, the bubble stays hidden in NoteSearchListActivity and
        // once the activity is no longer alive; mContext is cast to Activity for that check.
        return !(mContext instanceof NoteSearchListActivity)
                && CommonUtils2.isActivityAlive((Activity) mContext);
    }

    private String getFolderId() {
        // Reads foldUUId from the application-wide notepad_sp preferences and returns null when it
        // has never been written.
        SharedPreferences setting = CommonUtils2.getAppContext(getContext()).getSharedPreferences("notepad_sp", Activity.MODE_PRIVATE);
        return setting.getString("foldUUId", null);
    }
    private int getFolderType() {
        // currentContentType defaults to 1 when absent; the value 12 hides the bubble in
        // isNeedShow.
        SharedPreferences setting = CommonUtils2.getAppContext(getContext()).getSharedPreferences("notepad_sp", Activity.MODE_PRIVATE);
        return setting.getInt("currentContentType", 1);
    }
}

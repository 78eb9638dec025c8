/*
 * Base of every note element: it holds the element's type, content, title and a lazily created
 * display view, and wires shared editor behaviour into a TextView. addDefaultEditorSupprot
 * attaches this element's single text watcher, focus listener and key listener.
 * setNoteElementEventListener hands one event listener to both the watcher and the focus listener.
 * Reporting is switched off by disableElementReportTransient and back on by enableElementReport,
 * and interceptTextChangeWatcher additionally stops beforeTextChanged from recording edits.
 * Subclasses must assign mDisplayView inside createDisplayView, because getView only calls it and
 * then returns the field.
 */
package com.hihonor.notepad.notes.note;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.widget.EditText;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.notes.richedit.RTManager;
import com.hihonor.notepad.notes.richedit.helper.TabSpanHelper;
import com.hihonor.notepad.notes.ui.SpandTextView;
import com.hihonor.notes.event.NoteEventBean;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * note元素抽象，定义了note元素基本形态
 */
public abstract class NoteElement {
    private static final String TAG = "NoteElement";

    /**
     * NoteElementFactory builds Text, Attachment, Bullet and DistributeAttachmet directly and
     * builds an Attachment for any other value.
     */
    public enum Type {
        /**
         * 文本内容
         */
        Text,
        /**
         * 内容带小圆点
         */
        Bullet,
        /**
         * 图片附件
         */
        Attachment,
        /**
         * 闹钟
         */
        Reminder,
        /**
         * 音频附件
         */
        Audio,
        /**
         * 涂鸦附件
         */
        Graffiti,
        /**
         * 表单
         */
        Form,
        /**
         * 视频附件
         */
        Video,

        /**
         * 未知类型
         */
        unknown,

        DistributeAttachmet
    }

    /**
     * 记事元素对应类型，其中 扩展类型复杂的类型指 音频附件等
     */
    protected Type mType;

    /**
     * 记事内容
     */
    protected CharSequence mContent;

    /**
     * 内容对应的标题
     */
    protected CharSequence mTitle;

    /**
     * 元素中对应的view
     */
    protected View mDisplayView;

    /**
     * 内容对应上下文
     */
    protected Context mContext;

    /**
     * 元素内容改变的监听
     */
    protected NoteElementEventListener mNoteElementEventEventListener;


    /**
     * 扩展文件的node
     */
    protected OldContentExtendTransformer.ExtendContentMapNode mExtendNode = new OldContentExtendTransformer.ExtendContentMapNode();

    /**
     * 是否处于撤销或者重做中
     */
    protected boolean mIsTextUndoRedoing =false;

    /**
     * 是否删除了span
     */
    protected boolean mIsDeletedSpan = false;

    /**
     * 是否处于正在处理换行
     */
    protected boolean mIsHandleEnter = false;

    /**
     * 当前选中的位置
     */
    protected int[] mCurrentSelection = new int[2];

    /**
     * 元素绑定的note bean
     */
    private NoteEventBean mNoteBean;

    /**
     * 保存改变view的列表，如果有Mulview则需要保存
     */
    private ArrayList<NoteEventBean> mLists = new ArrayList<>();

    /**
     * view的高度
     */
    private int mElementViewHeight;

    /**
     * When false, the text watcher and focus listener return without acting, and the key listener
     * returns false.
     */
    private boolean mIsReportNoteElementEventEnable = true;

    /**
     * 判断是否需要启起watcher
     */
    boolean mIntercept = false;

    /**
     * spand的开始位置
     */
    int mSpanStart;

    /**
     * 多类型入口，行为监听
     */
    public interface NoteElementEventListener {
        /**
         * 文本变化通知
         *
         * @param editView view
         * @param length   长度
         * @return int
         */
        int onConentChange(NoteElement editView, int length);

        /**
         * 聚焦的时候处理
         *
         * @param view    NoteElement
         * @param context Context
         */
        void onFocusGain(NoteElement view, Context context);

        /**
         * 创建完成
         */
        boolean onReminderStatusChange();

        /**
         * 开始删除spand或者daniuchuan
         *
         * @param currentSelection selection中间
         */
        void startDeleteSpan(int[] currentSelection);

        /**
         * 结束删除spand或者删除穿
         *
         * @param currentSelection selection中间
         */
        void stopDeleteSpan(int[] currentSelection);

        /**
         * 文本转变为附件
         *
         * @param noteElement 有可能会为空
         * @param fileNamehead 元数据strug
         * @return
         */
        boolean onTextInputToAttachment(NoteElement noteElement, CharSequence fileNamehead);

        /**
         * 处理回车事件
         *
         * @param noteElement
         * @param editable
         * @param start
         * @return
         */
        boolean onEnterInput(NoteElement noteElement, Editable editable, int start);

        /**
         * 当前是否处于预制模式  settext会导致invaldate，会导致启动了watcher 时处理text了，当处于预制模式的时候是以及是DataBase text，所以就不做处理了
         */
        boolean isPresetMode();

        /**
         * 当前是否正在录入语音
         */
        boolean isRecordingTextChange();

        /**
         * 隐藏软键盘
         */
        void hideSoftKeyBoardNotAlways();

        /**
         * 当前编辑页面所有note画廊的title与本记事title的高度差
         */
        int getContentHeaderScreenTopDistance();

        /**
         * 是否是预制模式状态
         */
        void setPresetMode(boolean mode);

        /**
         * 当前是否为当前编辑页面
         */
        boolean isNoteEditorPage();


        /**
         * 设置录制的地址
         */
        void setPicturePath(String path);

        /**
         * 设置当前编辑页
         */
        void setNoteEditorPage(boolean bl);

        /**
         * 当前模式
         */
        int getEditMode();

    }


    public NoteElement(Type type) {
        this(type, null);
    }

    /**
     * The title starts as the same object as the content. Later setContent calls change only
     * mContent, so getTitle keeps returning the initial text.
     */
    public NoteElement(Type type, CharSequence content) {
        mType = type;
        mContent = content;
        mTitle = mContent;

    }

    public CharSequence getTitle() {
        // Never returns null: a missing title becomes an empty string.
        return mTitle == null ? "" : mTitle;
    }

    /**
     * 复制内容  分享内容
     *
     * @return 返回内容
     */
    public CharSequence getShareableContent() {
        return getContent();
    }


    public CharSequence getDataTitleContent() {
        return getContent();
    }

    /**
     * note画廊将数据库中内容传递给这里
     *
     * @param content 内容
     */
    public void setContent(CharSequence content) {
        mContent = content;
    }

    /**
     * 设置记事内容
     */
    public void setContent(CharSequence content, boolean isForceSave) {
        mContent = content;
    }

    /**
     * 判断内容是否全空记事
     */
    public boolean isEmptyContent() {
        // Decided on the content through NotesUtils.isBlankText, not on the title.
        return NotesUtils.isBlankText(getContent());
    }

    /**
     * 不区分是否记事的带小圆点状态，判断完全的为内容都是空的记事
     */
    public boolean isAbsoluteEmptyContent() {
        // Checks the title with every line break removed: "\n\n" counts as empty, while a single
        // space does not.
        CharSequence dataTitle = getTitle();

        if (dataTitle == null) {
            return true;
        }

        String transformedText = dataTitle.toString();

        if (transformedText.contains(LINE_BREAK_STRING)) {
            transformedText = transformedText.replace(LINE_BREAK_STRING, "");
        }

        return !TextUtils.isEmpty(transformedText) ? false : true;
    }

    /**
     * 创建自己的view
     */
    protected abstract View createDisplayView(Context context);

    /**
     * 记事元素获取自己的view
     */
    public View getView(Context context) {

        // Without a context nothing is created, mContext is left unchanged and the current view,
        // possibly null, is returned.
        if (context == null) {
            NotePadLog.error(TAG, "getView context is null");
            return mDisplayView;
        }

        mContext = context;

        // The view is created once and cached. The return value of createDisplayView is ignored,
        // so implementations must store their view in mDisplayView.
        if (mDisplayView == null) {
            createDisplayView(context);
        }

        // Only logged; callers can still receive null.
        if (mDisplayView == null) {
            NotePadLog.error(TAG, "mDisplayView is null, may be wrong implementation of noteelem");
        }

        return mDisplayView;
    }

    /**
     * 点击  强制获取焦点
     *
     * @return 返回标志
     */
    public boolean mustFocusIn() {
        return false;
    }

    /**
     * 摧毁处理
     */
    public void onDestory() {
        // Drops the cached view, so the next getView with a context builds a new one.
        mDisplayView = null;
    }


    public NoteEventBean getNoteBean() {
        return mNoteBean;
    }

    public void setNoteBean(NoteEventBean noteBean) {
        mNoteBean = noteBean;
    }

    /**
     * 停止处理监听
     */
    public void disableElementReportTransient() {
        // Until enableElementReport is called, the watcher records nothing and focus gains are not
        // forwarded.
        mIsReportNoteElementEventEnable = false;
    }

    /**
     * note画廊将view丢回来在
     */
    public void enableElementReport() {
        mIsReportNoteElementEventEnable = true;
    }

    public boolean isElementReportEnable() {
        return mIsReportNoteElementEventEnable;
    }

    /**
     * One watcher per element, reused each time addDefaultEditorSupprot attaches it.
     */
    private NoteTextWatcher mTextWatcher = new NoteTextWatcher();

    /**
     * 文本内容变化监听，回车删除
     */
    public class NoteTextWatcher implements TextWatcher {
        private NoteElementEventListener mListener;

        /**
         * 文本内容转换前的长度，初始为-2， 用于判断接下来改变是否由于清空认为改变
         */
        private int mTempLength = -2;

        /**
         * Start offset of the last change recorded by beforeTextChanged; it is -1 until the first
         * one.
         */
        private int mEnterIndex = -1;

        private boolean mIsDisable = false;

        /**
         * 转变前的字符
         */
        private CharSequence mPreviousChars = "";

        /**
         * 改变的大小
         */
        private int mChangedSize = 0;

        private int mStart = 0;

        private int mBefore = 0;

        private int mCount = 0;

        /**
         * Filled by TabSpanHelper.getCheckLevelMap for the range about to be replaced. It is
         * cleared first so entries from an earlier edit do not remain.
         */
        private SparseIntArray mLevelArray = new SparseIntArray();

        private boolean isDiable() {
            return mIsDisable;
        }

        /**
         * Used only by beforeTextChanged. onTextChanged skips the mIntercept check, so an
         * intercepted edit still updates the change fields and the height.
         */
        private boolean isTextNotChangable() {
            return isDiable() || !isElementReportEnable() || mIntercept;
        }

        /**
         * 判断是富文本内容
         *
         * @return true is rich content
         */
        private boolean isRichContent() {
            // Span handling needs a Text or Bullet type and an EditText content view; every other
            // element skips it in beforeTextChanged.
            return (mType == NoteElement.Type.Text || mType == NoteElement.Type.Bullet)
                    && getContentView() instanceof EditText;
        }

        /**
         * Looks up the listener through this element's watcher and tells it span deletion starts,
         * passing a copy of the selection.
         */
        private void startCommonChanged(int[] selection) {
            NoteElementEventListener listener = getEnterWatcher()
                    .getNoteElementEventListener();
            if (listener != null) {
                listener.startDeleteSpan(selection);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int lengthAfterChanged) {
            NotePadLog.info(TAG, "beforeTextChanged");

            if (isTextNotChangable()) {
                return;
            }
            // Records the old text and the length left after removing the count characters about
            // to be replaced: for "hello" with start 1 and count 2 this is 3.
            mPreviousChars = s != null ? s.toString() : "";
            mTempLength = s == null ? 0 : s.length() - count;
            mEnterIndex = start;
            // Reset here and recomputed in onTextChanged.
            mChangedSize = 0;
            if (isRichContent()) {
                EditText editText = (EditText) getContentView();
                // Level data is captured only when existing characters are about to be replaced,
                // while they still exist.
                if (count > 0) {
                    mLevelArray.clear();
                    TabSpanHelper.getCheckLevelMap(editText.getText(), start, start + count, mLevelArray);
                }

                // A pure deletion is count > 0 with lengthAfterChanged 0, and only then are spans
                // checked. Insertions and replacements clear mIsDeletedSpan.
                if (count > 0 && lengthAfterChanged == 0) {//当是删除时
                    // When the deleted range holds spans to remove, the listener is notified
                    // first. RTManager.beforeDeleteText then runs on the editor text before the
                    // characters go.
                    if (RTManager.needDeleteSpan(editText.getText(), start, start
                            + count)) {
                        mIsDeletedSpan = true;
                        startCommonChanged(getCurrentSelection());
                        RTManager.beforeDeleteText(editText.getText(), start, start + count);
                    } else {
                        mIsDeletedSpan = false;
                    }

                } else {
                    mIsDeletedSpan = false;
                }
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            NotePadLog.info(TAG, "onTextChanged");
            if (isDiable() || !isElementReportEnable()) {
                return;
            }
            // Net length change: typing 3 characters over a 1-character selection gives 3 - 1 = 2,
            // and deleting 4 gives -4.
            mChangedSize = count - before;
            this.mStart = start;
            this.mBefore = before;
            this.mCount = count;
            // For text-like elements, caches the view's height as of its last layout.
            if (mType == NoteElement.Type.Text || mType == NoteElement.Type.Bullet) {
                if (mDisplayView != null) {
                    int height = mDisplayView.getHeight();
                    setElementViewHeight(height);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        public void setNoteElementEventListener(NoteElementEventListener listener) {
            mListener = listener;
        }

        public NoteElementEventListener getNoteElementEventListener() {
            return mListener;
        }
    }


    public int getElementViewHeight() {
        return mElementViewHeight;
    }

    public void setElementViewHeight(int elementViewHeight) {
        mElementViewHeight = elementViewHeight;
    }


    /**
     * 增加扩展支持
     *
     * @param editText editText
     */
    protected void addDefaultEditorSupprot(TextView editText) {
        // A null view is ignored.
        if (editText == null) {
            return;
        }

        // Hooks the shared watcher, focus listener and key listener onto the view, so edits and
        // focus gains reach the listener given to setNoteElementEventListener.
        editText.addTextChangedListener(getEnterWatcher());

        editText.setOnFocusChangeListener(getOnFocusChangeListener());

        editText.setOnKeyListener(getDeletekeyListener());
        // A SpandTextView is also told which element owns it and whether that element is deleted.
        if(editText instanceof SpandTextView){
            ((SpandTextView)editText).setNoteElement(this,getmIsDeleted());
        }

        // A deleted element's view can neither take focus nor be edited. Otherwise all three flags
        // are set back on, so a reused view is re-enabled.
        if (getmIsDeleted()) {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setEnabled(false);
        } else {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.setEnabled(true);
        }

    }

    public NoteTextWatcher getEnterWatcher() {
        return mTextWatcher;
    }

    public DeleteKeyListerner getDeletekeyListener() {
        return mKeyListener;
    }

    public void addSpanForSpecifiedQuery(List<String> query) {
    }

    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return mOnFocusChangeListener;
    }


    /**
     * 可以获取焦点
     *
     * @return false 则不可以获取焦点
     */
    public boolean requestFocus() {
        return false;
    }

    /**
     * Stores the listener in the field, the focus listener and the text watcher; the key listener
     * holds none.
     */
    public void setNoteElementEventListener(NoteElementEventListener listener) {
        mNoteElementEventEventListener = listener;
        mOnFocusChangeListener.setNoteElementEventListener(listener);
        mTextWatcher.setNoteElementEventListener(listener);
    }

    class DeleteKeyListerner implements View.OnKeyListener {

        /**
         * Consumes no key events, whether or not reporting is enabled.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (!isElementReportEnable()) {
                return false;
            }
            return false;
        }
    }


    /**
     * 获取焦点监听
     */
    class TextViewGainFocusListener implements View.OnFocusChangeListener {
        private NoteElementEventListener mListener;


        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only focus gains on a TextView while reporting is enabled are forwarded; losing
            // focus is ignored.
            if (!(v instanceof TextView) || !hasFocus
                    || !isElementReportEnable()) {
                return;
            }
            // 编辑模式为3时不处理获取焦点
            if (mListener != null && mListener.getEditMode() != 3) {
                // Nothing is forwarded when there is no listener or when the edit mode is 3.
                mListener.onFocusGain(NoteElement.this, v.getContext());
            }
        }

        public void setNoteElementEventListener(NoteElementEventListener listener) {
            mListener = listener;
        }
    }

    private TextViewGainFocusListener mOnFocusChangeListener = new TextViewGainFocusListener();

    private DeleteKeyListerner mKeyListener = new DeleteKeyListerner();

    /**
     * 获取element的类型对应@Type
     *
     * @return Type, 由type对应
     */
    public Type getType() {
        return mType;
    }

    private static final String LINE_BREAK_STRING = "\n";


    public CharSequence getContent() {
        return mContent;
    }

    public String getContentString() {
        return getContent() == null ? "" : getContent().toString();
    }


    public View getContentView() {
        return mDisplayView;
    }

    public void setIsTextUndoRedoing(Boolean bool) {
        this.mIsTextUndoRedoing = bool;
    }

    public void setCurrentSelection(int startPos, int endPos) {
        mCurrentSelection[0] = startPos;
        mCurrentSelection[1] = endPos;
    }

    /**
     * Returns a new two-element copy, so callers such as startDeleteSpan cannot change the stored
     * selection through it.
     */
    public int[] getCurrentSelection() {
        int[] selection = new int[2];
        selection[0] = mCurrentSelection[0];
        selection[1] = mCurrentSelection[1];

        return selection;
    }

    /**
     * 获取扩展标签
     */
    public OldContentExtendTransformer.ExtendContentMapNode getExtendNode() {
        return mExtendNode;
    }

    /**
     * Set by NoteElementFactory.createElement to the position its caller passes.
     */
    public int getSpanStart() {
        return mSpanStart;
    }

    public void setSpanStart(int spanStart) {
        mSpanStart = spanStart;
    }

    /**
     * 设置不获取焦点
     *
     * @param spandTextView view
     */
    public void setSpandViewUnClick(View spandTextView) {
        // Only an EditText is changed: clicking, long clicking, the cursor and focus are all
        // turned off. Null and other views are left as they are.
        if (spandTextView != null && spandTextView instanceof EditText) {
            spandTextView.setClickable(false);
            spandTextView.setLongClickable(false);
            ((EditText) spandTextView).setCursorVisible(false);
            spandTextView.setFocusable(false);
        }
    }

    public void setmIsDeleted(boolean mIsDeleted) {
        this.mIsDeleted = mIsDeleted;
    }

    public boolean getmIsDeleted() {
        return mIsDeleted;
    }

    private boolean mIsDeleted = false;

    public void onOrientationChange(Context configuration) {
    }

    /**
     * Clearing mIntercept lets beforeTextChanged record edits again; interceptTextChangeWatcher
     * sets it to stop that.
     */
    public void holdTextChangeWatcher() {
        mIntercept = false;
    }

    public void interceptTextChangeWatcher() {
        mIntercept = true;
    }

    public void setAutoLink(boolean auto) {

    }
}

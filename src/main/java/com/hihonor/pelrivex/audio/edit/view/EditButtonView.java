/*
 * Provides a bar with an edit button and a mark-list button, which open a save/delete action popup
 * and a popup listing voice marks. A click first goes to the registered ButtonClickListener
 * through onClickButton, along with buttonClickConsumer. The listener opens the popup by feeding
 * the button type back into that consumer; with no listener the popup opens at once. The view owns
 * the mark and merged-file lists, and the setters replace their contents. MarkListItemCallback
 * edits markList in place as marks are deleted or renamed, and forwards those events to the same
 * listener.
 */
package com.hihonor.pelrivex.audio.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import popup.EditActionPopup;
import popup.StringListAdapter;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.pelrivex.audio.entity.AudioSplitMergedFileInfo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import app.voice.util.CommonUtils2;

import app.asr.ui.TagListPopWindow;

import app.qualanex.VoiceLogger;

/**
 * 编辑和标记按钮view
 */
public class EditButtonView extends LinearLayout {
    public static final int INITIAL_INDEX = 0;
    public ButtonClickListener buttonClickListener;
    public View rootView;
    public View markListButtonLayout;
    public View editButtonLayout;
    public View editButton;
    /**
     * Copy-on-write, so iterating it never throws on concurrent change; getMarkList and
     * MarkListItemCallback work on this same instance.
     */
    public List<VoiceMarkEntity> markList = new CopyOnWriteArrayList<>();
    public List<AudioSplitMergedFileInfo> mergedFileList = new CopyOnWriteArrayList<>();
    public EditActionPopup actionPopup;
    public TagListPopWindow markListPopup;
    /**
     * Lets a ButtonClickListener finish a click: 0 opens the action popup and 1 opens the mark
     * list. Null is logged, and any other value is ignored.
     */
    public Consumer<Integer> buttonClickConsumer = new Consumer() {
        @Override
        public void accept(Object result) {
            Integer actionType = (Integer) result;
            if (actionType == null) {
                VoiceLogger.logWarning("EditButtonView", "button click call back error");
                return;
            }
            VoiceLogger.logInfo("EditButtonView", "deal button click call back: " + actionType);
            if (actionType == 0) {
                showActionPopup();
            } else if (actionType == 1) {
                showMarkList();
            }
        }
    };

    /**
     * 构造方法
     *
     * @param context 上下文参数
     */
    public EditButtonView(Context context) {
        this(context, null);
    }

    public EditButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // Inflated into this view with attachToRoot set, so the returned root is this view and the
        // lookups below search the inflated layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.record_edit_button_layout, this, true);
        findViewById(R.id.tag_list_button);
        // 标记列表按钮
        markListButtonLayout = findViewById(R.id.tag_list_button_layout);
        // 编辑
        editButton = findViewById(R.id.edit_button);
        // 编辑按钮布局
        editButtonLayout = findViewById(R.id.edit_button_layout);
        // A button gets its handler only if the layout contains it; a missing id leaves that
        // button inert.
        if (markListButtonLayout != null) {
            markListButtonLayout.setOnClickListener(v -> onMarkListButtonClick(v));
        }
        if (editButtonLayout != null) {
            editButtonLayout.setOnClickListener(v -> onEditButtonClick(v));
        }
    }

    /**
     * With a listener, the list opens only if the listener calls buttonClickConsumer with 1;
     * otherwise it opens directly.
     */
    private void onMarkListButtonClick(View view) {
        if (buttonClickListener != null) {
            buttonClickListener.onClickButton(1, buttonClickConsumer);
            return;
        }
        showMarkList();
    }

    public final void showMarkList() {
        VoiceLogger.logInfo("EditButtonView", "clickMarkListBtn called");
        // 未打开时重新创建
        if (markListPopup == null || !markListPopup.isShowing()) {
            if (markListPopup != null) {
                // 注意要置空
                markListPopup.dismiss();
                markListPopup = null;
            }
            markListPopup = new TagListPopWindow(getContext(), getRootView());
            // 标记列表点击回调
            markListPopup.setTagOperationCallback(new MarkListItemCallback(this));
        }
        // 不展示选择按钮
        markListPopup.setRadioVisible(false);
        markListPopup.setMarkList(markList);
        markListPopup.showTagList();
    }

    private void onEditButtonClick(View view) {
        if (buttonClickListener != null) {
            buttonClickListener.onClickButton(0, buttonClickConsumer);
            return;
        }
        showActionPopup();
    }

    public final void showActionPopup() {
        // Unlike the mark list, the action popup is always rebuilt, after dismissing any previous
        // instance.
        if (actionPopup != null) {
            // 注意要置空
            actionPopup.dismiss();
            actionPopup = null;
        }
        actionPopup = new EditActionPopup(getContext());
        actionPopup.setAnchorView(rootView.getRootView());
        actionPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        actionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        editButton.getLocationOnScreen(location);
        // Offsets come from the edit button's screen position, with 16dp added to its top. For
        // example, a button at (40, 1200) with the dimension at 48px gives offsets 40 and 1248.
        actionPopup.setVerticalOffset(location[1] + getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
        actionPopup.setHorizontalOffset(location[0]);
        actionPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        actionPopup.setModal(true);
        initActionPopup();
        actionPopup.show();
    }

    /**
     * Must run after actionPopup is created. The order of actionList fixes the positions
     * onActionItemClick switches on: 0 for save, 1 for delete.
     */
    public final void initActionPopup() {
        List<String> actionList = Arrays.asList(getContext().getString(R.string.save_selected_area),
            getContext().getString(R.string.delete_selected_area));
        actionPopup.adapter = new StringListAdapter(actionPopup.context, actionList);
        actionPopup.setAdapter(actionPopup.adapter);
        actionPopup.setOnItemClickListener((parent, view, position, id) -> {
            onActionItemClick(parent, view, position, id);
        });
    }

    private void onActionItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed before dispatch for every position, unknown ones included; without a listener
        // the choice is dropped.
        actionPopup.dismiss();
        switch (position) {
            case 0:
                Log.i("EditButtonView", "click save item");
                if (buttonClickListener != null) {
                    buttonClickListener.onSaveSelectedAudio();
                }
                break;
            case 1:
                Log.i("EditButtonView", "click delete item");
                if (buttonClickListener != null) {
                    buttonClickListener.onDeleteSelectedAudio();
                }
                break;
            default:
                Log.e("EditButtonView", "unKnow position = " + position);
                break;
        }
    }

    /**
     * 设置是否显示剪切按钮
     *
     * @param show 是否显示
     */
    public void setCutButtonVisible(boolean show) {
        if (editButtonLayout != null) {
            editButtonLayout.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * 设置是否显示标记列表按钮
     *
     * @param show 是否显示
     */
    public void setMarkListVisible(boolean show) {
        if (markListButtonLayout != null) {
            markListButtonLayout.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * 设置mark列表
     *
     * @param markList 标记列表
     */
    public void setMaskList(List<VoiceMarkEntity> markList) {
        VoiceLogger.logInfo("EditButtonView", "set mark list");
        // The list's contents are replaced, not the object, so holders of the list from
        // getMarkList see the new marks. Null or empty input leaves it empty.
        this.markList.clear();
        if (markList != null && markList.size() > 0) {
            VoiceLogger.logInfo("EditButtonView", "markList size :" + markList.size());
            this.markList.addAll(markList);
        }
    }

    /**
     * 设置合并文件列表
     *
     * @param list 合并文件列表
     */
    public void setMergedFileList(List<AudioSplitMergedFileInfo> list) {
        // Same in-place rule as setMaskList: the list is always cleared, and refilled only when
        // CommonUtils2.isEmpty reports content.
        mergedFileList.clear();
        if (!CommonUtils2.isEmpty(list)) {
            mergedFileList.addAll(list);
        }
    }

    public List<AudioSplitMergedFileInfo> getAudioSplitFileList() {
        return mergedFileList;
    }

    public List<VoiceMarkEntity> getMarkList() {
        return markList;
    }

    /**
     * With no listener, button clicks open popups directly, and save, delete and mark events stop
     * after local handling.
     */
    public void setOnButtonClickListener(ButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    /**
     * 文件编辑按钮点击回调接口
     */
    public interface ButtonClickListener {
        /**
         * 按钮点击事件
         *
         * @param buttonType 按钮类型
         * @param callback 按钮回调处理
         * */
        void onClickButton(int buttonType, Consumer<Integer> callback);

        /**
         * 标记删除按钮点击事件
         *
         * @param entity 标记对象
         * */
        void onRemoveVoiceMarkInfo(VoiceMarkEntity entity);

        /**
         * 标记重命名按钮点击事件
         *
         * @param entity 标记对象
         * */
        void onRenameVoiceMarkInfo(VoiceMarkEntity entity);

        /**
         * 标记列表项点击事件
         *
         * @param entity 标记对象
         * */
        void onMarkListItemClick(VoiceMarkEntity entity);

        /**
         * 保存选区
         * */
        void onSaveSelectedAudio();

        /**
         * 删除选区
         * */
        void onDeleteSelectedAudio();
    }
}

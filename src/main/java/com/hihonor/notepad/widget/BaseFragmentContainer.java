package com.hihonor.notepad.widget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The split screen of the note list: a left pane (the list) and a right pane (the note) laid out
 * by an HwNoteFragmentLayout, with the folder panel that slides in beside them. The fragments of
 * both panes are placed through the given FragmentManager; everything about the panes themselves
 * is handed on to the layout.
 */
public class BaseFragmentContainer {
    /**
     * Ease-out curve of the pane fades: starts at 20 % speed and settles like a 90 % ease-out.
     */
    public static final Interpolator INTERPOLATOR_20_90 = new PathInterpolator(0.2f, 0f, 0.1f, 1f);

    private final HwNoteFragmentLayout mFragmentLayout;

    private final FragmentManager mFragmentManager;

    public BaseFragmentContainer(Context context, HwNoteFragmentLayout fragmentLayout, FragmentManager fm) {
        this.mFragmentLayout = fragmentLayout;
        this.mFragmentManager = fm;
    }

    /**
     * Puts the first note fragment into the right pane.
     */
    public void initRightContainer(Fragment fragment) {
        replaceRight(fragment);
    }

    /**
     * Opens a fragment in the right pane; subclasses clear the pane's back stack first.
     */
    public void openRightClearStack(Fragment fragment) {
        replaceRight(fragment);
    }

    private void replaceRight(Fragment fragment) {
        if (mFragmentManager == null || fragment == null) {
            return;
        }
        mFragmentManager.beginTransaction()
                .replace(mFragmentLayout.getRightContentID(), fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    public View getFragmentLayout() {
        return mFragmentLayout;
    }

    public FrameLayout getLeftLayout() {
        return mFragmentLayout.getLeftLayout();
    }

    public FrameLayout getRightLayout() {
        return mFragmentLayout.getRightLayout();
    }

    public ImageView getSplitLine() {
        return mFragmentLayout.getSplitLine();
    }

    public View getPhoneExpandBtn() {
        return mFragmentLayout.getPhoneExpandBtn();
    }

    public void setCanMove(boolean canMove) {
        mFragmentLayout.setCanMove(canMove);
    }

    /**
     * Marks which pane has the focus: 0 the left, 1 the right.
     */
    public void setSelectedContainer(int selectedPosition) {
        mFragmentLayout.setSelectedContainer(selectedPosition);
    }

    public void changeScreenMode(boolean isNeedSwitchFull) {
        mFragmentLayout.changeScreenMode(isNeedSwitchFull);
    }

    public void refreshFragmentLayout() {
        mFragmentLayout.refreshFragmentLayout();
    }

    public void refreshCurinView() {
        mFragmentLayout.refreshCurinView();
    }

    public int getColumnsNumber() {
        return mFragmentLayout.calculateColumnsNumber();
    }

    public boolean getmIsExpand() {
        return mFragmentLayout.ismIsExpand();
    }

    public boolean getIsExpandForPhone() {
        return mFragmentLayout.mIsExpandStuteForPhone();
    }

    public void addSlideContent(View content) {
        mFragmentLayout.addSlideContent(content);
    }

    public void addSlideContentForPhone(View content) {
        mFragmentLayout.addSlideContentForPhone(content);
    }

    public void closeFolderLayout(boolean isGoneWithAnimation) {
        mFragmentLayout.closeSlideLayout(isGoneWithAnimation);
    }

    public void closeFolderLayoutForPhone() {
        mFragmentLayout.closeSlideLayoutForPhone();
    }

    public void cancelExpandMoving() {
        mFragmentLayout.cancelExpandMoving();
    }

    public void doExpandToTrue() {
        mFragmentLayout.doExpandToTrue();
    }

    public void doShirkAnimForPhoneClose() {
        mFragmentLayout.doShirkAnimForPhoneClose();
    }

    public void endFullScreenAnimator(boolean isFullScreen) {
        mFragmentLayout.endFullScreenAnimator(isFullScreen);
    }

    public void onExpandCallback(HwNoteFragmentLayout.ExpandCallback callback) {
        mFragmentLayout.onExpandCallback(callback);
    }

    public void setSplitMode(int splitMode) {
        mFragmentLayout.setSplitMode(splitMode);
    }

    public void showSlideMaskView(boolean isShow) {
        mFragmentLayout.showSlideMaskView(isShow, false);
    }

    public void showSlideMaskView(boolean isShow, boolean isDelayExit) {
        mFragmentLayout.showSlideMaskView(isShow, isDelayExit);
    }

    public void switchShowMode(boolean screenBigEnough) {
        mFragmentLayout.switchShowMode(screenBigEnough);
    }

    public void updateFloatingActionButton(boolean isDelayExit) {
        mFragmentLayout.updateFloatingActionButton(isDelayExit);
    }
}

/*
 * Holds the current scan state and moves between the idle, capture, edit and preview states by
 * integer code, pausing the old state before resuming the new one. Each state object is created on
 * first use and then reused, so setContext must be called before any state that takes the
 * DocContext is first built. showResult hands a detection result to the result component and then
 * switches to the preview state.
 */
package com.hihonor.android.notepad.scandocument.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.example.android.notepad.logging.AppLogger;
import com.hihonor.android.notepad.scandocument.state.DocState;
import com.hihonor.android.notepad.scandocument.state.EditState;
import com.hihonor.android.notepad.scandocument.state.CaptureState;
import com.hihonor.android.notepad.scandocument.state.IdleState;
import com.hihonor.android.notepad.scandocument.state.PreviewState;
import com.hihonor.android.notepad.scandocument.state.ScanComponent;
import com.hihonor.android.notepad.scandocument.state.ScanState;
import com.hihonor.android.notepad.scandocument.control.DocContext;
import com.hihonor.android.notepad.scandocument.control.DocDetector;

/**
 * Switches between the scan states.
 *
 */
public class DrComponent extends RelativeLayout implements ScanComponent {
    private static final String TAG = DrComponent.class.getSimpleName();

    private DocState currentState;

    private DocContext mContext;

    private IdleState idleState;
    private EditState editState;
    private PreviewState resultState;
    private CaptureState captureState;

    public DrComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * changeState
     *
     * @param state need changeState
     */
    public void changeState(int state) {
        // Codes are 1 for capture, 2 for edit and 3 for preview; any other value logs and falls
        // back to idle.
        ScanState toState;
        switch (state) {
            case 1:
                if (captureState == null) {
                    captureState = new CaptureState(mContext, this);
                }
                toState = captureState;
                break;
            case 2:
                if (editState == null) {
                    editState = new EditState(mContext, this);
                }
                toState = editState;
                break;
            case 3:
                if (resultState == null) {
                    resultState = new PreviewState(mContext, this);
                }
                toState = resultState;
                break;
            default:
                AppLogger.i(TAG, "getState: invalid brance");
                if (idleState == null) {
                    idleState = new IdleState(this);
                }
                toState = idleState;
                break;
        }

        // Moving from edit back to capture is only logged; the switch still goes ahead.
        boolean isEditCameraChange = false;
        if (currentState instanceof EditState && toState instanceof CaptureState) {
            isEditCameraChange = true;
        }
        if (isEditCameraChange) {
            AppLogger.w(TAG, "changeState roll back");
        }

        // Because states are cached, asking for the current code again finds the same object, and
        // the method returns without pausing or resuming it.
        if (currentState == toState) {
            AppLogger.w(TAG, "changeState same state : " + currentState);
            return;
        }

        // The old state is paused before the new one resumes; on the first change there is no old
        // state to pause.
        if (currentState != null) {
            currentState.onPause();
        }
        AppLogger.i(TAG, "changeState from : " + currentState + " to : " + toState);
        currentState = toState;
        currentState.onResume();
    }

    /**
     * getCurrentState
     *
     * @return DocState
     */
    public DocState getCurrentState() {
        return currentState;
    }

    public void toEditState() {
        changeState(2);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * setContext
     *
     * @param context Need to set the value of the member variable DocContext mContext
     */
    public void setContext(DocContext context) {
        this.mContext = context;
    }

    public void showResult(DocDetector.DetectResult2 result) {
        // The result component is skipped when it is absent, but the switch to preview happens
        // either way.
        if (mContext.getResultComponent() != null) {
            mContext.getResultComponent().showResult(result);
        }
        changeState(3);
    }
}

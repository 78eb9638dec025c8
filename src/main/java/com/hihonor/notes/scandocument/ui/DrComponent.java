/*
 * Runs the scan screen's state machine: changeState maps an integer to a ScanState, pauses the
 * current state and resumes the new one. States 1, 2 and 3 map to StateOne, StateTwo and
 * PreviewState. Each is created once, on first request, with the ScanController and this owner,
 * and is then reused. Any other value maps to a shared DefaultState. setContext must run before
 * the first request for states 1 to 3, because the controller is captured when a state is created.
 */
package com.hihonor.notes.scandocument.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hihonor.notes.scandocument.control.DetectResults;
import com.hihonor.notes.scandocument.control.ScanController;
import com.hihonor.notes.scandocument.state.DefaultState;
import com.hihonor.notes.scandocument.state.PreviewState;
import com.hihonor.notes.scandocument.state.ScanState;
import com.hihonor.notes.scandocument.state.StateOne;
import com.hihonor.notes.scandocument.state.StateOwner;
import com.hihonor.notes.scandocument.state.StateTwo;

import selbetra.AppLogger;

public class DrComponent extends RelativeLayout implements StateOwner {
    private static final String TAG = DrComponent.class.getSimpleName();
    private StateOne stateOne;
    private StateTwo stateTwo;
    private PreviewState stateThree;
    private DefaultState defaultState;
    private ScanState currentState;
    private ScanController scanController;

    public DrComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ScanState getState(int state) {
        ScanState result;
        switch (state) {
            case 1:
                if (stateOne == null) {
                    stateOne = new StateOne(scanController, this);
                }
                result = stateOne;
                break;
            case 2:
                if (stateTwo == null) {
                    stateTwo = new StateTwo(scanController, this);
                }
                result = stateTwo;
                break;
            case 3:
                if (stateThree == null) {
                    stateThree = new PreviewState(scanController, this);
                }
                result = stateThree;
                break;
            default:
                AppLogger.info(TAG, "getState: invalid brance");
                if (defaultState == null) {
                    defaultState = new DefaultState(this);
                }
                result = defaultState;
                break;
        }
        return result;
    }

    public void changeState(int state) {
        ScanState targetState = getState(state);
        // Going from StateTwo back to StateOne is only logged as a warning; the switch still
        // happens.
        if ((currentState instanceof StateTwo) && (targetState instanceof StateOne)) {
            AppLogger.warn(TAG, "changeState roll back");
        }
        // Asking for the active state returns early, so onPause and onResume are never called on
        // the same object for a non-change.
        if (currentState == targetState) {
            AppLogger.warn(TAG, "changeState same state : " + currentState);
            return;
        }
        // currentState is null before the first change, so the first switch only calls onResume.
        if (currentState != null) {
            currentState.onPause();
        }
        AppLogger.info(TAG, "changeState from : " + currentState + " to : " + targetState);
        currentState = targetState;
        currentState.onResume();
    }

    public void resetState() {
        // This goes through changeState, so it does nothing when StateTwo is already active.
        changeState(2);
    }

    public ScanState getCurrentState() {
        return currentState;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * set Context
     */
    public void setContext(ScanController con) {
        this.scanController = con;
    }

    /**
     * show Result
     */
    public void showResult(DetectResults.ScanResult images) {
        // The result goes to the controller's result view when there is one, and the switch to
        // state 3 happens either way.
        if (scanController.getResultView() != null) {
            scanController.getResultView().showResult(images);
        }
        changeState(3);
    }
}

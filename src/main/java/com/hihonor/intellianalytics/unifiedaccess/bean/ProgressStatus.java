/*
 * Holds one progress report: the stage, the service error code, an algorithm sub-stage label and a
 * percent. WebSocketProxy creates one on open and receives others inside parsed ProgQueryResp
 * messages, then passes them to AbstractStatusCallback.
 */
package com.hihonor.intellianalytics.unifiedaccess.bean;

/**
 * 上传、算法、当前进度消息对象
 *
 */
public class ProgressStatus {

    /**
     * Leaves code and percent at 0 and algoSubStage null.
     */
    public ProgressStatus(Stage stage) {
        this.stage = stage;
    }

    /**
     * 算法处于的阶段
     */

    public enum Stage {

        UPLOADING,

        ALGO_PROCESSING,

        DOWNLOADING,

        /**
         * AbstractStatusCallback logs durations on ERROR, and WebSocketProxy logs the code on
         * ERROR; FINISHED is not timed.
         */
        ERROR,

        FINISHED
    }

    /** 当前文件的状态 */
    public Stage stage;

    public String getAlgoSubStage() {
        return algoSubStage;
    }

    public void setAlgoSubStage(String algoSubStage) {
        this.algoSubStage = algoSubStage;
    }

    public String algoSubStage;

    /** 服务返回的错误码 */
    public long code;

    public void setCode(long code) {
        this.code = code;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    /** 百分比 */
    public int percent;

    public ProgressStatus(Stage stage, long code, String algoSubStage, int percent) {
        this.stage = stage;
        this.code = code;
        this.algoSubStage = algoSubStage;
        this.percent = percent;

    }

    /**
     * algoSubStage stays null with this constructor.
     */
    public ProgressStatus(Stage stage, long code, int percent) {
        this.stage = stage;
        this.code = code;
        this.percent = percent;

    }

    /**
     * Despite the parameter name, any stage is accepted; code is always set to 0.
     */
    public ProgressStatus(Stage fail, int percent) {
        stage = fail;
        code = 0;
        this.percent = percent;
    }

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public long getCode() {
        return code;
    }

    public int getPercent() {
        return percent;
    }
}

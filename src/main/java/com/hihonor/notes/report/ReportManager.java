/*
 * Process-wide holder for one report's mode, start and end times, status, result code, retry
 * count, name and message, reached through getInstance. Callers write the fields through setters
 * and read them back through getters, and reset returns every field to its starting value. The
 * fields are plain and unsynchronized, so all callers share and overwrite one set of values.
 */
package com.hihonor.notes.report;

public class ReportManager {
    private int mode;
    private long startTime = 0;
    private long endTime = 0;
    private int status;
    private int resultCode;
    private int retryCount;
    private String reportName;
    private String message;

    /**
     * The nested holder class is initialized on the first getInstance call, so JVM class
     * initialization yields a single instance without explicit locking.
     */
    private static final class InstanceHolder {
        private static final ReportManager instance = new ReportManager();
        static ReportManager getInstance(){
            return instance;
        }
    }

    public static ReportManager getInstance(){
        return InstanceHolder.getInstance();
    }

    public long getStartTime(){
        return startTime;
    }

    public long getEndTime(){
        return endTime;
    }

    /**
     * Raw difference of the two fields; if setEndTime was never called after setStartTime, for
     * example start 1000 and end 0, the result is -1000.
     */
    public long getDuration(){
        return endTime - startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getReportName() {
        return reportName;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getMode() {
        return mode;
    }

    public void reset(){
        startTime = 0;
        endTime = 0;
        status = -1;
        resultCode = -1;
        mode = 0;
        retryCount = 0;
        reportName = null;
        message = null;
    }

    public void setReportName(String reportName){
        this.reportName = reportName;
    }

    public void setResultCode(int resultCode){
        this.resultCode = resultCode;
    }

    public void setMessage(String message){
        this.message = message;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setStatus(int status){
        this.status = status;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEndTime(long endTime){
        this.endTime = endTime;
    }

    public void setStartTime(long startTime){
        this.startTime = startTime;
    }

    private ReportManager(){}
}

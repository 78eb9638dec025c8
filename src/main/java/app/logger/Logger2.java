/*
 * Filters log calls for one fixed tag and forwards them to a replaceable printer. Each public
 * level method funnels into log with an android.util.Log priority, and nothing is printed until
 * setEnabled(true) is called.
 */
package app.logger;

public class Logger2 {
    private final String tag;
    private volatile LogPrinter printer = LogPrinter.DEFAULT_PRINTER;
    private volatile boolean enabled = false;

    public Logger2(String receiverTag) {
        this.tag = receiverTag;
    }

    private void log(int level, String subTag, String msg, Throwable throwable) {
        // Both fields are volatile, so a change made by the synchronized setters is seen here
        // without locking; a null printer silences output even when enabled.
        if (this.enabled && this.printer != null) {
            this.printer.println(level, this.tag, subTag, msg, throwable);
        }
    }

    public void debug(String subTag, String msg) {
        this.debug(subTag, msg, (Throwable)null);
    }

    public void debug(String subTag, String msg, Throwable throwable) {
        // 3, 4, 5 and 6 in these methods are the Log.DEBUG, INFO, WARN and ERROR priorities.
        this.log(3, subTag, msg, throwable);
    }

    public void error(String subTag, String msg) {
        this.error(subTag, msg, (Throwable)null);
    }

    public void error(String subTag, String msg, Throwable throwable) {
        this.log(6, subTag, msg, throwable);
    }

    public void info(String subTag, String msg) {
        this.info(subTag, msg, (Throwable)null);
    }

    public void info(String subTag, String msg, Throwable throwable) {
        this.log(4, subTag, msg, throwable);
    }

    public synchronized void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public void warn(String subTag, String msg) {
        this.warn(subTag, msg, (Throwable)null);
    }

    public void warn(String subTag, String msg, Throwable throwable) {
        this.log(5, subTag, msg, throwable);
    }

    public synchronized void setDevLogger(LogPrinter printer) {
        this.printer = printer;
    }

}

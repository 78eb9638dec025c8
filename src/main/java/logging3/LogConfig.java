package logging3;

/**
 * Mutable output settings shared with the printer that returns them from tag(); setters return
 * this for chaining. Defaults show thread, caller and body, with level 2 and offset 0.
 * DefaultLogPrinter reads the sink and the thread flag.
 */
public final class LogConfig {
  private LogSink sink;
  private int     logLevel    = 2;
  private boolean showThread  = true;
  private boolean showCaller = true;
  private boolean showBody   = true;
  private int     stackOffset = 0;

  public LogSink getSink() {
    return sink;
  }

  public LogConfig hideBody() {
    showBody = false;
    return this;
  }

  public LogConfig hideCaller() {
    showCaller = false;
    return this;
  }

  public LogConfig hideThread() {
    showThread = false;
    return this;
  }

  public boolean isShowThread() {
    return showThread;
  }

  public LogConfig setSink(LogSink sink) {
    this.sink = sink;
    return this;
  }

  public LogConfig setLogLevel(int level) {
    this.logLevel = level;
    return this;
  }

  public LogConfig setStackOffset(int offset) {
    this.stackOffset = offset;
    return this;
  }
}

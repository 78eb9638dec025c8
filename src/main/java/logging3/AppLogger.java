/*
 * Static logging entry point that forwards to LogManager and its single printer. initialize or
 * initializeWith configures that printer's shared LogConfig once, and later calls return without
 * effect. Debug output is dropped while enabled is false, whereas info, warn and error always go
 * through. A per-thread tag kept here is read by DefaultLogPrinter when it builds each line's
 * prefix.
 */
package logging3;

import java.util.function.Supplier;

/**
 * 全局日志封装
 */
public class AppLogger {
  public static boolean enabled = true;
  private static final ThreadLocal<String> threadTag = new ThreadLocal<>();
  private static final Object              lock      = new Object();
  private static       boolean             initialized;

  /** 拼前缀 */
  private static String withTag(String tag, String message) {
    // A null tag leaves the message unchanged; tag "Net" with "up" gives "Net: up".
    return tag == null ? message : (tag + ": " + message);
  }

  public static void clearThreadTag() {
    threadTag.remove();
  }

  public static void debug(String message, Object... objects) {
    if (enabled) LogManager.debug(message, objects);
  }

  public static void debugLazy(Supplier<String> msg) {
    // The supplier runs only when debug output is on, and its text goes on with no arguments, so
    // the printer does not pass it through String.format.
    if (enabled) debug(msg.get());
  }

  public static void debugTagged(String tag, String message, Object... objects) {
    debug(withTag(tag, message), objects);
  }

  public static void error(String message, Object... objects) {
    LogManager.error(message, objects);
  }

  public static void errorWithTag(String tag, String message, Object... objects) {
    LogManager.error(withTag(tag, message), objects);
  }

  public static String getThreadTag() {
    return threadTag.get();
  }

  public static void info(String message, Object... objects) {
    LogManager.info(message, objects);
  }

  public static void initializeWith(String tag, int flags, LogSink sink, boolean enabled) {
    synchronized (lock) {
      if (initialized) return;
      initialized = true;
      AppLogger.enabled = enabled;

      LogConfig config = LogManager.tag(tag);
      config.setSink(sink);
      config.setStackOffset(1);
      config.setLogLevel(1);

      // Each set bit keeps a detail: 1 the thread name, 2 the caller, 4 the body; flags 5 keeps
      // thread and body but hides the caller.
      if ((flags & 1) == 0) {
        config.hideThread();
      }
      if ((flags & 2) == 0) {
        config.hideCaller();
      }
      if ((flags & 4) == 0) {
        config.hideBody();
      }
    }
  }

  public static void initialize(String tag, LogSink sink) {
    // Passes flags 0 and enabled false, so all three details are hidden and debug calls are
    // dropped.
    initializeWith(tag, 0, sink, false);
  }

  public static void infoTagged(String tag, String message, Object... objects) {
    LogManager.info(withTag(tag, message), objects);
  }

  public static void errorTagged(String tag, String message, Object... objects) {
    LogManager.error(withTag(tag, message), objects);
  }

  public static void setThreadTag(String tag) {
    threadTag.set(tag);
  }

  public static void warn(String message, Object... objects) {
    LogManager.warn(message, objects);
  }

  public static void warnTagged(String tag, String message, Object... objects) {
    LogManager.warn(withTag(tag, message), objects);
  }
}

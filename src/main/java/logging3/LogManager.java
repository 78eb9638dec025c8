package logging3;

/**
 * Package-private static bridge from AppLogger to one DefaultLogPrinter created when the class
 * loads. Every level call goes to that printer, and tag() returns its shared LogConfig, so
 * settings made there apply to all later messages.
 */
class LogManager {
  private static final LogPrinter printer = new DefaultLogPrinter();

  /** 定义debug级别的log */
  public static void debug(String message, Object... objects) {
    printer.debug(message, objects);
  }

  /** 定义error 级别的log */
  public static void error(String message, Object... objects) {
    printer.error(message, objects);
  }

  /** 定义info 级别的log */
  public static void info(String message, Object... objects) {
    printer.info(message, objects);
  }

  public static LogConfig tag(String tag) {
    return printer.tag(tag);
  }

  /** 定义warning 级别的log */
  public static void warn(String message, Object... objects) {
    printer.warn(message, objects);
  }
}

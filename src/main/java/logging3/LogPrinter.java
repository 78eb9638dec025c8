package logging3;

/**
 * Messages are format strings. Arguments are applied only when objects are given.
 */
public interface LogPrinter {
  /** 定义debug log */
  void debug(String message, Object... objects);

  /** log tag */
  LogConfig tag(String tag);

  /** 定义error log */
  void error(String message, Object... objects);

  /** 定义info log */
  void info(String message, Object... objects);

  /** 定义warning 级别的log */
  void warn(String message, Object... objects);
}

/*
 * Receives finished text with the printer's tag, one method per level.
 */
package logging3;

/** 日志输出通道，可自定义 */
public interface LogSink {
  void debug(String tag, String message);

  void error(String tag, String message);

  void info(String tag, String message);

  void verbose(String tag, String message);

  void warn(String tag, String message);
}

/*
 * Turns each log call into text for the sink held in its own LogConfig. A call formats the
 * message, adds a prefix of thread name and thread tag, splits text over 4000 UTF-8 bytes into
 * pieces and dispatches each piece by level. All of it runs under one lock, so pieces of different
 * messages do not interleave; the nested synchronized blocks work because Java monitors are
 * reentrant.
 */
package logging3;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class DefaultLogPrinter implements LogPrinter {
  private String currentTag;
  private final LogConfig config = new LogConfig();
  private final Object    lock   = new Object();

  DefaultLogPrinter() {
    // tag() ignores a blank tag, so currentTag stays null until a non-blank tag is set.
    this.tag("");
  }

  private String buildPrefix() {
    StringBuilder builder = new StringBuilder();

    // With thread name "main" and thread tag "req" the prefix is "[main]<req>", and the line
    // becomes "[main]<req>: text".
    if (config.isShowThread()) {
      builder.append("[")
             .append(Thread.currentThread().getName())
             .append("]");
    }

    String threadTag = AppLogger.getThreadTag();
    if (threadTag != null && !threadTag.isEmpty()) {
      builder.append("<")
             .append(threadTag)
             .append(">");
    }
    return builder.toString();
  }

  private String format(String message, Object... args) {
    // Without arguments the message is returned as it is, so a literal '%' is not interpreted;
    // with arguments, Locale.ENGLISH fixes number formatting.
    if (args == null || args.length == 0) return message;
    return String.format(Locale.ENGLISH, message, args);
  }

  private void printChunked(int level, String tag, String message) {
    synchronized (lock) {
      // Null or empty text, including a null message logged with no arguments, produces no output.
      if (message == null || message.length() == 0) return;

      String prefix = buildPrefix();
      if (!prefix.isEmpty()) {
        message = prefix + ": " + message;
      }

      byte[] raw;
      try {
        raw = message.getBytes("utf-8");
      }
      catch (IOException exception) {
        // getBytes with a charset name declares UnsupportedEncodingException, an IOException; in
        // that case the message is dropped.
        return;
      }

      int total = raw.length;
      // Messages over 4000 UTF-8 bytes go out in pieces of at most 4000 bytes, cut between
      // characters. For example, 9000 bytes of ASCII are sent as 4000, 4000 and 1000.
      if (total > 4000) {
        int pos = 0;
        while (pos < total) {
          // UTF-8 continuation bytes match 10xxxxxx, so size shrinks until the next piece starts
          // on a character's first byte; size > 1 keeps it from shrinking to nothing.
          int size = Math.min(total - pos, 4000);
          while (pos + size < total && size > 1 && (raw[pos + size] & 0xC0) == 0x80) size--;
          String chunk = new String(raw, pos, size, StandardCharsets.UTF_8);
          dispatch(level, tag, chunk);
          pos += size;
        }
      }
      else {
        dispatch(level, tag, message);
      }
    }
  }

  private void log(int level, String message, Object... args) {
    synchronized (lock) {
      String formatted = format(message, args);
      printChunked(level, currentTag, formatted);
    }
  }

  private void dispatch(int level, String tag, String msg) {
    LogSink sink = config.getSink();

    // Without a sink the text is discarded; DEBUG and any unlisted level go to sink.debug.
    if (sink != null) {
      switch (level) {
        case Log.INFO:
          sink.info(tag, msg);
          break;
        case Log.WARN:
          sink.warn(tag, msg);
          break;
        case Log.ERROR:
          sink.error(tag, msg);
          break;
        case Log.VERBOSE:
          sink.verbose(tag, msg);
          break;
        default:
          sink.debug(tag, msg);
          break;
      }

    }
  }

  /** 定义debug级别的log */
  @Override public void debug(String message, Object... objects) {
    log(Log.DEBUG, message, objects);
  }

  /** 定义error 级别的log */
  @Override public void error(String message, Object... objects) {
    log(Log.ERROR, message, objects);
  }

  /** 定义info级别的log */
  @Override public void info(String message, Object... objects) {
    log(Log.INFO, message, objects);
  }

  @Override public LogConfig tag(String tag) {
    if (tag != null && tag.trim().length() > 0) {
      this.currentTag = tag;
    }
    return config;
  }

  /** 定义警告级别log */
  @Override public void warn(String message, Object... objects) {
    log(Log.WARN, message, objects);
  }
}

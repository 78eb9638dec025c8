/*
 * Runtime exception that carries a growing block of context lines alongside its message and stack
 * trace. withContext either reuses an existing ContextException or wraps another throwable, then
 * appends one line. Both printStackTrace overrides print the context after the normal trace.
 */
package error;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ContextException extends RuntimeException {
	/** Error context */
	private StringBuffer context;

	public ContextException(String message) {
		this(message, null);
	}

	public ContextException(Throwable cause) {
		this(null, cause);
	}

	public ContextException(String message, Throwable cause) {
		// With no message, the cause's message is used. If both the message and the cause are
		// null, the message is null.
		super(message == null ? (cause == null ? null : cause.getMessage())
				: message, cause);

		// A wrapped ContextException's context is copied as text, with 200 spare characters. Lines
		// added later to either exception do not appear in the other.
		if (cause instanceof ContextException) {
			String causeContext = ((ContextException) cause).context.toString();

			this.context = new StringBuffer(causeContext.length() + 200);
			this.context.append(causeContext);
		} else {
			this.context = new StringBuffer(200);
		}
	}

	/**
	 * When the cause is already a ContextException, that same object gets the new line and is
	 * returned, so no new exception is created.
	 */
	public static ContextException withContext(Throwable cause, String message) {
		ContextException ce;

		if (cause instanceof ContextException) {
			ce = (ContextException) cause;
		} else {
			ce = new ContextException(cause);
		}

		ce.addContext(message);

		return ce;
	}

	/** Adds to the context information for this exception. */
	public void addContext(String message) {
		if (message == null) {
			throw new NullPointerException("str == null");
		}

		context.append(message);

		// Ends each entry with exactly one newline: adding "a" and then "b\n" gives "a\nb\n".
		if (!message.endsWith("\n")) {
			context.append('\n');
		}
	}

	@Override
	public void printStackTrace(PrintStream out) {
		super.printStackTrace(out);
		out.println(context);
	}

	@Override
	public void printStackTrace(PrintWriter writer) {
		super.printStackTrace(writer);
		writer.println(context);
	}
}

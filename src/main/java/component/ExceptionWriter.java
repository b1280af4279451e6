/*
 * Formats an exception with its stack trace and an optional note as text, then appends it to a log
 * file through StringOutputAdapter; the file is Exception.log unless another is given.
 */
package component;

import java.io.IOException;

public class ExceptionWriter {
	protected ExceptionWriter() {}
	
	public static void append(Exception e) {
		append(e, null, "Exception.log");
	}
	
	public static void append(Exception e, String msg) {
		append(e, msg, "Exception.log");
	}
	
	public static void append(Exception e, String msg, String file) {
		// A null exception writes nothing.
		if (e == null) return;
		
		StackTraceElement[] element = e.getStackTrace();
		StringBuilder sb = new StringBuilder();
		
		sb.append(e.toString()).append('\n');
		int len = element.length;
		for (int i = 0; i < len; i++) {
			sb.append("  at ");
			sb.append(element[i].getClassName());
			sb.append(".").append(element[i].getMethodName());
			sb.append("(").append(element[i].getFileName()).append(")");
			sb.append(":").append(element[i].getLineNumber()).append('\n');
		}
		
		// An empty note is left out, the same as a null one.
		if (msg != null && msg.length() > 0) {
			sb.append("  additional info : ");
			sb.append(msg).append('\n');
		}
		
		try {
			StringOutputAdapter.appendString(file, sb.toString());
		} catch (IOException ex) {
			// Write failures go to standard error and are not thrown to the caller.
			ex.printStackTrace();
		}
	}
}

/*
 * Writes text to a file, either replacing its contents or appending to them, in a given charset or
 * the platform default. Each public method checks its arguments and opens a FileOutputStream in
 * overwrite or append mode. It then hands the stream to the private writeStrings, which writes
 * each string followed by the platform line separator and closes the stream. A single text is
 * first split at '\n', so its lines end with the platform separator.
 */
package component;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public final class StringOutputAdapter {
	private StringOutputAdapter() {}
	
	///////////////////////////////////////////////////////////////////////////////////////
	/////////////////////// Adapter Override Methods of Write Method //////////////////////
	///////////////////////////////////////////////////////////////////////////////////////
	
	public static void writeString(String filename, String text) throws IOException {
		// Null or empty text returns before the filename check, so no file is opened or truncated
		// and a null name raises nothing.
		if (text == null || text.length() == 0) return;
		if (filename == null) throw new NullPointerException();
		// A limit of -1 keeps trailing empty pieces: "a\nb\n" gives ["a", "b", ""], which is
		// written as a, separator, b, separator, separator.
		String[] texts = text.split("\n", -1);
		// The false flag truncates an existing file; opening can fail with FileNotFoundException
		// before anything is written.
		writeStrings(new FileOutputStream(filename, false), texts, Charset.defaultCharset());
	}
	
	public static void writeString(String filename, String text, Charset charset) throws IOException {
		if (text == null || text.length() == 0) return;
		if (filename == null) throw new NullPointerException();
		String[] texts = text.split("\n", -1);
		Charset cs;
		// A null charset falls back to the platform default, as in every overload that takes one.
		if (charset == null) {
			cs = Charset.defaultCharset();
		} else {
			cs = charset;
		}
		writeStrings(new FileOutputStream(filename, false), texts, cs);
	}
	
	public static void writeStrings(String filename, String[] texts) throws IOException {
		// An empty array leaves the file untouched, and each element must be non-null because
		// writeStrings reads its length.
		if (texts == null || texts.length == 0) return;
		if (filename == null) throw new NullPointerException();
		writeStrings(new FileOutputStream(filename, false), texts, Charset.defaultCharset());
	}
	
	public static void writeStrings(String filename, String[] texts, Charset charset) throws IOException {
		if (texts == null || texts.length == 0) return;
		if (filename == null) throw new NullPointerException();
		Charset cs;
		if (charset == null) {
			cs = Charset.defaultCharset();
		} else {
			cs = charset;
		}
		writeStrings(new FileOutputStream(filename, false), texts, cs);
	}
	
	/**
	 * The File overloads follow the same checks and steps as the filename ones.
	 */
	public static void writeString(File file, String text) throws IOException {
		if (text == null || text.length() == 0) return;
		if (file == null) throw new NullPointerException();
		String[] texts = text.split("\n", -1);
		writeStrings(new FileOutputStream(file, false), texts, Charset.defaultCharset());
	}
	
	public static void writeString(File file, String text, Charset charset) throws IOException {
		if (text == null || text.length() == 0) return;
		if (file == null) throw new NullPointerException();
		String[] texts = text.split("\n", -1);
		Charset cs;
		if (charset == null) {
			cs = Charset.defaultCharset();
		} else {
			cs = charset;
		}
		writeStrings(new FileOutputStream(file, false), texts, cs);
	}
	
	public static void writeStrings(File file, String[] texts) throws IOException {
		if (texts == null || texts.length == 0) return;
		if (file == null) throw new NullPointerException();
		writeStrings(new FileOutputStream(file, false), texts, Charset.defaultCharset());
	}

	public static void writeStrings(File file, String[] texts, Charset charset) throws IOException {
		if (texts == null || texts.length == 0) return;
		if (file == null) throw new NullPointerException();
		Charset cs;
		if (charset == null) {
			cs = Charset.defaultCharset();
		} else {
			cs = charset;
		}
		writeStrings(new FileOutputStream(file, false), texts, cs);
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////
	//////////////////////// Adapter Override Methods of Append Method ////////////////////
	///////////////////////////////////////////////////////////////////////////////////////
	
	public static void appendString(String filename, String text) throws IOException {
		if (text == null || text.length() == 0) return;
		if (filename == null) throw new NullPointerException();
		String[] texts = text.split("\n", -1);
		// The true flag opens the file for appending and creates it if absent. The text always
		// ends with a separator, so the next append starts on a fresh line.
		writeStrings(new FileOutputStream(filename, true), texts, Charset.defaultCharset());
	}
	
	public static void appendString(String filename, String text, Charset charset) throws IOException {
		if (text == null || text.length() == 0) return;
		if (filename == null) throw new NullPointerException();
		String[] texts = text.split("\n", -1);
		Charset cs;
		if (charset == null) {
			cs = Charset.defaultCharset();
		} else {
			cs = charset;
		}
		writeStrings(new FileOutputStream(filename, true), texts, cs);
	}
	
	public static void appendStrings(String filename, String[] texts) throws IOException {
		if (texts == null || texts.length == 0) return;
		if (filename == null) throw new NullPointerException();
		writeStrings(new FileOutputStream(filename, true), texts, Charset.defaultCharset());
	}
	
	public static void appendStrings(String filename, String[] texts, Charset charset) throws IOException {
		if (texts == null || texts.length == 0) return;
		if (filename == null) throw new NullPointerException();
		Charset cs;
		if (charset == null) {
			cs = Charset.defaultCharset();
		} else {
			cs = charset;
		}
		writeStrings(new FileOutputStream(filename, true), texts, cs);
	}
	
	public static void appendString(File file, String text) throws IOException {
		if (text == null || text.length() == 0) return;
		if (file == null) throw new NullPointerException();
		String[] texts = text.split("\n", -1);
		writeStrings(new FileOutputStream(file, true), texts, Charset.defaultCharset());
	}
	
	public static void appendString(File file, String text, Charset charset) throws IOException {
		if (text == null || text.length() == 0) return;
		if (file == null) throw new NullPointerException();
		String[] texts = text.split("\n", -1);
		Charset cs;
		if (charset == null) {
			cs = Charset.defaultCharset();
		} else {
			cs = charset;
		}
		writeStrings(new FileOutputStream(file, true), texts, cs);
	}
	
	public static void appendStrings(File file, String[] texts) throws IOException {
		if (texts == null || texts.length == 0) return;
		if (file == null) throw new NullPointerException();
		writeStrings(new FileOutputStream(file, true), texts, Charset.defaultCharset());
	}
	
	public static void appendStrings(File file, String[] texts, Charset charset) throws IOException {
		if (texts == null || texts.length == 0) return;
		if (file == null) throw new NullPointerException();
		Charset cs;
		if (charset == null) {
			cs = Charset.defaultCharset();
		} else {
			cs = charset;
		}
		writeStrings(new FileOutputStream(file, true), texts, cs);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////// Main Write Method ////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////
	
	private static void writeStrings(FileOutputStream out, String[] texts, Charset charset) throws IOException {
		// Stays null if building the writer fails, which the finally block checks before flushing
		// or closing.
		BufferedWriter writer = null;
		
		try {
			// Closing the BufferedWriter also closes the wrapped stream, so this method owns the
			// stream it is given.
			writer = new BufferedWriter(new OutputStreamWriter(out, charset));
			
			for (int i = 0, len = texts.length; i < len; i++) {
				// Writes each element in full, and newLine adds the line separator from the
				// line.separator property after it.
				writer.write(texts[i], 0, texts[i].length());
				writer.newLine();
			}
		} catch (FileNotFoundException e) {
			throw new IOException(e.toString());
		} finally {
			try {
				// The flush sits in its own try so the close below still runs if it throws; a
				// flush failure goes on to the caller.
				if (writer != null) writer.flush();
			} finally {
				try {
					if (writer != null) writer.close();
				} catch (IOException e) {
					// A failure while closing is logged through ExceptionWriter and not thrown, so
					// the caller sees success once the data has been flushed.
					ExceptionWriter.append(e);
				}
			}
		}
	}
}

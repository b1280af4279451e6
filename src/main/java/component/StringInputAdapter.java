/*
 * Static helpers that read text from a file name, File or URL and return either the whole content
 * as one string or an array with one element per line. Each public overload opens an input stream,
 * uses the platform default charset when the charset is null, and passes the stream to one of two
 * private readers. From then on those readers own the stream and close it in finally. They report
 * close failures through ExceptionWriter instead of throwing them.
 */
package component;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;

public final class StringInputAdapter {
	/**
	 * The private constructor keeps the class from being instantiated, since every member is
	 * static.
	 */
	private StringInputAdapter() {}
	
	///////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////// Adapter Methods ///////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////
	
	public static String readString(String filename) throws IOException {
		// A null name fails here with NullPointerException before any stream is opened.
		if (filename == null) throw new NullPointerException();
		return readString(new FileInputStream(filename), Charset.defaultCharset());
	}
	
	public static String readString(String filename, Charset charset) throws IOException {
		if (filename == null) throw new NullPointerException();
		Charset cs;
		if (charset == null) {
			cs = Charset.defaultCharset();
		} else {
			cs = charset;
		}
		return readString(new FileInputStream(filename), cs);
	}
	
	public static String[] readStrings(String filename) throws IOException {
		if (filename == null) throw new NullPointerException();
		return readStrings(new FileInputStream(filename), Charset.defaultCharset());
	}
	
	public static String[] readStrings(String filename, Charset charset) throws IOException {
		if (filename == null) throw new NullPointerException();
		Charset cs;
		if (charset == null) {
			cs = Charset.defaultCharset();
		} else {
			cs = charset;
		}
		return readStrings(new FileInputStream(filename), cs);
	}
	
	public static String readString(File file) throws IOException {
		if (file == null) throw new NullPointerException();
		return readString(new FileInputStream(file), Charset.defaultCharset());
	}
	
	public static String readString(File file, Charset charset) throws IOException {
		if (file == null) throw new NullPointerException();
		Charset cs;
		if (charset == null) {
			cs = Charset.defaultCharset();
		} else {
			cs = charset;
		}
		return readString(new FileInputStream(file), cs);
	}
	
	public static String[] readStrings(File file) throws IOException {
		if (file == null) throw new NullPointerException();
		return readStrings(new FileInputStream(file), Charset.defaultCharset());
	}
	
	public static String[] readStrings(File file, Charset charset) throws IOException {
		if (file == null) throw new NullPointerException();
		Charset cs;
		if (charset == null) {
			cs = Charset.defaultCharset();
		} else {
			cs = charset;
		}
		return readStrings(new FileInputStream(file), cs);
	}
	
	/**
	 * There is no null check, so a null url fails with NullPointerException from openStream.
	 */
	public static String readString(URL url) throws IOException {
		return readString(url.openStream(), Charset.defaultCharset());
	}
	
	public static String readString(URL url, Charset charset) throws IOException {
		Charset cs;
		if (charset == null) {
			cs = Charset.defaultCharset();
		} else {
			cs = charset;
		}
		return readString(url.openStream(), cs);
	}
	
	public static String[] readStrings(URL url) throws IOException {
		return readStrings(url.openStream(), Charset.defaultCharset());
	}
	
	public static String[] readStrings(URL url, Charset charset) throws IOException {
		Charset cs;
		if (charset == null) {
			cs = Charset.defaultCharset();
		} else {
			cs = charset;
		}
		return readStrings(url.openStream(), cs);
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////// Storage Methods /////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////
	
	private static String readString(InputStream in, Charset cs) throws IOException {
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		String line;
		
		try {
			reader = new BufferedReader(new InputStreamReader(in, cs));
			
			// readLine strips "\n", "\r" or "\r\n", so every line ending comes back as a single
			// '\n'.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append('\n');
			}
			// Drops the separator added after the last line, so "a\r\nb\n" gives "a\nb" and empty
			// input gives an empty string.
			if (sb.length() > 0) sb.setLength(sb.length() - 1);
		} catch (FileNotFoundException e) {
			throw new IOException(e.toString());
		} finally {
			try {
				// Closing the BufferedReader also closes the reader and stream it wraps. A failure
				// here is logged, and if reading succeeded the content is still returned.
				if (reader != null) reader.close();
			} catch (IOException e) {
				ExceptionWriter.append(e);
			}
		}
		
		return sb.toString();
	}
	
	private static String[] readStrings(InputStream in, Charset cs) throws IOException {
		BufferedReader reader = null;
		ArrayList<String> al = new ArrayList<String>();
		String line;
		
		try {
			reader = new BufferedReader(new InputStreamReader(in, cs));
			
			// Each line is stored without its terminator. Empty input gives a zero-length array,
			// and a final line ending adds no extra empty element.
			while ((line = reader.readLine()) != null) {
				al.add(line);
			}
		} catch (FileNotFoundException e) {
			throw new IOException(e.toString());
		} finally {
			try {
				if (reader != null) reader.close();
			} catch (IOException e) {
				ExceptionWriter.append(e);
			}
		}
		
		return al.toArray(new String[al.size()]);
	}
}

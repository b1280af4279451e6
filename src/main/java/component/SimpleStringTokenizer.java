/*
 * Splits a string at once into tokens at any of a set of delimiter characters, then hands them out
 * one by one as an Iterator. Runs of delimiters yield no empty tokens; with the flag set, each
 * delimiter is also returned as its own one-character token.
 */
package component;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SimpleStringTokenizer implements Iterator<String> {
	private final String[] results;
	private final int count;
	private int position = 0;
	
	public SimpleStringTokenizer(String str) {
		this(str, " \t\n\r\f", false);
	}
	
	public SimpleStringTokenizer(String str, String dlm) {
		this(str, dlm, false);
	}
	public SimpleStringTokenizer(String str, String dlm, boolean b) {
		// Example: "a,,b" with "," gives a, b; with the flag set it gives a, ",", ",", b.
		if (str == null || dlm == null) throw new IllegalArgumentException();
		
		char[] chars = str.toCharArray();
		int len = chars.length;
		
		StringBuilder sb = new StringBuilder();
		ArrayList<String> list = new ArrayList<String>();
		
		boolean isStackEmpty = true;
		
		for (int i = 0; i < len; i++) {
			if (dlm.indexOf(chars[i]) >= 0) {
				if (!isStackEmpty) {
					list.add(sb.toString());
					sb = sb.delete(0, sb.length());
					isStackEmpty = true;
				}
				if (b) {
					list.add(String.valueOf(chars[i]));
				}
			} else {
				sb.append(chars[i]);
				isStackEmpty = false;
			}
		}
		// Emits the token still being collected when the string ends without a delimiter.
		if (!isStackEmpty) list.add(sb.toString());
		
		results = list.toArray(new String[list.size()]);
		count = results.length;
	}
	
	public int countTokens() {
		return count - position;
	}
	
	@Override
	public boolean hasNext() {
		if (count > position) return true;
		return false;
	}
	
	@Override
	public String next() {
		if (!hasNext()) throw new NoSuchElementException();
		String token = results[position];
		position++;
		return token;
	}
	
	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
	
	
	/**
	 * Returns only the tokens not yet read and marks all of them as read, also on the clone path.
	 * With 5 tokens and 2 already read, it returns 3 and countTokens is then 0.
	 */
	public String[] getAllElement() {
		try {
			if (position == 0) return results.clone();
			int remain = countTokens();
			String[] subset = new String[remain];
			System.arraycopy(results, position, subset, 0, remain);
			return subset;
		} finally {
			position = count;
		}
	}
}

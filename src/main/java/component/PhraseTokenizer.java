/*
 * Splits a string into tokens at any of several delimiter strings, all up front in the
 * constructor, then hands the tokens out one at a time as an iterator. When the flag is set, each
 * matched delimiter also becomes a token after the text before it.
 */
package component;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class PhraseTokenizer implements Iterator<String> {
	private final String[] results;
	private final int count;
	private int position = 0;
	
	public PhraseTokenizer(String str, String dlm) {
		this(str, new String[]{dlm}, false);
	}
	
	public PhraseTokenizer(String str, String[] dlms) {
		this(str, dlms, false);
	}

	public PhraseTokenizer(String str, String dlm, boolean b) {
		this(str, new String[]{dlm}, b);
	}
	
	public PhraseTokenizer(String str, String[] dlms, boolean b) {
		if (str == null || dlms == null || dlms.length == 0) throw new IllegalArgumentException();
		
		int maxLength = str.length();
		int i, len;
		ArrayList<String> list = new ArrayList<String>();
		boolean found = false;
		
		// Each pass cuts at the earliest delimiter found; on a tie the one listed first wins
		// because the comparison is strict. Example: "a,,b" with "," gives "a", "", "b", and a
		// trailing delimiter adds no empty last token.
		for (int index = 0; index < maxLength; index = i + len) {
			i = maxLength;
			len = 0;
			found = false;
			
			for (String delim : dlms) {
				int j = str.indexOf(delim, index);
				if (j >= 0 && i > j) {
					i = j;
					len = delim.length();
					found = true;
				}
			}
			
			// With no match, i is still maxLength, so the rest of the string becomes the last
			// token.
			list.add(str.substring(index, i));
			
			if (b && found) {
				list.add(str.substring(i, i+len));
			}
		}
		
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
	
	
	public String[] getAllElement() {
		try {
			// Returns only the tokens not yet consumed, and the finally block then marks all of
			// them consumed.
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

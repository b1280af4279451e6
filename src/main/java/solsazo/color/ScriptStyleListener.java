/*
 * Applies syntax colors to a script document whenever text is inserted or removed. Each change
 * schedules a task on the event thread that lowercases the whole text, widens the changed span to
 * complete lines, resets that span to the default style, then runs passes that each recolor their
 * matches within it. Later passes overwrite earlier ones because every call replaces attributes
 * instead of merging them. The field decorateOffset is shared state: extractChangedRange sets it
 * to the span's start, and every pass reads it as the document position of the span's first
 * character.
 */
package solsazo.color;

import component.ExceptionWriter;
import component.SimpleStringTokenizer;

import solsazo.ConstantPool;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

/**
 * スクリプトの文法ハイライトを適用する
 *
 */
public final class ScriptStyleListener implements DocumentListener {

	/**
	 * Entries are lowercase because matching runs on lowercased text, so "$OnBoot" in the document
	 * matches "$onboot".
	 */
	private static final String[] EVENT_FUNCTIONS = {"#common", "#define", "#globaldefine",
		"$onboot", "$onclose", "$onlogin", "$onlogined", "$onconnectfailure", "$ondisconnecting", "$ondisconnected",
		"$onincorrectpassword", "$ondoscommand", "$ondoscommandfailure", "$onchangedirectory", "$onchangedirectoryfailure",
		"$onopenfile", "$onopenfilefailure", "$onclosefile", "$onclosefilefailure", "$onexecutefile", "$onexecutefilefailure",
		"$ondeletefile", "$ondeletefilefailure", "$ondownloading", "$ondownloaded", "$ondownloadfailure",
		"$onscreenshot", "$onscreenshotfailure", "$onunknowncommand", "$oncallname"};

	private static final String[] SYSTEM_VARIABLES = {"$age", "$connecting", "$day", "$dayofweek", "$dayofyear",
		"$hour", "$millisecond", "$minute", "$month", "$second", "$tsunderelevel", "$year", "$reject", "$allowoperate"};

	private static final String[] SYSTEM_FUNCTIONS = {"$for", "$foreach", "$while", "$if", "$random", "$parameter",
		"$hiraganacase", "$index", "$lastindex", "$insentence", "$isequallastandfirst", "$length",
		"$substring", "$substringfirst", "$substringl", "$substringlast", "$substringr", "$tolower", "$toupper",
		"$sin", "$cos", "$tan", "$asin", "$acos", "$atan", "$sinh", "$cosh", "$tanh", "$abs", "$sqrt", "$exp", "$log", "$log10",
		"$array", "$count", "$choice"};

	private static final String[] SPECIFIC_TAGS = {"\\n", "\\w", "\\s", "\\-", "\\r"};

	private static final String USERNAME = "%username";

	/**
	 * Document offset of the span being decorated, meaningful only within one run after
	 * extractChangedRange has set it.
	 */
	private int decorateOffset = 0;

	@Override
	public void changedUpdate(DocumentEvent e) {

	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		invokeDecorate((StyledDocument) e.getDocument(), e.getOffset(), e.getLength());
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		invokeDecorate((StyledDocument) e.getDocument(), e.getOffset(), e.getLength());
	}

	private void invokeDecorate(final StyledDocument doc, final int offset, final int length) {
		// Deferred because a document cannot be modified from inside its own change notification;
		// calling setCharacterAttributes there throws IllegalStateException.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					String fulltext = doc.getText(0, doc.getLength()).toLowerCase();
					String text = extractChangedRange(fulltext, offset, length);
					doc.setCharacterAttributes(decorateOffset, text.length(), SystemAttributes.getAttributeSet(SystemAttributes.DEFAULT_STYLE), true);
					decorateInlineKeywords(doc, SPECIFIC_TAGS, SystemAttributes.getAttributeSet(SystemAttributes.SPECIC_TAG_STYLE), text);
					decorateUsername(doc, SystemAttributes.getAttributeSet(SystemAttributes.SPECIC_TAG_STYLE), text);
					// The prefix passes run before the keyword lists so that known names, first
					// colored as user functions or locals, are recolored by the lists; comments
					// run last so a // line ends up in one color.
					decorateUserKeywords(doc, "@", SystemAttributes.getAttributeSet(SystemAttributes.LOCAL_VARIABLE_STYLE), text);
					decorateUserKeywords(doc, "$", SystemAttributes.getAttributeSet(SystemAttributes.USER_FUNCTION_STYLE), text);
					decorateKeywords(doc, SYSTEM_VARIABLES, SystemAttributes.getAttributeSet(SystemAttributes.SYSTEM_VARIABLE_STYLE), text);
					decorateKeywords(doc, SYSTEM_FUNCTIONS, SystemAttributes.getAttributeSet(SystemAttributes.SYSTEM_FUNCTION_STYLE), text);
					decorateKeywords(doc, EVENT_FUNCTIONS, SystemAttributes.getAttributeSet(SystemAttributes.EVENT_FUNCTION_STYLE), text);
					decorateComments(doc, text);
				} catch (BadLocationException e) {
					ExceptionWriter.append(e);
				}
			}

		});
	}

	private String extractChangedRange(String text, int offset, int length) {
		String sub = text.substring(0, Math.min(offset, text.length())); // 装飾までに文書が短くなっていることがある
		// Example: text "ab\ncd\nef" with one character inserted at offset 4 gives sub "ab\nc",
		// decorateOffset 3, the next newline at 5, and the span "cd", the whole edited line.
		decorateOffset = sub.lastIndexOf('\n') + 1;
		int index = text.indexOf('\n', offset + length);
		// With no newline after the change, the span runs to the end of the text.
		if (index < 0) index = text.length();
		return text.substring(decorateOffset, index);
	}

	private void decorateInlineKeywords(StyledDocument doc, String[] keys, AttributeSet s, String text) {
		// Positions advance by summing token lengths, so they match the document only if the
		// tokens, delimiters included, join back into the span.
		String[] texts = new SimpleStringTokenizer(text, "\n", true).getAllElement();
		int index = decorateOffset;
		for (String line : texts) {
			for (String key : keys) {
				int pos = line.indexOf(key);
				while (pos >= 0) {
					// The search resumes after each match, so repeated tags on a line are all
					// colored; in "\s[00]" only the two characters "\s" are colored.
					doc.setCharacterAttributes(index + pos, key.length(), s, true);
					pos = line.indexOf(key, pos + key.length());
				}
			}
			index += line.length();
		}
	}

	private void decorateUsername(StyledDocument doc, AttributeSet s, String text) {
		String[] texts = new SimpleStringTokenizer(text, "\n", true).getAllElement();
		int index = decorateOffset;
		for (String line : texts) {
			int pos = line.indexOf(USERNAME);
			while (pos >= 0) {
				doc.setCharacterAttributes(index + pos, USERNAME.length(), s, true);
				pos = line.indexOf(USERNAME, pos + USERNAME.length());
			}
			index += line.length();
		}
	}

	private void decorateComments(StyledDocument doc, String text) {
		String[] texts = new SimpleStringTokenizer(text, "\n", true).getAllElement();
		int index = decorateOffset;
		for (String line : texts) {
			// Only lines beginning with // count; a // later in a line is not colored as a
			// comment.
			if (line.startsWith("//")) {
				doc.setCharacterAttributes(index, line.length(), SystemAttributes.getAttributeSet(SystemAttributes.COMMENT_STYLE), true);
			}
			index += line.length();
		}
	}

	private void decorateKeywords(StyledDocument doc, String[] keys, AttributeSet s, String text) {
		String[] texts = new SimpleStringTokenizer(text, ConstantPool.DELIMITOR, true).getAllElement();
		int index = decorateOffset;
		for (String word : texts) {
			for (String keyword : keys) {
				// Whole-token equality, so "$if" matches but "$iffy" does not.
				if (keyword.equals(word)) {
					doc.setCharacterAttributes(index, word.length(), s, true);
				}
			}
			index += word.length();
		}
	}

	private void decorateUserKeywords(StyledDocument doc, String prefix, AttributeSet s, String text) {
		String[] texts = new SimpleStringTokenizer(text, ConstantPool.DELIMITOR, true).getAllElement();
		int index = decorateOffset;
		for (String word : texts) {
			// Any token with the prefix is colored, known name or not; known names are recolored
			// by the later keyword passes.
			if (word.startsWith(prefix)) {
				doc.setCharacterAttributes(index, word.length(), s, true);
			}
			index += word.length();
		}
	}

}

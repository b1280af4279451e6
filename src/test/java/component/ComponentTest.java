/*
 * Exercises the component package's text helpers: character and phrase tokenizers, text file
 * writers and readers, string filters applied to arrays, the file chooser's extension filter and
 * the exception log writer. Each helper is built directly, files go into a JUnit TemporaryFolder
 * that is removed after every test, and results are compared with literal arrays or strings.
 */
package component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import component.stringfilter.EmptyStringFilter;
import component.stringfilter.FilteredStringInputAdapter;
import component.stringfilter.StringFilter;
import component.stringfilter.StringFilterImpl;
import component.stringfilter.StringFilterImpl.Actions;
import component.stringfilter.StringFilterImpl.Positions;
import component.stringfilter.TrimStringFilter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComponentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tokenizersSplitOnCharactersOrPhrases() {
		// Each character of ",;" is a delimiter on its own, and without the keep flag the empty
		// token between ";;" is dropped: "a,b;;c" gives a, b, c.
		assertArrayEquals(new String[] {"a", "b", "c"}, new SimpleStringTokenizer("a,b;;c", ",;").getAllElement());
		// With the keep flag every delimiter comes back as its own token.
		final SimpleStringTokenizer kept = new SimpleStringTokenizer("a,b;;c", ",;", true);
		assertEquals("a", kept.next());
		// next() has already taken "a", so getAllElement returns only the remaining tokens and
		// leaves none behind.
		assertArrayEquals(new String[] {",", "b", ";", ";", "c"}, kept.getAllElement());
		assertFalse(kept.hasNext());

		final String[] phrases = {"--", "=="};
		// Unlike the character tokenizer, two adjacent phrases keep the empty token between them:
		// "a--b====c" splits as a, b, "", c.
		assertArrayEquals(new String[] {"a", "b", "", "c"}, new PhraseTokenizer("a--b====c", phrases).getAllElement());
		// A lone "=" is not a phrase, so "b=c" stays whole, and the keep flag returns the matched
		// "--".
		assertArrayEquals(new String[] {"a", "--", "b=c"}, new PhraseTokenizer("a--b=c", phrases, true).getAllElement());
	}

	@Test
	public void textFilesAreWrittenAppendedAndReadInTheirCharset() throws Exception {
		final File file = new File(this.tmp.getRoot(), "t.txt");
		// The written lines each end with "\n" and the appended line gets one too, so the file
		// ends with a newline.
		StringOutputAdapter.writeString(file, "さくら\nb", StandardCharsets.UTF_8);
		StringOutputAdapter.appendString(file.getPath(), "c", StandardCharsets.UTF_8);
		assertEquals("さくら\nb\nc\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		// readString joins the lines with "\n" without a trailing one, so "さくら\nb\nc\n" reads back
		// as "さくら\nb\nc".
		assertEquals("さくら\nb\nc", StringInputAdapter.readString(file.toURI().toURL(), StandardCharsets.UTF_8));
		assertArrayEquals(new String[] {"さくら", "b", "c"}, StringInputAdapter.readStrings(file.getPath(), StandardCharsets.UTF_8));
		// The overloads without a charset must read back what they write.
		StringOutputAdapter.writeString(file, "x");
		assertEquals("x", StringInputAdapter.readString(file));
		// /dev/full is a Linux device on which every write fails for lack of space, so the
		// IOException must reach the caller.
		assertThrows(IOException.class, () -> StringOutputAdapter.writeString(new File("/dev/full"), "x"));
	}

	@Test
	public void stringFiltersActOnMatchesOrTheRest() {
		final String[] in = {"ab", "ba"};
		// BLOCK turns the matching "ab" into an empty string instead of removing it from the
		// array.
		assertArrayEquals(new String[] {"", "ba"}, new StringFilterImpl("a", null, Positions.PREFIX, Actions.BLOCK, false).filter(in));
		// With the last flag true the action applies to the entries that do not match, so ">" goes
		// before "ba" and not before "ab".
		assertArrayEquals(new String[] {"ab", ">ba"}, new StringFilterImpl("a", ">", Positions.PREFIX, Actions.INSERT, true).filter(in));
		// SUFFIX matches "ba", which ends in "a", so only that entry gets "<" appended.
		assertArrayEquals(new String[] {"ab", "ba<"}, new StringFilterImpl("a", "<", Positions.SUFFIX, Actions.APPEND, false).filter(in));
		// REPLACE with ANYWHERE substitutes the match wherever it sits: "ab" becomes "xb" and "ba"
		// becomes "bx".
		assertArrayEquals(new String[] {"xb", "bx"}, new StringFilterImpl("a", "x", Positions.ANYWHERE, Actions.REPLACE, false).filter(in));
		// IGNORE returns the entries unchanged.
		assertArrayEquals(in, new StringFilterImpl("a", "x", Positions.ANYWHERE, Actions.IGNORE, false).filter(in));

		final String[] blanks = {"a", "", null};
		// The default mode removes "" but keeps null, NULL_ONLY does the opposite, and BOTH
		// removes both, so the arrays get shorter.
		assertArrayEquals(new String[] {"a", null}, new EmptyStringFilter().filter(blanks));
		assertArrayEquals(new String[] {"a", ""}, new EmptyStringFilter(EmptyStringFilter.Mode.NULL_ONLY).filter(blanks));
		assertArrayEquals(new String[] {"a"}, new EmptyStringFilter(EmptyStringFilter.Mode.BOTH).filter(blanks));
	}

	@Test
	public void filteredInputTrimsThenDropsEmptyLines() throws Exception {
		final File file = new File(this.tmp.getRoot(), "names.txt");
		Files.write(file.toPath(), " a \n\n  \nb\n".getBytes(StandardCharsets.UTF_8));
		// The filters run in array order: trimming first turns "  " into "", which the empty
		// filter then removes.
		assertArrayEquals(new String[] {"a", "b"}, FilteredStringInputAdapter.readStrings(file,
				new StringFilter[] {new TrimStringFilter(), new EmptyStringFilter()}));
		// The trailing newline adds no fourth empty line, and with the trimmer alone the two blank
		// lines stay as "".
		assertArrayEquals(new String[] {"a", "", "", "b"}, FilteredStringInputAdapter.readStrings(file, new TrimStringFilter()));
	}

	@Test
	public void extentionFilterAcceptsItsSuffixesAndFolders() throws Exception {
		final ExtentionFilter xml = new ExtentionFilter("xml", "XML");
		assertTrue(xml.accept(new File("A.XML")));
		// The suffix has to end the name, so "a.xmlx" is rejected.
		assertFalse(xml.accept(new File("a.xmlx")));
		// Folders are accepted whatever their name, so the chooser can still browse into them.
		assertTrue(xml.accept(this.tmp.getRoot()));
		// A suffix matches with or without its leading dot, as ".txt" and "ini" show.
		final ExtentionFilter texts = new ExtentionFilter(new String[] {".txt", "ini"}, null);
		assertTrue(texts.accept(new File("imouto.ini")) && texts.accept(new File("a.txt")));
		// A null description reads back as "".
		assertEquals("", texts.getDescription());
	}

	@Test
	public void exceptionWriterAppendsTraceAndMessage() throws Exception {
		final File log = new File(this.tmp.getRoot(), "e.log");
		// The second call appends to the same log instead of replacing it; the first passes extra
		// info and the second passes null.
		ExceptionWriter.append(new IllegalStateException("first"), "more", log.getPath());
		ExceptionWriter.append(new IllegalStateException("second"), null, log.getPath());
		final String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		// The log starts with the exception's toString line, followed by stack lines indented two
		// spaces and prefixed "at".
		assertTrue(text.startsWith("java.lang.IllegalStateException: first\n  at component.ComponentTest."));
		assertTrue(text.contains("  additional info : more\n"));
		assertTrue(text.contains("java.lang.IllegalStateException: second\n"));
	}

}

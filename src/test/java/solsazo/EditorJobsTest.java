/*
 * Drives editor commands in the running window: syntax colouring, the colour settings dialog and
 * the file it saves, code assist, the find and replace dialogs, and the format check's note
 * output. Each test empties the config folder, starts a fresh window and closes it afterwards.
 * Windows that may block a menu click are answered by handlers registered with when or answer
 * before the click, since those handlers run on Swing timers that keep firing while a dialog is
 * open.
 */
package solsazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static solsazo.UiTestSupport.answer;
import static solsazo.UiTestSupport.find;
import static solsazo.UiTestSupport.findAll;
import static solsazo.UiTestSupport.flush;
import static solsazo.UiTestSupport.has;
import static solsazo.UiTestSupport.onEdt;
import static solsazo.UiTestSupport.waitUntil;
import static solsazo.UiTestSupport.when;
import static solsazo.WindowJobsTest.colour;
import static solsazo.WindowJobsTest.load;
import static solsazo.WindowJobsTest.text;
import static solsazo.WindowJobsTest.type;
import static solsazo.WindowJobsTest.write;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EditorJobsTest {

	/**
	 * The colour dialog saves a serialized map from style name to Color at this path, relative to
	 * the working directory.
	 */
	private static final String COLORS = "./config/colors.dat";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private UiTestSupport s;

	@Before
	public void open() throws Exception {
		UiTestSupport.cleanConfig();
		this.s = UiTestSupport.start();
	}

	@After
	public void close() throws Exception {
		this.s.dispose();
	}

	private String note() throws Exception {
		return this.s.model.getNoteDocument().getText(0, this.s.model.getNoteDocument().getLength());
	}

	@Test(timeout = 60000)
	public void openedScriptAndXmlAreColoured() throws Exception {
		this.s.model.openDocument(write(this.tmp.getRoot(), "s.txt", "// note\n$OnBoot word"));
		flush();
		StyledDocument doc = this.s.ui.getCurrentTextPane().getStyledDocument();
		// In "// note\n$OnBoot word", offset 0 is in the comment, 8 is the "$" of $OnBoot and 16
		// is the "w" of word; all three colours must differ.
		assertNotEquals(colour(doc, 0), colour(doc, 8));
		assertNotEquals(colour(doc, 0), colour(doc, 16));
		assertNotEquals(colour(doc, 8), colour(doc, 16));

		this.s.model.openDocument(write(this.tmp.getRoot(), "x.xml", "<a b=\"c\">t</a>"));
		flush();
		doc = this.s.ui.getCurrentTextPane().getStyledDocument();
		// In "<a b=\"c\">t</a>", offset 1 is the tag name, 9 the text, 3 the attribute name and 6
		// the attribute value.
		assertNotEquals(colour(doc, 1), colour(doc, 9));
		assertNotEquals(colour(doc, 3), colour(doc, 6));
	}

	/** Picks a colour for one style in the colour dialog (cancels the chooser for null), then closes the dialog. */
	private void pickColour(final String style, final Color color) throws Exception {
		// The handlers nest in the order the windows appear: once the colour dialog shows, a
		// handler for the chooser is registered, then the style's button is pressed to open it.
		// The chooser handler sets the colour, queues the closing of the colour dialog and presses
		// OK or Cancel.
		when(w -> w instanceof JDialog && "表示色設定".equals(((JDialog)w).getTitle()), editor -> {
			when(has(JColorChooser.class), chooser -> {
				if(color != null) {
					find(chooser, JColorChooser.class, null).setColor(color);
				}
				// Queued before OK is pressed, so a later timer tick finds the still-showing
				// colour dialog and presses its close button.
				when(w -> w == editor, w -> find(w, JButton.class, "閉じる").doClick(0));
				find(chooser, JButton.class, color == null ? "Cancel" : "OK").doClick(0);
			});
			// Style buttons are matched by their action command, the style's name, not by their
			// label.
			for(final JButton button: findAll(editor, JButton.class)) {
				if(style.equals(button.getActionCommand())) {
					button.doClick(0);
				}
			}
		});
		this.s.click("表示色設定 (C)");
	}

	@Test(timeout = 60000)
	public void coloursFromEverySessionPersistAndReset() throws Exception {
		pickColour("COMMENT_STYLE", Color.RED);
		// Only the picked style is stored, so the saved map equals a one-entry map.
		assertTrue(waitUntil(() -> Collections.singletonMap("COMMENT_STYLE", Color.RED).equals(load(COLORS))));

		// After a restart the second pick is added to the saved map rather than replacing it.
		this.s.dispose();
		this.s = UiTestSupport.start();
		pickColour("DEFAULT_STYLE", Color.BLUE);
		final Map<String, Color> both = new HashMap<String, Color>();
		both.put("COMMENT_STYLE", Color.RED);
		both.put("DEFAULT_STYLE", Color.BLUE);
		assertTrue(waitUntil(() -> both.equals(load(COLORS))));
		// Even with the file deleted and the chooser cancelled, closing the dialog writes both
		// colours again, so the dialog saves its whole in-memory map.
		new File(COLORS).delete();
		pickColour("COMMENT_STYLE", null);
		assertTrue(waitUntil(() -> both.equals(load(COLORS))));

		when(w -> w instanceof JDialog && "表示色設定".equals(((JDialog)w).getTitle()), w -> {
			// Reset empties the saved map, which is checked after the menu click below.
			find(w, JButton.class, "リセット").doClick(0);
			find(w, JButton.class, "閉じる").doClick(0);
		});
		this.s.click("表示色設定 (C)");
		assertTrue(waitUntil(() -> ((Map<?, ?>)load(COLORS)).isEmpty()));
		this.s.click("New");
		type(this.s, "// x");
		// A comment typed into a new document after the reset no longer takes the red picked
		// earlier.
		assertNotEquals(Color.RED, colour(this.s.ui.getCurrentTextPane().getStyledDocument(), 0));
	}

	/** Opens code assist, lets the action see the candidates, then presses the key. */
	private List<Object> assist(final String select, final int key) throws Exception {
		// Copies every candidate from the list's model before selecting one, then feeds a
		// KEY_RELEASED event straight to the list's key listeners instead of posting it. The
		// returned list is read only after the menu click returns.
		final List<Object> candidates = new ArrayList<Object>();
		when(has(JList.class), w -> {
			final JList<?> list = find(w, JList.class, null);
			for(int i = 0; i < list.getModel().getSize(); i++) {
				candidates.add(list.getModel().getElementAt(i));
			}
			if(select != null) {
				list.setSelectedValue(select, false);
			}
			// Calling the listeners directly skips focus handling, so the key reaches the list
			// even when another component holds focus.
			for(final KeyListener l: list.getKeyListeners()) {
				l.keyReleased(new KeyEvent(list, KeyEvent.KEY_RELEASED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
			}
		});
		this.s.click("Code Assist");
		return candidates;
	}

	@Test(timeout = 60000)
	public void codeAssistInsertsTheChosenCandidate() throws Exception {
		this.s.click("New");
		// Every candidate starts with the typed prefix, and Enter replaces "$OnC" with the choice,
		// leaving "$OnClose" rather than "$OnC$OnClose".
		type(this.s, "$OnC");
		final List<Object> candidates = assist("$OnClose", KeyEvent.VK_ENTER);
		assertTrue(candidates.contains("$OnCallname") && candidates.contains("$OnClose"));
		for(final Object candidate: candidates) {
			assertTrue(candidate.toString().startsWith("$OnC"));
		}
		assertEquals("$OnClose", text(this.s));

		type(this.s, " ");
		// After a space there is no prefix, so the chosen word is inserted whole.
		assist("$OnBoot", KeyEvent.VK_ENTER);
		assertEquals("$OnClose $OnBoot", text(this.s));

		assist("$OnBoot", KeyEvent.VK_ESCAPE);
		assertEquals("$OnClose $OnBoot", text(this.s));
	}

	@Test(timeout = 60000)
	public void codeAssistFallsBackByLinePosition() throws Exception {
		this.s.click("New");
		type(this.s, "zzz");
		// "zzz" matches nothing, so the full list is offered, yet on a line that already holds
		// text "#Common" is left out.
		List<Object> candidates = assist(null, KeyEvent.VK_ESCAPE);
		assertTrue(candidates.contains("$age"));
		assertFalse(candidates.contains("#Common"));

		type(this.s, "\n");
		candidates = assist(null, KeyEvent.VK_ESCAPE);
		// At the start of a fresh line both kinds of candidate are offered.
		assertTrue(candidates.contains("$age") && candidates.contains("#Common"));

		onEdt(() -> {
			// A selection starting at offset 0 gives "#Common" but not "$age".
			this.s.ui.getCurrentTextPane().select(0, 4);
			return null;
		});
		candidates = assist(null, KeyEvent.VK_ESCAPE);
		assertTrue(candidates.contains("#Common"));
		assertFalse(candidates.contains("$age"));

		// The escape left the caret at offset 4 without a selection, so the typed text follows
		// "zzz\n".
		type(this.s, "$ag x");
		onEdt(() -> {
			// Offsets 4 to 7 select "$ag", which only "$age" matches, so the single candidate
			// replaces it on Enter.
			this.s.ui.getCurrentTextPane().select(4, 7);
			return null;
		});
		assertEquals(Collections.singletonList("$age"), assist(null, KeyEvent.VK_ENTER));
		assertEquals("zzz\n$age x", text(this.s));
	}

	/**
	 * The search dialogs do not hold up the menu click, so they are looked up afterwards by one of
	 * their button labels instead of through when.
	 */
	private Window searchDialog(final String button) throws Exception {
		return onEdt(() -> {
			for(final Window w: Window.getWindows()) {
				if(w.isShowing() && find(w, JButton.class, button) != null) {
					return w;
				}
			}
			return null;
		});
	}

	private void press(final Window dialog, final String button) throws Exception {
		onEdt(() -> {
			find(dialog, JButton.class, button).doClick(0);
			return null;
		});
	}

	private int[] selection() throws Exception {
		final JTextPane pane = this.s.ui.getCurrentTextPane();
		return new int[] {pane.getSelectionStart(), pane.getSelectionEnd()};
	}

	@Test(timeout = 60000)
	public void findSelectsTheNextMatchWithItsOptions() throws Exception {
		this.s.click("New");
		// A plain search ignores case, so "foo" first selects "Foo" at 0 and then "foo" at 4.
		type(this.s, "Foo foo food");
		this.s.click("Find");
		final Window dialog = searchDialog("次を検索");
		find(dialog, JTextField.class, null).setText("foo");
		press(dialog, "次を検索");
		assertEquals(0, selection()[0]);
		press(dialog, "次を検索");
		assertEquals(4, selection()[0]);

		// With whole word and case matching on, the search from the end of the current match finds
		// nothing, because "food" is not a whole word.
		find(dialog, JCheckBox.class, "単語のみ").setSelected(true);
		find(dialog, JCheckBox.class, "大文字と小文字を区別する").setSelected(true);
		// Registered before the press, as the message box may block it.
		final AtomicReference<Object> message = answer(JOptionPane.OK_OPTION);
		press(dialog, "次を検索");
		assertEquals("対象がみつかりません", message.get());
		// After the not-found message the search starts again from the top and finds "foo" at 4 to
		// 7.
		press(dialog, "次を検索");
		assertEquals(4, selection()[0]);
		assertEquals(7, selection()[1]);
		dialog.dispose();
	}

	@Test(timeout = 60000)
	public void replaceOneAndReplaceAll() throws Exception {
		this.s.click("New");
		type(this.s, "cat dog cat cat");
		this.s.click("Replace");
		final Window dialog = searchDialog("すべて置換");
		final List<JTextField> fields = findAll(dialog, JTextField.class);
		fields.get(0).setText("cat");
		fields.get(1).setText("tomcat");
		// The first press only selects the first "cat"; the text is unchanged.
		press(dialog, "置換して次に");
		assertEquals("cat dog cat cat", text(this.s));
		assertEquals(0, selection()[0]);
		press(dialog, "置換して次に");
		assertEquals("tomcat dog cat cat", text(this.s));
		// The second press replaces the selected "cat" and moves on to offset 11, skipping the
		// "cat" inside the new "tomcat".
		assertEquals(11, selection()[0]);

		// 18 is the end of "tomcat dog cat cat".
		fields.get(1).setText("ox");
		onEdt(() -> {
			this.s.ui.getCurrentTextPane().setCaretPosition(18);
			return null;
		});
		final AtomicReference<Object> message = answer(JOptionPane.OK_OPTION);
		press(dialog, "すべて置換");
		assertEquals("置換が終了しました", message.get());
		// Replace all covers the whole text, including the "cat" in "tomcat", although the caret
		// sat at the end.
		assertEquals("tomox dog ox ox", text(this.s));
		dialog.dispose();
	}

	@Test(timeout = 60000)
	public void formatCheckWritesTheResultIntoTheNote() throws Exception {
		// A script with balanced braces and a closed $if passes the check.
		this.s.model.openDocument(write(this.tmp.getRoot(), "ok.txt", "$OnBoot\n{\n{$if (1) {\"a\"} else {\"b\"}}\n}"));
		this.s.click("書式チェック (F)");
		assertEquals("Validation OK.", note());

		this.s.model.openDocument(write(this.tmp.getRoot(), "broken.xml", "<a><b></a>"));
		this.s.click("書式チェック (F)");
		// Malformed XML writes a parser message into the note that is neither the success text nor
		// one starting "エラーは".
		assertTrue(note().length() > 0 && !note().equals("Validation OK.") && !note().startsWith("エラーは"));

		final String xmlNote = note();
		this.s.model.openDocument(write(this.tmp.getRoot(), "imouto.ini", "{x"));
		this.s.click("書式チェック (F)");
		// For imouto.ini the check does nothing, so the note keeps the XML message.
		assertEquals(xmlNote, note());

		final File log = new File("Exception.log");
		final long before = log.length();
		// This $for form makes the check itself fail; the note gets the failure text and
		// Exception.log in the working directory grows.
		this.s.model.openDocument(write(this.tmp.getRoot(), "bad.txt", "{$for (a;b;c)}{\"x\"}"));
		this.s.click("書式チェック (F)");
		assertEquals("書式チェックを完了できませんでした．", note());
		assertTrue(log.length() > before);
	}

}

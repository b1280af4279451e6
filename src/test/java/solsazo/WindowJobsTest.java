/*
 * Covers whole-window jobs: restoring settings at start, new, open and dropped files, saving, the
 * save question on close, what exit stores, the recent files menu, and undo and redo. Its static
 * helpers for writing files, serializing objects, reading colours, typing, answering the file
 * chooser and reading text are also used by the other window tests. Each test empties the config
 * folder first and starts its own window.
 */
package solsazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static solsazo.UiTestSupport.answer;
import static solsazo.UiTestSupport.find;
import static solsazo.UiTestSupport.flush;
import static solsazo.UiTestSupport.has;
import static solsazo.UiTestSupport.onEdt;
import static solsazo.UiTestSupport.waitForText;
import static solsazo.UiTestSupport.waitUntil;
import static solsazo.UiTestSupport.when;

import solsazo.document.DocumentHolder;
import solsazo.history.RecentHistory;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WindowJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private UiTestSupport s;

	@Before
	public void clean() {
		UiTestSupport.cleanConfig();
	}

	@After
	public void close() throws Exception {
		// s is null if a test failed before starting, and exit tests have already disposed the
		// window.
		if(this.s != null && this.s.ui.isDisplayable()) {
			this.s.dispose();
		}
	}

	static File write(final File dir, final String name, final String text) throws Exception {
		final File file = new File(dir, name);
		// Creates missing parent folders, so a name may hold subfolders such as "p/character.xml".
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/**
	 * Writes with Java serialization, the format the config files use, so tests can seed settings
	 * before a start.
	 */
	static void store(final String path, final Object obj) throws Exception {
		try(ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path))) {
			oos.writeObject(obj);
		}
	}

	/**
	 * Returns the deserialized object as Object; callers compare it or cast it.
	 */
	static Object load(final String path) throws Exception {
		try(ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path))) {
			return ois.readObject();
		}
	}

	static Color colour(final StyledDocument doc, final int offset) {
		// Takes the foreground of the character run at that offset; StyleConstants returns black
		// when none is set.
		return StyleConstants.getForeground(doc.getCharacterElement(offset).getAttributes());
	}

	static void type(final UiTestSupport s, final String text) throws Exception {
		onEdt(() -> {
			// replaceSelection inserts at the caret or over the selection, as typing would, and
			// the flush lets the colouring posted by the edit run.
			s.ui.getCurrentTextPane().replaceSelection(text);
			return null;
		});
		flush();
	}

	/**
	 * Must be called before the click that opens the chooser, with at least one file. A
	 * multi-select chooser gets all files, otherwise only the first, and approveSelection acts
	 * like pressing its approve button.
	 */
	static void choose(final File... files) {
		when(has(JFileChooser.class), w -> {
			final JFileChooser chooser = find(w, JFileChooser.class, null);
			if(chooser.isMultiSelectionEnabled()) {
				chooser.setSelectedFiles(files);
			}
			else {
				chooser.setSelectedFile(files[0]);
			}
			chooser.approveSelection();
		});
	}

	static String text(final UiTestSupport s) throws Exception {
		return onEdt(() -> s.ui.getCurrentTextPane().getText());
	}

	@Test(timeout = 60000)
	public void startRestoresColoursFolderAndBounds() throws Exception {
		new File("config").mkdirs();
		final File folder = this.tmp.newFolder("last");
		// These files are written before main, so the start reads window bounds, last folder and
		// colours from them.
		store(ConstantPool.UI_CONFIG_FILE, new Rectangle(10, 20, 640, 480));
		store(ConstantPool.CONFIG_FILE, folder);
		store("./config/colors.dat", new HashMap<String, Color>(Collections.singletonMap("COMMENT_STYLE", Color.RED)));

		// main builds the window by itself, so the loop polls up to 100 times at 50 ms for a
		// showing SolsaZoUI; with of() the model stays null.
		SolsaZo.main(new String[0]);
		SolsaZoUI ui = null;
		for(int i = 0; i < 100 && ui == null; i++) {
			Thread.sleep(50);
			for(final Frame frame: Frame.getFrames()) {
				if(frame instanceof SolsaZoUI && frame.isShowing()) {
					ui = (SolsaZoUI)frame;
				}
			}
		}
		this.s = UiTestSupport.of(ui);
		final SolsaZoUI window = ui;
		// Polled, as the bounds may be applied after the window first shows.
		assertTrue(waitUntil(() -> new Rectangle(10, 20, 640, 480).equals(window.getBounds())));
		assertTrue(find(ui, JTree.class, null) != null && this.s.tabs() != null);

		final AtomicReference<File> dir = new AtomicReference<File>();
		when(has(JFileChooser.class), w -> {
			dir.set(find(w, JFileChooser.class, null).getCurrentDirectory());
			find(w, JFileChooser.class, null).cancelSelection();
		});
		this.s.click("Open...");
		// The chooser opens in the folder restored from the config file.
		assertEquals(folder, dir.get());

		this.s.click("New");
		type(this.s, "// note");
		// A comment typed after start takes the red stored before start.
		assertEquals(Color.RED, colour(ui.getCurrentTextPane().getStyledDocument(), 0));
	}

	@Test(timeout = 60000)
	public void newDocumentComesFirstAndColoursWhileTyping() throws Exception {
		this.s = UiTestSupport.start();
		this.s.model.openDocument(write(this.tmp.getRoot(), "b.txt", "x"));
		this.s.click("New");
		final JTabbedPane tabs = this.s.tabs();
		assertEquals(2, tabs.getTabCount());
		// New puts its tab at index 0 and selects it, ahead of b.txt opened before.
		assertEquals("new Script.txt", tabs.getTitleAt(0));
		assertEquals(0, tabs.getSelectedIndex());

		type(this.s, "$OnBoot hello");
		final StyledDocument doc = this.s.ui.getCurrentTextPane().getStyledDocument();
		// In "$OnBoot hello", offset 0 is the keyword's "$" and 9 falls in "hello"; they must be
		// coloured differently.
		assertNotEquals(colour(doc, 9), colour(doc, 0));
	}

	@Test(timeout = 60000)
	public void openChoosesTypeSelectsOpenTabAndRemembersFile() throws Exception {
		this.s = UiTestSupport.start();
		final File b = write(this.tmp.getRoot(), "b.txt", "b");
		// The type follows the name: .xml opens as XML, imouto.ini as plain and .txt as script, in
		// the chooser's order.
		choose(write(this.tmp.getRoot(), "a.xml", "<a/>"), write(this.tmp.getRoot(), "imouto.ini", "i"), b);
		this.s.click("Open...");
		assertEquals(3, this.s.tabs().getTabCount());
		assertEquals(DocumentHolder.XML_TYPE, this.s.model.getDocumentAt(0).getType());
		assertEquals(DocumentHolder.PLAIN_TYPE, this.s.model.getDocumentAt(1).getType());
		assertEquals(DocumentHolder.SCRIPT_TYPE, this.s.model.getDocumentAt(2).getType());

		onEdt(() -> {
			this.s.tabs().setSelectedIndex(0);
			return null;
		});
		// Opening a file that is already open selects its tab, index 2, instead of adding another.
		choose(b);
		this.s.click("Open...");
		assertEquals(3, this.s.tabs().getTabCount());
		assertEquals(2, this.s.tabs().getSelectedIndex());
		flush();
		// The newest file heads the recent files menu.
		assertEquals("b.txt", this.s.menu("最近使ったファイル (R)").getItem(0).getText());
	}

	@Test(timeout = 60000)
	public void droppedFilesFolderAndProjectOpen() throws Exception {
		this.s = UiTestSupport.start();
		final File folder = this.tmp.newFolder("drop");
		write(folder, "x.txt", "x");
		// Only files directly inside a dropped folder open, so sub/skipped.txt gets no tab.
		write(folder, "sub/skipped.txt", "s");
		final File xml = write(this.tmp.getRoot(), "y.xml", "<y/>");
		// A dropped character.xml is opened as a project, not as a tab.
		final File project = write(this.tmp.getRoot(), "p/character.xml", "<Character><Name>P</Name></Character>");
		final List<File> files = Arrays.asList(folder, xml, project);
		final Transferable data = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] {DataFlavor.javaFileListFlavor};
			}
			public boolean isDataFlavorSupported(final DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}
			public Object getTransferData(final DataFlavor flavor) {
				return files;
			}
		};
		onEdt(() -> {
			// The tabbed pane's drop target is the handler; the event subclass supplies the file
			// list, and acceptDrop does nothing.
			final FileDropHandler handler = (FileDropHandler)this.s.tabs().getDropTarget();
			handler.drop(new DropTargetDropEvent(handler.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE) {
				private static final long serialVersionUID = 1L;
				@Override
				public List<DataFlavor> getCurrentDataFlavorsAsList() {
					return Arrays.asList(data.getTransferDataFlavors());
				}
				@Override
				public Transferable getTransferable() {
					return data;
				}
				@Override
				public void acceptDrop(final int action) {
				}
				@Override
				public void dropComplete(final boolean success) {
					// This assertion runs on the event thread, so a failure surfaces through
					// onEdt.
					assertTrue(success);
				}
			});
			return null;
		});
		assertEquals(2, this.s.tabs().getTabCount());
		assertEquals("x.txt", this.s.tabs().getTitleAt(0));
		assertEquals("y.xml", this.s.tabs().getTitleAt(1));
		assertEquals("P", this.s.model.getCurrentProfile().getName());
	}

	@Test(timeout = 60000)
	public void saveWritesTheTextAndSaveAsRenamesTheTab() throws Exception {
		this.s = UiTestSupport.start();
		final File b = write(this.tmp.getRoot(), "b.txt", "one");
		this.s.model.openDocument(b);
		onEdt(() -> {
			// The caret moves to 0 so "zero " lands before "one"; saving runs on another thread,
			// hence waitForText.
			this.s.ui.getCurrentTextPane().setCaretPosition(0);
			return null;
		});
		type(this.s, "zero ");
		this.s.click("Save");
		assertTrue(waitForText(b, "zero one"));

		this.s.click("New");
		type(this.s, "abc");
		final File fresh = new File(this.tmp.getRoot(), "fresh.txt");
		// A new document has no file, so Save opens the chooser, then renames the tab after the
		// chosen file.
		choose(fresh);
		this.s.click("Save");
		assertTrue(waitForText(fresh, "abc"));
		assertTrue(waitUntil(() -> "fresh.txt".equals(this.s.tabs().getTitleAt(0))));

		this.s.model.openDocument(write(this.tmp.getRoot(), "a.xml", "<a>さくら</a>"));
		final File copy = new File(this.tmp.getRoot(), "copy.xml");
		choose(copy);
		this.s.click("Save As...");
		// The Japanese text must survive Save As, and the selected tab takes the new name.
		assertTrue(waitForText(copy, "<a>さくら</a>"));
		assertTrue(waitUntil(() -> "copy.xml".equals(this.s.tabs().getTitleAt(this.s.tabs().getSelectedIndex()))));
	}

	@Test(timeout = 60000)
	public void closeAsksToSaveAChangedDocument() throws Exception {
		this.s = UiTestSupport.start();
		final File b = write(this.tmp.getRoot(), "b.txt", "b");
		final File d = write(this.tmp.getRoot(), "d.txt", "d");
		this.s.model.openDocument(b);
		this.s.model.openDocument(d);
		onEdt(() -> {
			// Tab 0 holds b.txt, opened first, so "B" goes into b.
			this.s.tabs().setSelectedIndex(0);
			return null;
		});
		type(this.s, "B");
		// YES saves before closing, so b.txt reads "Bb" with the caret at 0.
		final AtomicReference<Object> question = answer(JOptionPane.YES_OPTION);
		this.s.click("Close");
		assertTrue(waitForText(b, "Bb"));
		assertEquals("ドキュメントは変更されています．保存しますか？", question.get());
		assertEquals(1, this.s.tabs().getTabCount());

		type(this.s, "D");
		// NO closes without saving, so d.txt keeps "d".
		answer(JOptionPane.NO_OPTION);
		this.s.click("Close All");
		assertEquals(0, this.s.tabs().getTabCount());
		assertEquals("d", new String(Files.readAllBytes(d.toPath()), "UTF-8"));
	}

	@Test(timeout = 60000)
	public void exitStoresSettingsAndClosesEverything() throws Exception {
		this.s = UiTestSupport.start();
		final File b = write(this.tmp.getRoot(), "b.txt", "b");
		// The folder set here must come back from a fresh model's restore below.
		this.s.model.setCurrentDir(this.tmp.getRoot());
		this.s.model.openDocument(b);
		this.s.model.openProject(write(this.tmp.getRoot(), "p/character.xml", "<Character><Name>P</Name></Character>"));
		type(this.s, "B");
		final Rectangle bounds = this.s.ui.getBounds();
		answer(JOptionPane.NO_OPTION);
		this.s.click("Exit");
		// Exit disposes the window before the click returns, while closing the documents is polled
		// below.
		assertFalse(this.s.ui.isDisplayable());
		assertTrue(waitUntil(() -> this.s.model.getDocumentAt(0) == null));
		assertEquals(0, this.s.model.getTreeModel().getChildCount(this.s.model.getTreeModel().getRoot()));
		assertEquals("b", new String(Files.readAllBytes(b.toPath()), "UTF-8"));

		assertEquals(bounds, load(ConstantPool.UI_CONFIG_FILE));
		// A new model and new history objects read the stored settings; the flush lets the menu
		// build they post run before the items are read.
		final SolsaZoModel next = new SolsaZoModel();
		next.restore();
		assertEquals(this.tmp.getRoot(), next.getCurrentDir());
		final RecentHistory files = new RecentHistory(next, ConstantPool.RECENT_FILES_LIST);
		final RecentHistory projects = new RecentHistory(next, ConstantPool.RECENT_PROJECTS_LIST);
		flush();
		assertEquals("b.txt", files.getMenu().getItem(0).getText());
		assertEquals("P", projects.getMenu().getItem(0).getText());
	}

	@Test(timeout = 60000)
	public void recentFilesKeepTheNewestThreeAndReopen() throws Exception {
		this.s = UiTestSupport.start();
		for(int i = 1; i <= 4; i++) {
			this.s.model.openDocument(write(this.tmp.getRoot(), "f" + i + ".txt", "x"));
		}
		flush();
		this.s.click("Close All");
		final javax.swing.JMenu recent = this.s.menu("最近使ったファイル (R)");
		// Four files were opened, but only the newest three are kept, newest first: f4, f3, f2.
		assertEquals(3, recent.getItemCount());
		assertEquals("f4.txt", recent.getItem(0).getText());
		assertEquals("f2.txt", recent.getItem(2).getText());
		onEdt(() -> {
			recent.getItem(2).doClick(0);
			return null;
		});
		// Clicking a recent file reopens it as the only tab.
		assertEquals("f2.txt", this.s.tabs().getTitleAt(0));
	}

	@Test(timeout = 60000)
	public void undoAndRedoTheCurrentDocument() throws Exception {
		this.s = UiTestSupport.start();
		this.s.click("New");
		type(this.s, "$a");
		type(this.s, "b");
		type(this.s, "c");
		// Each type call is a separate edit, so two undos remove "c" and then "b", and the flush
		// after each lets posted history work run.
		this.s.click("Undo");
		flush();
		this.s.click("Undo");
		flush();
		assertEquals("$a", text(this.s));
		this.s.click("Redo");
		flush();
		assertEquals("$ab", text(this.s));
	}

}

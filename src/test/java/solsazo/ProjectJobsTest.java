/*
 * Exercises the project tree's popup commands: opening a project from its character.xml, opening a
 * script by double-click, editing the project file and closing projects. Each test starts a fresh
 * window, takes its single JTree and reads nodes through the tree model by child index. Projects
 * are written into a temporary folder as a character.xml beside a scripts folder.
 */
package solsazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static solsazo.UiTestSupport.answer;
import static solsazo.UiTestSupport.find;
import static solsazo.UiTestSupport.flush;
import static solsazo.UiTestSupport.menuItem;
import static solsazo.UiTestSupport.onEdt;
import static solsazo.WindowJobsTest.choose;
import static solsazo.WindowJobsTest.write;

import solsazo.document.DocumentHolder;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private UiTestSupport s;

	private JTree tree;

	@Before
	public void open() throws Exception {
		UiTestSupport.cleanConfig();
		this.s = UiTestSupport.start();
		this.tree = find(this.s.ui, JTree.class, null);
	}

	@After
	public void close() throws Exception {
		this.s.dispose();
	}

	private File project(final String folder, final String name) throws Exception {
		// The script is written first so the tree has a file to list under scripts.
		write(this.tmp.getRoot(), folder + "/scripts/boot.txt", "$OnBoot");
		// The ID element holds only a comment, so the profile derives its ID from the file path.
		return write(this.tmp.getRoot(), folder + "/character.xml",
				"<Character><Name>" + name + "</Name><ID><!-- ID未定 --></ID></Character>");
	}

	private void popup(final String text) throws Exception {
		onEdt(() -> {
			menuItem(this.tree.getComponentPopupMenu(), text).doClick(0);
			return null;
		});
	}

	/**
	 * Follows child indices down from the root; called with no arguments it returns the root
	 * itself.
	 */
	private Object child(final Object... path) {
		final TreeModel model = this.tree.getModel();
		Object node = model.getRoot();
		for(final Object index: path) {
			// Each index must be an Integer, or the cast fails.
			node = model.getChild(node, (Integer)index);
		}
		return node;
	}

	private int projects() {
		return this.tree.getModel().getChildCount(this.tree.getModel().getRoot());
	}

	@Test(timeout = 60000)
	public void openProjectShowsItsScriptsAndRefusesOtherFiles() throws Exception {
		final File xml = project("sakura", "さくら");
		// Registered before the popup click, since the file chooser opens inside it.
		choose(xml);
		this.s.model.setCurrentDir(this.tmp.getRoot());
		popup("Open Project...");
		assertEquals(1, projects());
		// The project node shows the profile's Name, not the folder name.
		assertEquals("さくら", child(0).toString());
		assertEquals("scripts", child(0, 0).toString());
		assertEquals("boot.txt", child(0, 0, 0).toString());
		// Lets the posted update of the recent projects menu run before it is read.
		flush();
		assertEquals("さくら", this.s.menu("最近使ったプロジェクト (P)").getItem(0).getText());

		// Choosing any file other than character.xml brings up this message and leaves the tree
		// with one project.
		choose(new File(xml.getParentFile(), "scripts/boot.txt"));
		final AtomicReference<Object> message = answer(JOptionPane.OK_OPTION);
		popup("Open Project...");
		assertEquals("character.xml を選択してください", message.get());
		assertEquals(1, projects());
	}

	@Test(timeout = 60000)
	public void doubleClickOpensTheFileWithTheProjectId() throws Exception {
		this.s.model.openProject(project("sakura", "さくら"));
		onEdt(() -> {
			// The path runs from the root through the project and its scripts folder to boot.txt.
			this.tree.setSelectionPath(new TreePath(new Object[] {child(), child(0), child(0, 0), child(0, 0, 0)}));
			for(final MouseListener l: this.tree.getMouseListeners()) {
				// The MouseEvent carries a click count of 2 and goes straight to the tree's
				// listeners, so no real click is needed.
				l.mouseClicked(new MouseEvent(this.tree, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false, MouseEvent.BUTTON1));
			}
			return null;
		});
		assertEquals("boot.txt", this.s.tabs().getTitleAt(0));
		// The opened document is tagged with the ID of the current project.
		assertEquals(this.s.model.getCurrentProfile().getId(), this.s.model.getCurrentDocument().getProjectID());
	}

	@Test(timeout = 60000)
	public void editProjectOpensCharacterXml() throws Exception {
		this.s.model.openProject(project("sakura", "さくら"));
		popup("Edit Project");
		assertEquals("character.xml", this.s.tabs().getTitleAt(0));
		assertEquals(DocumentHolder.XML_TYPE, this.s.model.getCurrentDocument().getType());
	}

	@Test(timeout = 60000)
	public void closeProjectAndCloseAllProjects() throws Exception {
		this.s.model.openProject(project("sakura", "さくら"));
		this.s.model.openProject(project("tsubaki", "つばき"));
		onEdt(() -> {
			// Selects the first project, さくら, so Close Project removes that one and keeps つばき.
			this.tree.setSelectionPath(new TreePath(new Object[] {child(), child(0)}));
			return null;
		});
		popup("Close Project");
		assertEquals(1, projects());
		assertEquals("つばき", child(0).toString());

		this.s.model.openProject(project("sakura", "さくら"));
		// Close All Projects removes every project, here the reopened さくら together with つばき.
		popup("Close All Projects");
		assertEquals(0, projects());
	}

}

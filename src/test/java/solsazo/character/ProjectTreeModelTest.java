/*
 * Builds project folders in a temporary directory and opens them through `ProjectTreeModel` by
 * their `character.xml`. The tree root then holds one project node, and that node's first child
 * lists the scripts folder entries. The tests check that reopening the same file adds nothing.
 * They also check that a wrongly named or unparsable file raises `IllegalArgumentException` and
 * leaves the tree as it was, and how `CharacterProfile` picks its ID.
 */
package solsazo.character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import javax.swing.tree.TreeModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectTreeModelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Missing parent directories are created so nested paths such as `a/scripts/sub` can be
	 * written; text is stored as UTF-8.
	 */
	private File write(final String path, final String text) throws Exception {
		final File file = new File(this.tmp.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void projectTreeHoldsScriptsOnceAndRefusesOtherFiles() throws Exception {
		write("a/scripts/sub/inner.txt", "x");
		write("a/scripts/boot.txt", "x");
		final File xml = write("a/character.xml", "<Character><Name>A</Name><ID><!-- ID未定 --></ID></Character>");
		final ProjectTreeModel projects = new ProjectTreeModel();
		projects.openProject(xml);
		// This reaches the same file through `..`, and the root still has one child afterwards, so
		// the second open adds no project.
		projects.openProject(new File(xml.getParentFile(), "../a/character.xml"));
		final TreeModel tree = projects.getTreeModel();
		assertEquals(1, tree.getChildCount(tree.getRoot()));
		final Object scripts = tree.getChild(tree.getChild(tree.getRoot(), 0), 0);
		// The two children are the `sub` folder and `boot.txt`; `inner.txt` sits one level further
		// down.
		assertEquals(2, tree.getChildCount(scripts));
		assertEquals("A", projects.getCurrentProfile().getName());

		try {
			// A file not named `character.xml` is refused even though its XML parses.
			projects.openProject(write("b/other.xml", "<Character/>"));
			fail();
		}
		catch(final IllegalArgumentException e) {
			assertEquals(1, tree.getChildCount(tree.getRoot()));
		}
		try {
			projects.openProject(write("c/character.xml", "not xml"));
			fail();
		}
		catch(final IllegalArgumentException e) {
			assertEquals(1, tree.getChildCount(tree.getRoot()));
		}
	}

	@Test
	public void projectIdIsTheXmlIdOrComesFromThePath() throws Exception {
		final UUID id = UUID.randomUUID();
		// The ID text is read with its surrounding spaces ignored and parsed as a UUID.
		assertEquals(id, new CharacterProfile(write("a/character.xml", "<Character><ID> " + id + " </ID></Character>")).getId());
		final File b = write("b/character.xml", "<Character><ID/></Character>");
		// With an empty or missing ID, the ID comes from the file's path: the same file reached
		// through two `File` objects gives equal IDs, while a different file gives a different
		// one.
		assertEquals(new CharacterProfile(b).getId(), new CharacterProfile(new File(b.getAbsolutePath())).getId());
		assertNotEquals(new CharacterProfile(b).getId(), new CharacterProfile(write("c/character.xml", "<Character/>")).getId());
	}

}

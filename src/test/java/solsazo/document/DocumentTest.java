/*
 * Tests `DocumentReader` and `DocumentHolder`: the document type is chosen from the file name,
 * changes are tracked, saves are written, and holders compare equal by file. Edits made through
 * `getDocument` mark a holder changed. `save()` writes the text and clears the flag. `save(File)`
 * writes to the new file and retitles the holder.
 */
package solsazo.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocumentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final DocumentReader reader = new DocumentReader();

	/**
	 * Files are written straight into the temporary root as UTF-8 and read back the same way, so
	 * saved text can be compared exactly.
	 */
	private File file(final String name, final String text) throws Exception {
		final File file = new File(this.tmp.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private String read(final File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void readerChoosesTheTypeByName() throws Exception {
		final UUID id = UUID.randomUUID();
		// The `.XML` suffix in capitals still gives the XML type, and the project ID passed in is
		// kept.
		final DocumentHolder xml = this.reader.readDocument(file("A.XML", "<a/>"), id);
		assertEquals(DocumentHolder.XML_TYPE, xml.getType());
		assertEquals(id, xml.getProjectID());
		// Both special plain-text names match regardless of case, while `boot.ini.txt`, ending in
		// `.txt`, is a script.
		assertEquals(DocumentHolder.PLAIN_TYPE, this.reader.readDocument(file("IMOUTO_VARS.TXT", "v"), null).getType());
		assertEquals(DocumentHolder.PLAIN_TYPE, this.reader.readDocument(file("imouto.ini", "v"), null).getType());
		assertEquals(DocumentHolder.SCRIPT_TYPE, this.reader.readDocument(file("boot.ini.txt", "v"), null).getType());
		// New documents get a placeholder title and report that they have no real file yet.
		assertEquals("new XmlDocument.xml", this.reader.createDocument(DocumentHolder.XML_TYPE).getTitle());
		assertTrue(this.reader.createDocument(DocumentHolder.PLAIN_TYPE).isDefaultFile());
	}

	@Test
	public void holdersSaveOnlyChangesAndSaveAsAlways() throws Exception {
		for(final String name: new String[] {"s.txt", "x.xml", "imouto.ini"}) {
			// The trailing blank lines in `a\n\n` must survive the save, as the `ba\n\n` check
			// below shows.
			final File file = file(name, "a\n\n");
			final DocumentHolder holder = this.reader.readDocument(file, null);
			assertFalse(holder.isChanged());
			holder.getDocument().insertString(0, "b", null);
			assertTrue(holder.isChanged());
			holder.save();
			assertFalse(holder.isChanged());
			assertEquals(name, "ba\n\n", read(file));

			// After the file is overwritten outside the holder, `save()` on an unchanged holder
			// writes nothing, so the outside text stays.
			Files.write(file.toPath(), "outside".getBytes(StandardCharsets.UTF_8));
			holder.save();
			assertEquals(name, "outside", read(file));

			final File copy = new File(this.tmp.getRoot(), "copy-" + name);
			// `save(File)` writes even though nothing changed since the last save.
			holder.save(copy);
			assertTrue(read(copy).startsWith("ba\n"));
			assertEquals("copy-" + name, holder.getTitle());
		}
	}

	@Test
	public void holdersAreEqualBySavedFileOnly() throws Exception {
		final File file = file("s.txt", "a");
		// Equality ignores the project ID; the same file on disk is enough.
		assertEquals(this.reader.readDocument(file, null), this.reader.readDocument(file, UUID.randomUUID()));
		assertNotEquals(this.reader.readDocument(file, null), this.reader.readDocument(file("t.txt", "a"), null));
		final DocumentHolder fresh = this.reader.createDocument(DocumentHolder.SCRIPT_TYPE);
		// An unsaved new holder is not even equal to itself, so `equals`-based lookups never match
		// it.
		assertNotEquals(fresh, fresh);
	}

}

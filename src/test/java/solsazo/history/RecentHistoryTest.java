/*
 * Drives `RecentHistory` with file and project events and reads its menu item texts back. The menu
 * lists entries newest first and keeps at most three. A repeated entry moves to the front instead
 * of appearing twice, and the list reloads from the saved file in a new instance.
 */
package solsazo.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.UUID;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecentHistoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String names(final JMenu menu) throws Exception {
		// Posting an empty task and waiting for it lets any queued menu updates on the event
		// thread finish before the items are read.
		SwingUtilities.invokeAndWait(() -> { });
		final StringBuilder buf = new StringBuilder();
		for(int i = 0; i < menu.getItemCount(); i++) {
			buf.append(menu.getItem(i).getText()).append(' ');
		}
		return buf.toString().trim();
	}

	@Test
	public void newestFirstAtMostThreeWithoutDuplicatesAcrossStarts() throws Exception {
		final String list = new File(this.tmp.getRoot(), "recent.dat").getPath();
		final RecentHistory history = new RecentHistory(null, list);
		// With no entries yet, the menu starts disabled.
		assertFalse(history.getMenu().isEnabled());
		for(final String name: new String[] {"a", "b", "c", "d", "c"}) {
			history.historyElementAdded(new HistoryEvent(this, new FileHistoryElement(new File(name), null)));
		}
		// Trace: a, b, c and d give `d c b` with `a` dropped, then the repeated c moves to the
		// front, giving `c d b`.
		assertEquals("c d b", names(history.getMenu()));
		history.historyElementAdded(new HistoryEvent(this, new ProjectHistoryElement("P", new File("p.xml"), UUID.randomUUID())));
		assertEquals("P c d", names(history.getMenu()));
		history.save();

		// A second instance reading the same list file shows the saved order.
		assertEquals("P c d", names(new RecentHistory(null, list).getMenu()));
	}

}

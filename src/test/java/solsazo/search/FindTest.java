/*
 * Exercises `AbstractSearchDialog.find` through an anonymous subclass whose `showDialog` does
 * nothing. The arguments are text, pattern, match case, whole word and start offset. The result is
 * the match index, or -1 when nothing is found.
 */
package solsazo.search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FindTest {

	private final AbstractSearchDialog dialog = new AbstractSearchDialog() {
		@Override
		public void showDialog() {
		}
	};

	@Test
	public void findHonoursCaseWordAndOffset() {
		final String text = "Foo food foo(x)";
		assertEquals(0, this.dialog.find(text, "foo", false, false, 0));
		assertEquals(4, this.dialog.find(text, "foo", true, false, 0));
		// `food` fails the whole-word test, while the `(` after the second `foo` counts as a word
		// boundary.
		assertEquals(9, this.dialog.find(text, "foo", true, true, 0));
		assertEquals(9, this.dialog.find(text, "FOO", false, true, 1));
		assertEquals(-1, this.dialog.find(text, "foo", true, true, 10));
		// A start offset past the end, an empty pattern or empty text all give -1.
		assertEquals(-1, this.dialog.find(text, "foo", false, false, text.length() + 1));
		assertEquals(-1, this.dialog.find(text, "", false, false, 0));
		assertEquals(-1, this.dialog.find("", "foo", false, false, 0));
	}

}

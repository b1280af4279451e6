/*
 * Removes leading and trailing whitespace from a string with String.trim and passes null through
 * as null.
 */
package component.stringfilter;

/**
 * 文字列の空白を取り除くためのクラス.
 */
public class TrimStringFilter extends AbstractStringFilter {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String filter(final String input) {
		if(input != null) {
			return input.trim();
		}
		else {
			return null;
		}
	}

}

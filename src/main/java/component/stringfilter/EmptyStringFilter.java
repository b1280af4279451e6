/*
 * Removes null entries, empty entries or both from a string array, depending on a mode fixed at
 * construction. The array form of filter picks one of three private loops by mode. Each loop
 * copies the kept entries, in their original order, into a list sized to the input and returns
 * them as a new array. The single-string form of filter always throws
 * UnsupportedOperationException.
 */
package component.stringfilter;

import java.util.ArrayList;

/**
 * 空文字列を除外するクラス.
 */
public final class EmptyStringFilter implements StringFilter {

	/**
	 * 動作モードを表す列挙型.
	 */
	public static enum Mode {

		/**
		 * 空文字列のみを取り除く(デフォルト).
		 */
		EMPTY_ONLY,

		/**
		 * {@code null}のみを取り除く.
		 */
		NULL_ONLY,

		/**
		 * 空文字列と{@code null}を取り除く.
		 */
		BOTH,

	}

	private final Mode mode;

	/**
	 * デフォルト設定でオブジェクトを作成する.
	 * (現状は空文字列だけが取り除かれるようになっている.)
	 */
	public EmptyStringFilter() {
		this(Mode.EMPTY_ONLY);
	}

	/**
	 * 動作を指定してオブジェクトを作成する.
	 *
	 * @param modeType 動作を設定する引数
	 */
	public EmptyStringFilter(final Mode modeType) {
		// A null mode falls back to EMPTY_ONLY, as the no-argument constructor does, so mode is
		// never null and the equals calls in filter cannot fail.
		if(modeType == null) {
			this.mode = Mode.EMPTY_ONLY;
		}
		else {
			this.mode = modeType;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String filter(final String input) {
		throw new UnsupportedOperationException();
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] filter(final String[] strs) {
		if(this.mode.equals(Mode.NULL_ONLY)) {
			return this.filterNullString(strs);
		}
		else if(this.mode.equals(Mode.EMPTY_ONLY)) {
			return this.filterEmptyString(strs);
		}
		else {
			// Only BOTH reaches this branch, since the other two modes are handled above.
			return this.filterNullAndEmptyString(strs);
		}
	}

	private String[] filterNullString(final String[] strs) {
		final ArrayList<String> list = new ArrayList<String>(strs.length);
		for(int i = 0; i <= strs.length - 1; i++) {
			if(strs[i] != null) {
				list.add(strs[i]);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	private String[] filterEmptyString(final String[] str) {
		final ArrayList<String> list = new ArrayList<String>(str.length);
		for(int i = 0; i <= str.length - 1; i++) {
			// Calling equals on the literal lets null entries through without an exception, so
			// {"a", "", null} becomes {"a", null}.
			if(!"".equals(str[i])) {
				list.add(str[i]);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	private String[] filterNullAndEmptyString(final String[] str) {
		final ArrayList<String> list = new ArrayList<String>(str.length);
		for(int i = 0; i <= str.length - 1; i++) {
			// The null check runs first so equals is never called on null; for example {"a", "",
			// null} becomes {"a"}.
			if(str[i] != null && !str[i].equals("")) {
				list.add(str[i]);
			}
		}
		return list.toArray(new String[list.size()]);
	}

}

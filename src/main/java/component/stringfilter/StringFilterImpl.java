/*
 * Applies one key-driven edit to a single string. match tests the key at the configured position,
 * and filter uses that result to decide whether to edit. An input is edited when it matches, or
 * when it does not match if reverse is set; any other input comes back unchanged. The edit either
 * blocks the input (returns ""), prepends or appends the modifier, replaces every occurrence of
 * the key with the modifier, or does nothing. A null input returns null.
 */
package component.stringfilter;

/**
 * キーワードに応じて文字列を加工し取り出すためのクラス.
 * キーワードを用いて文字列を加工する機能がついた{@code containsAny},{@code startsWithAny},{@code endsWithAny}の
 * ようなクラスと思えばよい.
 */
public final class StringFilterImpl extends AbstractStringFilter {

	/**
	 * 処理の動作を示す列挙型.
	 */
	public static enum Actions {

		/**
		 * 一致があれば処理対象をブロックする.
		 */
		BLOCK,

		/**
		 * 一致があれば文字列を先頭に付け加える.
		 * 該当文字列すべてを対象とする.
		 */
		INSERT,

		/**
		 * 一致があれば文字列を末尾に付け加える.
		 * 該当文字列すべてを対象とする.
		 */
		APPEND,

		/**
		 * 一致があれば何もしない.
		 */
		IGNORE,

		/**
		 * 一致があれば文字列を変換する.
		 * 該当文字列すべてを対象とする.
		 */
		REPLACE,

	}

	/**
	 * キーに対する処理対象のフィールドを示す列挙型.
	 */
	public static enum Positions {

		/**
		 * 文字列の先頭からキーを比較する.
		 */
		PREFIX,

		/**
		 * 文字列の末尾からキーを比較する
		 */
		SUFFIX,

		/**
		 * 文字列の中でキーと比較できる部分を含んでいるかを調べる.
		 */
		ANYWHERE,

	}

	private final String keyStr;
	private final String modStr;
	private final Positions position;
	private final Actions action;

	private boolean reverseMatch = false;

	/**
	 * オブジェクトを作成する.
	 * 文字列からキーを除去する処理だけでなく, 挿入処理等も実装できる.
	 *
	 * @param key キー文字列
	 * @param modifier 処理文字列
	 * @param positionType 処理文字列の位置
	 * @param actionType 処理の内容
	 * @param reverse 一致しなかった文字列に対してのみ処理を行う
	 *
	 * @throws IllegalArgumentException {@code key}, {@code positionType}, {@code actionType}のうちどれかが{@code null}の場合
	 */
	public StringFilterImpl(final String key, final String modifier, final Positions positionType, final Actions actionType, final boolean reverse) {
		if(key == null) {
			throw new IllegalArgumentException();
		}
		else if(positionType == null) {
			throw new IllegalArgumentException();
		}
		else if(actionType == null) {
			throw new IllegalArgumentException();
		}
		this.keyStr = key;
		// A null modifier becomes "", so INSERT and APPEND never add the text "null" and REPLACE
		// never passes null to String.replace.
		if(modifier == null) {
			this.modStr = "";
		}
		else {
			this.modStr = modifier;
		}
		this.position = positionType;
		this.action = actionType;
		this.reverseMatch = reverse;
	}

	/**
	 * {@inheritDoc}
	 */
	public String filter(final String input) {
		// The input passes through unchanged whenever the match result equals reverseMatch. For
		// example, with key "ab", PREFIX, INSERT, modifier "x" and reverse false, "abc" becomes
		// "xabc" while "cab" comes back as "cab".
		if(input == null) {
			return null;
		}
		else if(this.match(input)) {
			if(this.reverseMatch) {
				return input;
			}
		}
		else if(!this.reverseMatch) {
			return input;
		}
		if(this.action.equals(Actions.BLOCK)) {
			return "";
		}
		else if(this.action.equals(Actions.INSERT)) {
			return this.modStr + input;
		}
		else if(this.action.equals(Actions.APPEND)) {
			return input + this.modStr;
		}
		else if(this.action.equals(Actions.REPLACE)) {
			// Every occurrence of the key is replaced, not only the one at the tested position.
			// For example, with key "a", PREFIX, modifier "" and reverse true, "bab" fails the
			// prefix test, reaches this line and becomes "bb".
			return input.replace(this.keyStr, this.modStr);
		}
		else {
			return input;
		}
	}

	/**
	 * An empty key matches every input, because startsWith, endsWith and contains all return true
	 * for "".
	 */
	private boolean match(final String input) {
		boolean matched = false;
		if(this.position.equals(Positions.PREFIX)) {
			matched = input.startsWith(this.keyStr);
		}
		else if(this.position.equals(Positions.SUFFIX)) {
			matched = input.endsWith(this.keyStr);
		}
		else if(this.position.equals(Positions.ANYWHERE)) {
			matched = input.contains(this.keyStr);
		}
		return matched;
	}

}

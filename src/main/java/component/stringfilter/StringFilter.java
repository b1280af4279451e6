package component.stringfilter;

/**
 * 文字列を変化させたり除去するためのクラス.
 */
public interface StringFilter {

	/**
	 * フィルタを適用する.
	 *
	 * @param input フィルタ対象文字列
	 * @return フィルタリング適用済み文字列
	 */
	String filter(String input);

	/**
	 * フィルタを適用する.
	 *
	 * @param strs フィルタ対象文字列
	 * @return フィルタリング適用済み文字列
	 */
	String[] filter(String[] strs);

}

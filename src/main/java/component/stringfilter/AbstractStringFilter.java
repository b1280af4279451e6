package component.stringfilter;

/**
 * フィルタを実装するための抽象クラス.
 * 複数の文字列を同時にフィルタリングしたい場合文字列の個数だけfilter(String)を呼び出さなくてはならないため,
 * それを解消するために作成されたクラス.
 * filter(String)をオーバーライドするだけで最終的な出力が決定される.
 * filter(String[])をオーバーライドして処理を変化させると本来想定されている出力とは異なるものが出るので注意.
 */
public abstract class AbstractStringFilter implements StringFilter {

	/**
	 * フィルタを適用する.
	 *
	 * @param input フィルタ対象文字列
	 * @return フィルタリング済み文字列
	 */
	public abstract String filter(final String input);

	/**
	 * フィルタを適用する.
	 * 処理の内容はfilter(String)に依存する.
	 * このメソッドをオーバーライドして処理の内容を変更することは可能だが,
	 * 本クラスを継承して使用する場合は推奨されない.
	 *
	 * @param strs フィルタ対象文字列
	 * @return フィルタリング済み文字列
	 */
	public String[] filter(final String[] strs) {
		final String[] results = new String[strs.length];
		for(int i = strs.length - 1; i >= 0; i--) {
			results[i] = this.filter(strs[i]);
		}
		return results;
	}

}

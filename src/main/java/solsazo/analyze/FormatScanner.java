package solsazo.analyze;

/**
 * テキストの書式を検査するスキャナ.
 */
interface FormatScanner {

	/**
	 * テキストを検査する.
	 *
	 * @param text 検査するテキスト
	 * @return 検査結果
	 */
	String scan(String text);

}

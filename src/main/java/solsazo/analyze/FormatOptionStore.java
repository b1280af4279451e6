/*
 * Holds a fixed set of enabled format-check items and answers membership questions about it.
 */
package solsazo.analyze;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 書式チェックの各項目が有効かを保持するクラス.
 */
final class FormatOptionStore {

	private static final Set<String> ENABLED = new HashSet<String>(Arrays.asList(
			"PreProcess Position", "Line Nest", "Function or Variable Call",
			"Empty parameter in token", "Control Flow Statement"));

	private FormatOptionStore() {
	}

	/**
	 * 項目が有効かを返す.
	 *
	 * @param name 項目名
	 * @return 有効な場合true
	 */
	static boolean getValue(final String name) {
		// Exact, case-sensitive lookup: any name not among the five listed returns false.
		return ENABLED.contains(name);
	}

}

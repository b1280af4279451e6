/*
 * Checks the script and XML format scanners through `scan`, which returns a fixed success message
 * or an error label followed by the offending input line. Script cases cover comments, preprocess
 * placement, brace nesting, calls, empty brackets, duplicate function headers and the
 * if/elseif/else, for and foreach grammars. XML cases check the empty-text message and that a
 * mismatched tag is reported.
 */
package solsazo.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class FormatScannerTest {

	/**
	 * A fresh scanner is built for each call, so no state carries over between cases.
	 */
	private static String scan(final String text) {
		return new ScriptFormatScanner().scan(text);
	}

	@Test
	public void eachScriptCheckReportsTheLineThatBreaksIt() {
		// The first line holds an unbalanced brace yet validation passes, so text after `//` is
		// not checked.
		assertEquals("Validation OK.", scan("// {x\n$OnBoot\n{\n\\s[0]%username\n{@a = {$hour}}\n}\n"));
		// A `#` preprocess line after a `$` function header is reported with no line number and no
		// echoed line.
		assertEquals("Invalid PreProcess position\n", scan("$OnBoot\n#Common\n"));
		// Line numbers count from zero: the unclosed `x {a` on the second line is reported as 1.
		assertEquals("Invalid nest : 1\nx {a\n", scan("$OnBoot\nx {a\n"));
		assertEquals("Invalid call : 0\nx {x}\n", scan("x {x}\n"));
		assertEquals("Empty paramater : 0\nx [] y\n", scan("x [] y\n"));
		assertEquals("Empty paramater found : 1\n$g()\n", scan("$OnBoot\n$g()\n"));
		// The duplicate is reported at the line of the second occurrence.
		assertEquals("Duplicate function : 1\n$f\n", scan("$f\n$f\n"));
	}

	@Test
	public void controlFlowBlocksFollowTheirGrammar() {
		assertEquals("Validation OK.", scan("{$if ({$hour} < 12) {\"a\"} elseif ({$hour} < 18) {\"b\"} else {\"c\"}}"));
		assertEquals("Validation OK.", scan("{$for (a;b;c) {\"x\"}}"));
		assertEquals("Validation OK.", scan("{$foreach (@list) {\"y\"}}"));
		assertEquals("Validation OK.", scan("{$foreach @list {\"y\"}}"));
		final String invalid = "Invalid Control Flow : 0\n";
		assertEquals(invalid + "{$if (1) {\"a\"} else}\n", scan("{$if (1) {\"a\"} else}"));
		assertEquals(invalid + "{$if (1) {\"a\"} {\"b\"}}\n", scan("{$if (1) {\"a\"} {\"b\"}}"));
		assertEquals(invalid + "{$if (1) {@x}}\n", scan("{$if (1) {@x}}"));
		// `$for` needs three semicolon-separated parts, so two parts fail.
		assertEquals(invalid + "{$for (a;b) {\"x\"}}\n", scan("{$for (a;b) {\"x\"}}"));
		assertEquals(invalid + "{$for x {\"x\"}}\n", scan("{$for x {\"x\"}}"));
	}

	@Test
	public void xmlScannerReportsParseErrorsAndEmptyText() {
		final XmlFormatScanner scanner = new XmlFormatScanner();
		assertEquals("エラーはみつかりませんでした．", scanner.scan("<Character><Name>さくら</Name></Character>"));
		assertEquals("解析対象テキストが空です．", scanner.scan(""));
		// For a mismatched close tag the test only requires a non-success message that mentions
		// the unclosed element `b`.
		final String broken = scanner.scan("<a><b></a>");
		assertNotEquals("エラーはみつかりませんでした．", broken);
		assertEquals(true, broken.contains("b"));
	}

}

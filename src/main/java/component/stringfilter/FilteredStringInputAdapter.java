package component.stringfilter;

import component.StringInputAdapter;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * {@link component.StringInputAdapter}のクラスメソッドに
 * フィルタ適用機能を追加したクラス.
 */
public final class FilteredStringInputAdapter {

	private FilteredStringInputAdapter() {
	}

	/**
	 * ファイルから文字列を取得し, フィルタを用いて適宜加工する.
	 *
	 * @param url ファイルを示すURl
	 * @param filter フィルタ
	 *
	 * @return 読み込んだ文字列
	 * @throws IOException ファイル入出力でエラーが発生した場合
	 */
	public static String[] readStrings(final URL url, final StringFilter filter) throws IOException {
		if(filter == null) {
			return StringInputAdapter.readStrings(url);
		}
		else {
			return filter.filter(StringInputAdapter.readStrings(url));
		}
	}

	/**
	 * ファイルから文字列を取得し, フィルタを用いて適宜加工する.
	 *
	 * @param url ファイルを示すURl
	 * @param filters フィルタ
	 *
	 * @return 読み込んだ文字列
	 * @throws IOException ファイル入出力でエラーが発生した場合
	 */
	public static String[] readStrings(final URL url, final StringFilter[] filters) throws IOException {
		String[] strs = StringInputAdapter.readStrings(url);
		if(filters == null) {
			return strs;
		}
		else {
			for(int i = 0; i < filters.length; i++) {
				strs = filters[i].filter(strs);
			}
			return strs;
		}
	}

	/**
	 * ファイルから文字列を取得し, フィルタを用いて適宜加工する.
	 *
	 * @param filename ファイル名
	 * @param filter フィルタ
	 *
	 * @return 読み込んだ文字列
	 * @throws IOException ファイル入出力でエラーが発生した場合
	 */
	public static String[] readStrings(final String filename, final StringFilter filter) throws IOException {
		if(filter == null) {
			return StringInputAdapter.readStrings(filename);
		}
		else {
			return filter.filter(StringInputAdapter.readStrings(filename));
		}
	}

	/**
	 * ファイルから文字列を取得し, フィルタを用いて適宜加工する.
	 *
	 * @param filename ファイル名
	 * @param filters フィルタ
	 *
	 * @return 読み込んだ文字列
	 * @throws IOException ファイル入出力でエラーが発生した場合
	 */
	public static String[] readStrings(final String filename, final StringFilter[] filters) throws IOException {
		String[] strs = StringInputAdapter.readStrings(filename);
		if(filters == null) {
			return strs;
		}
		else {
			for(int i = 0; i < filters.length; i++) {
				strs = filters[i].filter(strs);
			}
			return strs;
		}
	}

	/**
	 * ファイルから文字列を取得し, フィルタを用いて適宜加工する.
	 *
	 * @param file ファイル
	 * @param filter フィルタ
	 *
	 * @return 読み込んだ文字列
	 * @throws IOException ファイル入出力でエラーが発生した場合
	 */
	public static String[] readStrings(final File file, final StringFilter filter) throws IOException {
		if(filter == null) {
			return StringInputAdapter.readStrings(file);
		}
		else {
			return filter.filter(StringInputAdapter.readStrings(file));
		}
	}

	/**
	 * ファイルから文字列を取得し, フィルタを用いて適宜加工する.
	 *
	 * @param file ファイル
	 * @param filters フィルタ
	 *
	 * @return 読み込んだ文字列
	 * @throws IOException ファイル入出力でエラーが発生した場合
	 */
	public static String[] readStrings(final File file, final StringFilter[] filters) throws IOException {
		String[] strs = StringInputAdapter.readStrings(file);
		if(filters == null) {
			return strs;
		}
		else {
			for(int i = 0; i < filters.length; i++) {
				strs = filters[i].filter(strs);
			}
			return strs;
		}
	}

}

package solsazo.document;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.swing.event.UndoableEditListener;
import javax.swing.text.StyledDocument;

/**
 * ドキュメントハンドリングProxy。
 *
 */
public interface DocumentHolder
{
	/**
	 * 汎用的はテキストファイル形式。
	 */
	public static final String PLAIN_TYPE = "PLAIN_TYPE";
	
	/**
	 * スクリプト(smコード)形式。
	 */
	public static final String SCRIPT_TYPE = "SCRIPT_TYPE";
	
	/**
	 * XML設定ファイル形式。*.xml拡張子のデータファイルなど。
	 */
	public static final String XML_TYPE = "XML_TYPE";
	
	
	/**
	 * アンドゥマネージャーへマネージャーを登録します。
	 * @param listener 登録するマネージャー
	 */
	public void addUndoableEditListener(UndoableEditListener listener);

	/**
	 * 文字列をデータとして保持したままsaveします。
	 * @throws IOException 入出力エラー
	 */
	public void save() throws IOException;
	
	/**
	 * 文字列をデータとして保持したまま、別のファイルとしてsaveします。
	 * @param file 保存先ファイル
	 * @throws IOException 入出力エラー
	 */
	public void save(File file) throws IOException;
	
	/**
	 * このファイルの文字が保存されたものから変更されたかを知ります。
	 * @return 変更されている場合はtrue
	 */
	public boolean isChanged();
	
	/**
	 * デフォルトのファイル名か検査します。
	 * @return デフォルトファイル名のときtrue
	 */
	public boolean isDefaultFile();
	
	/**
	 * ファイル名を取得。
	 */
	public String getTitle();
	
	/**
	 * このファイルが含まれるプロジェクトを取得。
	 * @return プロジェクトID
	 */
	public UUID getProjectID();
	
	/**
	 * 文字ドキュメントを取得。
	 * @return ドキュメントデータ
	 */
	public StyledDocument getDocument();
	
	@Override
	public boolean equals(Object o);
	
	@Override
	public int hashCode();
	
	/**
	 * String型で表現されるこのホルダのファイルタイプを取得します。
	 * PLAIN_TYPEなどはDocumentHolder.java内でstatic final定義されています。
	 * @return String型タイプ
	 */
	public String getType();
	
	/**
	 * DocumentHolderが保持するFileオブジェクトを取得します。
	 * @return Fileオブジェクト
	 */
	public File getFile();
}

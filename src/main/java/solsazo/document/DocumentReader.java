package solsazo.document;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * ファイルの読み込み処理を一括処理するクラス。
 *
 */
public final class DocumentReader
{
	/**
	 * ドキュメントファイルタイプと対応するリーダーをペアでもつマップ。
	 * @see solsazo.document.DocumentFileReader
	 * @see solsazo.document.PlainDocumentFileReader
	 * @see solsazo.document.ScriptDocumentFileReader
	 * @see solsazo.document.XmlDocumentFileReader
	 */
	private static final Map<String, DocumentFileReader> MAP;
	
	static
	{
		MAP = new HashMap<String, DocumentFileReader>();
		MAP.put(DocumentHolder.PLAIN_TYPE, new PlainDocumentFileReader());
		MAP.put(DocumentHolder.SCRIPT_TYPE, new ScriptDocumentFileReader());
		MAP.put(DocumentHolder.XML_TYPE, new XmlDocumentFileReader());
	}
	
	
	/**
	 * 指定したファイルから適切なリーダーで文字列を読み取ります。
	 * @param file 読み込むファイル
	 * @param id プロジェクトID
	 * @return DocumentHolderオブジェクト
	 * @throws IOException 入出力例外
	 */
	public DocumentHolder readDocument(File file, UUID id) throws IOException
	{
		if(file == null)					//パラメータがNullの場合エラー
			throw new IllegalArgumentException();
		
		//受け取ったファイルの種類を判別し、該当する種類のリーダーを取得する
		String type = getFileType(file);
		DocumentFileReader reader = MAP.get(type);
		return reader.readDocument(file, id);
	}
	
	/**
	 * 指定したファイルタイプでデフォルト状態のDocumentHolderを作成します。
	 * @param filetype 作成するファイルタイプ、DocumentHolderで定義される3つの定数
	 * @return 新しく作成したDocumentHolderオブジェクト。
	 */
	public DocumentHolder createDocument(String filetype)
	{
		if(filetype == null)
			throw new IllegalArgumentException();
		//受け取ったファイルの種類を判別し、該当する種類のリーダーを取得する
		DocumentFileReader reader = MAP.get(filetype);
		return reader.createDocument();
	}
	
	/**
	 * File引数からタイプを検査します。
	 * @param file 検査するファイル
	 * @return タイプ文字列
	 */
	private String getFileType(File file)
	{
		//基本的に拡張子からファイル種類を判断
		String name = file.getName().toLowerCase();
		
		if(name.endsWith(".xml"))
			return DocumentHolder.XML_TYPE;
		else if("imouto.ini".equals(name) ||
				"imouto_vars.txt".equals(name))
			return DocumentHolder.PLAIN_TYPE;
		return DocumentHolder.SCRIPT_TYPE;
	}
}

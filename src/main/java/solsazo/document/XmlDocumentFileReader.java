package solsazo.document;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * ファイルを読み取るオブジェクト。
 *
 */
final class XmlDocumentFileReader implements DocumentFileReader
{
	public XmlDocumentFileReader()
	{
	}


	/**
	 * 指定したファイル、指定したプロジェクトIDでXMLファイルホルダを構築します。
	 * @param file 読み込むファイル
	 * @param id プロジェクトID
	 * @return DocumentHolderオブジェクト
	 * @throws IOException 入出力例外
	 */
	@Override
	public DocumentHolder readDocument(File file, UUID id) throws IOException
	{
		return new XmlDocumentHolder(file, id);
	}

	/**
	 * デフォルト状態のDocumentHolderを作成します。
	 * @return 新しく作成したDocumentHolderオブジェクト。
	 */
	@Override
	public DocumentHolder createDocument()
	{
		return new XmlDocumentHolder();
	}
}

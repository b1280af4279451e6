package solsazo.document;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * テキストファイルを読み取るオブジェクト。
 *
 */
class PlainDocumentFileReader implements DocumentFileReader
{
	/**
	 * デフォルトコンストラクタ。
	 */
	public PlainDocumentFileReader()
	{
	}


	/**
	 * 指定したファイル、指定したプロジェクトIDで各ファイルホルダを構築します。
	 * @param file 読み込むファイル
	 * @param id プロジェクトID
	 * @return DocumentHolderオブジェクト
	 * @throws IOException 入出力例外
	 */
	@Override
	public DocumentHolder readDocument(File file, UUID id) throws IOException
	{
		return new PlainDocumentHolder(file, id);
	}

	/**
	 * デフォルト状態のDocumentHolderを作成します。デフォルトは*.txtになります。
	 * @return 新しく作成したDocumentHolderオブジェクト。
	 */
	@Override
	public DocumentHolder createDocument()
	{
		return new PlainDocumentHolder();
	}
}

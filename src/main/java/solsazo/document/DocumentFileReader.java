package solsazo.document;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 複数形式ファイル読み込み処理オブジェクト。
 *
 */
interface DocumentFileReader
{
	/**
	 * 指定したファイル、指定したプロジェクトIDで各ファイルホルダを構築します。
	 * @param file 読み込むファイル
	 * @param id プロジェクトID
	 * @return DocumentHolderオブジェクト
	 * @throws IOException 入出力例外
	 */
	public DocumentHolder readDocument(File file, UUID id) throws IOException;
	
	/**
	 * デフォルト状態のDocumentHolderを作成します。
	 * @return 新しく作成したDocumentHolderオブジェクト。
	 */
	public DocumentHolder createDocument();
}

/*
 * Factory that hands DocumentFileReader callers a ScriptDocumentHolder, either built from a file
 * and id or created empty.
 */
package solsazo.document;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * ファイルを読み取るオブジェクト。
 *
 */
final class ScriptDocumentFileReader implements DocumentFileReader
{
	public ScriptDocumentFileReader()
	{
	}


	/**
	 * ファイル読み取り。
	 */
	@Override
	public DocumentHolder readDocument(File file, UUID id) throws IOException
	{
		return new ScriptDocumentHolder(file, id);
	}


	@Override
	public DocumentHolder createDocument()
	{
		return new ScriptDocumentHolder();
	}
}

/*
 * Keeps a script file's text in a Swing styled document, together with its file and project ID.
 * The document is watched by one ScriptStyleListener that every instance shares. A holder is
 * either read whole from a file or created empty under a default name. Unsaved edits are found by
 * comparing the current text's hash with the one recorded at load or last save. save() writes only
 * on a difference, while save(File) switches file and always writes, and equality and hashing go
 * by the file.
 */
package solsazo.document;

import component.ExceptionWriter;
import component.StringInputAdapter;
import component.StringOutputAdapter;

import solsazo.color.ScriptStyleListener;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * スクリプトファイル形式に対応するDocumentホルダ。
 *
 */
final class ScriptDocumentHolder implements DocumentHolder
{
	/**
	 * 新しく作成したスクリプトのデフォルトファイル名。
	 */
	private static final String DEFAULT_NAME = "new Script.txt";

	/**
	 * ドキュメントリスナー
	 */
	private static final DocumentListener LISTENER = new ScriptStyleListener();
	
	/**
	 * ドキュメントの基となるスタイルコンテキスト。
	 */
	private static final StyleContext STYLE_CONTEXT = StyleContext.getDefaultStyleContext();
	
	/**
	 * 文字ドキュメント。
	 */
	private final StyledDocument document;
	
	/**
	 * ファイルオブジェクト
	 */
	private File file;
	
	/**
	 * 登録に用いるプロジェクトID。
	 */
	private final UUID id;
	
	/**
	 * ハッシュコード
	 */
	private int dataHash;

	
	/**
	 * デフォルト引数なしコンストラクタ。
	 */
	public ScriptDocumentHolder()
	{
		// A new holder has no project ID and empty text, so its recorded hash is that of the empty
		// string and it reports no change.
		this(new File(DEFAULT_NAME), null, "");
	}

	/**
	 * ファイルと属するゲーム作品IDからファイルを構築します。
	 * @param file 読み込み元ファイル
	 * @param id プロジェクトID
	 * @throws IOException 入出力エラー
	 */
	public ScriptDocumentHolder(File file, UUID id) throws IOException
	{
		// The whole file is read first; an IOException from the read leaves the constructor and no
		// holder is built.
		this(file, id, StringInputAdapter.readString(file));
	}
	
	/**
	 * ファイルと属するゲーム作品IDと初期文字列からファイルを構築します。
	 * @param file 読み込み元ファイル
	 * @param id プロジェクトID
	 * @param text 初期文字列
	 */
	private ScriptDocumentHolder(File file, UUID id, String text)
	{
		//データの初期化
		document = new DefaultStyledDocument(STYLE_CONTEXT);
		// The listener is attached before the initial text is inserted, so loading the file
		// already fires its insert notification. The same listener instance is registered on every
		// script document.
		document.addDocumentListener(LISTENER);
		try
		{
			document.insertString(0, text, null);
		}
		catch (BadLocationException e)
		{
			ExceptionWriter.append(e);
		}
		
		// Recorded after insertion as the baseline that save() and isChanged compare against.
		dataHash = text.hashCode();
		
		this.file = file;
		this.id = id;
	}
	
	
	/**
	 * アンドゥマネージャーへマネージャーを登録します。
	 * @param listener 登録するマネージャー
	 */
	public void addUndoableEditListener(UndoableEditListener listener)
	{
		document.addUndoableEditListener(listener);
	}

	
	/**
	 * 文字列をデータとして保持したままsaveします。
	 * @throws IOException 入出力エラー
	 */
	public void save() throws IOException
	{
		try
		{
			String text = document.getText(0, document.getLength());
			int newHashcode = text.hashCode();
			// Skips the write when the hash matches the one last recorded, so unchanged text is
			// never rewritten.
			if(dataHash != newHashcode)
			{
				StringOutputAdapter.writeString(file, text);
				dataHash = newHashcode;
			}
		}
		catch (BadLocationException e)
		{
			ExceptionWriter.append(e);
		}
	}

	
	/**
	 * 文字列をデータとして保持したまま、別のファイルとしてsaveします。
	 * @param newFile 保存先ファイル
	 * @throws IOException 入出力エラー
	 */
	public void save(File newFile) throws IOException
	{
		// The file is switched before writing and kept even if the write throws; dataHash is then
		// left unchanged, so the edits still count as unsaved.
		file = newFile;
		try
		{
			String text = document.getText(0, document.getLength());
			int newHashcode = text.hashCode();
			StringOutputAdapter.writeString(file, text);
			dataHash = newHashcode;
		}
		catch (BadLocationException e)
		{
			ExceptionWriter.append(e);
		}
	}
	
	/**
	 * このファイルの文字が保存されたものから変更されたかを知ります。
	 * @return 変更されている場合はtrue
	 */
	public boolean isChanged()
	{
		int newHashcode = 0;
		try
		{
			String text = document.getText(0, document.getLength());
			newHashcode = text.hashCode();
		}
		catch(BadLocationException e)
		{
			ExceptionWriter.append(e);
		}
		// A failed read leaves the current hash at 0, which is then compared against the recorded
		// one.
		if(dataHash != newHashcode)
			return true;
		return false;
	}

	
	/**
	 * デフォルトのファイル名か検査します。
	 * @return デフォルトファイル名のときtrue
	 */
	public boolean isDefaultFile()
	{
		return DEFAULT_NAME.equals(file.getName());
	}

	
	/**
	 * ファイル名を取得。
	 */
	public String getTitle()
	{
		return file.getName();
	}

	
	/**
	 * このファイルが含まれるプロジェクトを取得。
	 * @return プロジェクトID
	 */
	public UUID getProjectID()
	{
		return id;
	}
	

	
	/**
	 * 文字をスクリプト用に装飾して扱うDocument。
	 * @return ドキュメントデータ
	 */
	public StyledDocument getDocument()
	{
		return document;
	}

	
	/**
	 * ScriptDocumentHolderの等値。
	 * デフォルトのファイル名でなく、属するファイルが同じとなる場合のみ等しい。
	 * @param o 検査対象オブジェクト
	 * @return 等しい場合true
	 */
	@Override
	public boolean equals(Object o)
	{
		if(o == null || !(o instanceof ScriptDocumentHolder))		//型が違う場合等値ではない
			return false;
		// A holder under the default name equals no holder, itself included, so separate new
		// scripts never compare equal.
		if(file.getName().equals(DEFAULT_NAME))
			return false;
		return file.equals(((ScriptDocumentHolder)o).file);
	}
	
	
	/**
	 * ハッシュコード。ファイルオブジェクトのハッシュコードに等しい。
	 */
	@Override
	public int hashCode()
	{
		// Follows the current file, so the value changes after save(File).
		return file.hashCode();
	}
	
	
	/**
	 * このホルダの正体を知ります。
	 * @return 文字列
	 */
	@Override
	public String getType()
	{
		return DocumentHolder.SCRIPT_TYPE;
	}

	
	/**
	 * ドキュメントファイルを取得します。
	 * @return Fileオブジェクト
	 */
	@Override
	public File getFile()
	{
		return file;
	}
}

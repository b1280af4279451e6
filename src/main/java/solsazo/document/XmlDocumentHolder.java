/*
 * Holds one XML text in a Swing StyledDocument, created empty under a placeholder file name or
 * loaded from a file as UTF-8, and writes it back in the same charset. Change detection compares
 * the String hash of the current text with a hash recorded when the holder was built and after
 * each successful save. save() writes only when the two hashes differ, while save(File) always
 * writes and retargets the holder. Every instance attaches the same static style listener to its
 * own document, and equality and hashing follow the target file.
 */
package solsazo.document;

import component.ExceptionWriter;
import component.StringInputAdapter;
import component.StringOutputAdapter;

import solsazo.color.XmlStyleListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * {@code StyledDocument}を、XML文書として保持・編集・保存するクラスです。<br>
 * このクラスは内部で変更を監視し、ファイルに保存する際に変更が発生している場合のみ保存を行います。
 */
final class XmlDocumentHolder implements DocumentHolder {

    /**
     * 新規ドキュメントなどの識別用ファイル名
     */
    private static final String DEFAULT_NAME = "new XmlDocument.xml";

    /**
     * 文字列入力の変更に自動で対応する{@code DocumentListener}
     */
    private static final DocumentListener LISTENER = new XmlStyleListener();

    /**
     * 装飾を定義する{@code StyleContext}
     */
    private static final StyleContext STYLE_CONTEXT = StyleContext.getDefaultStyleContext();

    /**
     * デフォルト文字コード
     */
    private static final Charset CHARSET = Charset.forName("UTF-8");

    /**
     * テキストドキュメント
     */
    private final StyledDocument doc;

    /**
     * ドキュメントの保存先ファイル
     */
    private File file;

    /**
     * ドキュメントの内容から生成されたハッシュ値
     */
    private int dataHash;

    /**
     * 関連付けされたプロジェクトID
     */
    private final UUID id;

    /**
     * {@code XmlDocumentHolder}を構築します。<br>
     * 新規プロジェクトなど、デフォルトの状態で初期化されます。
     */
    public XmlDocumentHolder() {
        // New documents get the placeholder name, which isDefaultFile and equals recognise, no
        // project id, and empty text.
        this(new File(DEFAULT_NAME), null, "");
    }

    /**
     * 指定したファイルからテキストを読み込んだ状態で{@code XmlDocumentHolder}を構築します。
     *
     * @param open
     *            読み込み先ファイル
     * @param id
     *            関連付けするプロジェクトID
     *
     * @throws IOException
     *             ファイルの読み込みに失敗した場合
     */
    public XmlDocumentHolder(File open, UUID id) throws IOException {
        // The whole file is read before any document exists, so a read failure propagates as
        // IOException and no holder is created.
        this(open, id, StringInputAdapter.readString(open, CHARSET));
    }

    /**
     * 保持するテキストとファイルまたIDを設定します。
     */
    private XmlDocumentHolder(File open, UUID id, String text) {
        doc = new DefaultStyledDocument(STYLE_CONTEXT);
        // The listener is attached before the initial insert, so the loaded text also reaches it
        // as an insert event.
        doc.addDocumentListener(LISTENER);
        try {
            doc.insertString(0, text, null);
        } catch (BadLocationException e) {
            // A failed insert is only logged; construction still completes with whatever the
            // document holds.
            ExceptionWriter.append(e);
        }
        // The baseline hash comes from the text argument, so isChanged reports false until the
        // content differs from what was loaded.
        dataHash = text.hashCode();
        file = open;
        this.id = id;
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * solsazo.document.DocumentHolder#addUndoableEditListener(javax.swing
     * .event.UndoableEditListener)
     */
    @Override
    public void addUndoableEditListener(UndoableEditListener listener) {
        doc.addUndoableEditListener(listener);
    }

    /*
     * (非 Javadoc)
     *
     * @see solsazo.document.DocumentHolder#save()
     */
    @Override
    public void save() throws IOException {

        try {
            String text = doc.getText(0, doc.getLength());
            int newHashcode = text.hashCode();

            // Example: after loading a file and then editing it, the first save writes; a second
            // save with no further edits finds equal hashes and writes nothing. Edits that restore
            // the original text also write nothing.
            if (dataHash != newHashcode) {
                StringOutputAdapter.writeString(file, text, CHARSET);
                // The baseline moves only after writeString returns, so a failed write leaves
                // isChanged true.
                dataHash = newHashcode;
            }
        } catch (BadLocationException e) {
            ExceptionWriter.append(e);
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see solsazo.document.DocumentHolder#save(java.io.File)
     */
    @Override
    public void save(File newFile) throws IOException {
        // The target is replaced before writing, so the holder points at newFile even if the write
        // then fails.
        this.file = newFile;
        try {
            String text = doc.getText(0, doc.getLength());
            int newHashcode = text.hashCode();

            // The write is unconditional because the target file may not yet hold this text.
            StringOutputAdapter.writeString(file, text, CHARSET);
            dataHash = newHashcode;
        } catch (BadLocationException e) {
            ExceptionWriter.append(e);
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see solsazo.document.DocumentHolder#isChanged()
     */
    @Override
    public boolean isChanged() {
        int newHashcode = 0;
        try {
            String text = doc.getText(0, doc.getLength());
            newHashcode = text.hashCode();

        } catch (BadLocationException e) {
            ExceptionWriter.append(e);
        }

        // True whenever the current text hash differs from the one recorded at construction or at
        // the last successful save.
        if (dataHash != newHashcode) {
            return true;

        } else {
            return false;
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see solsazo.document.DocumentHolder#isDefaultFile()
     */
    @Override
    public boolean isDefaultFile() {
        // Only the name is compared, so a file with the placeholder name in any directory counts
        // as default.
        return DEFAULT_NAME.equals(file.getName());
    }

    /*
     * (非 Javadoc)
     *
     * @see solsazo.document.DocumentHolder#getTitle()
     */
    @Override
    public String getTitle() {
        return file.getName();
    }

    /*
     * (非 Javadoc)
     *
     * @see solsazo.document.DocumentHolder#getProjectID()
     */
    @Override
    public UUID getProjectID() {
        return id;
    }

    /*
     * (非 Javadoc)
     *
     * @see solsazo.document.DocumentHolder#getDocument()
     */
    @Override
    public StyledDocument getDocument() {
        return doc;
    }

    @Override
    public boolean equals(Object o) {
        // A holder whose own file has the placeholder name is equal to nothing, not even itself;
        // other holders are equal when their File objects are equal.
        if (o == null || !(o instanceof XmlDocumentHolder) || file.getName().equals(DEFAULT_NAME)) {
            return false;

        } else {
            return ((XmlDocumentHolder) o).file.equals(this.file);
        }
    }

    @Override
    public int hashCode() {
        // Derived from the file alone, matching the File comparison used by equals.
        return file.hashCode();
    }

    /*
     * (非 Javadoc)
     *
     * @see solsazo.document.DocumentHolder#getType()
     */
    @Override
    public String getType() {
        return DocumentHolder.XML_TYPE;
    }

    /*
     * (非 Javadoc)
     *
     * @see solsazo.document.DocumentHolder#getFile()
     */
    @Override
    public File getFile() {
        return file;
    }

}

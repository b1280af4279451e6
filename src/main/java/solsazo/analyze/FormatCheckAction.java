/*
 * Checks the format of the current document and shows the result in the note pane. The scanner is
 * picked by the document's type: script or XML. It is given the whole text, and the string it
 * returns becomes the note text.
 */
package solsazo.analyze;

import component.ExceptionWriter;

import solsazo.SolsaZoModel;
import solsazo.document.DocumentHolder;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

/**
 * 現在のドキュメントの書式を検査し、結果をノート欄に表示するアクション
 *
 */
public final class FormatCheckAction extends AbstractAction {

	private static final long serialVersionUID = -3390152185564127541L;

	private final SolsaZoModel model;

	public FormatCheckAction(final SolsaZoModel solsaZoModel) {
		super("書式チェック (F)");
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_F);
		this.model = solsaZoModel;
	}

	@Override
	public void actionPerformed(final ActionEvent evt) {
		final DocumentHolder holder = this.model.getCurrentDocument();
		if(holder == null) {
			return;
		}
		final FormatScanner scanner;
		if(DocumentHolder.SCRIPT_TYPE.equals(holder.getType())) {
			scanner = new ScriptFormatScanner();
		}
		else if(DocumentHolder.XML_TYPE.equals(holder.getType())) {
			scanner = new XmlFormatScanner();
		}
		else {
			// Documents of any other type are skipped without a message, and the note stays
			// unchanged.
			return;
		}
		try {
			final StyledDocument doc = holder.getDocument();
			this.model.setNoteText(scanner.scan(doc.getText(0, doc.getLength())));
		}
		catch(final BadLocationException e) {
			// A bad location is only logged, and the note text is left as it was.
			ExceptionWriter.append(e);
		}
		catch(final RuntimeException e) {
			ExceptionWriter.append(e);
			this.model.setNoteText("書式チェックを完了できませんでした．");
		}
	}

}

/*
 * Provides the editor's find-and-replace dialog for the text pane that is current when the dialog
 * is opened. showDialog records that pane, and the three button actions read and edit its
 * StyledDocument using the find and showMessageDialog helpers inherited from AbstractSearchDialog.
 * Find and single replace share the searchStart offset, so they step forward through the text one
 * match at a time. Replace-all scans from the beginning on its own and does not use or change that
 * offset.
 */
package solsazo.search;

import component.ExceptionWriter;

import solsazo.SolsaZoUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

//文字列置換ダイアログ
final class ReplaceDialog extends AbstractSearchDialog{
	private final SolsaZoUI editorUI;
	/**
	 * Built once in the constructor and only hidden on close, so the typed strings and checkbox
	 * states carry over to the next time the dialog is shown.
	 */
	private final JDialog replaceDialog;//全ての(置き換えも含む)UIを乗せるダイアログ
	private final JTextField findField    = new JTextField(15);//検索対象の文字列
	private final JTextField replaceField = new JTextField(15);//置き換え後の文字列
	private final JButton findButton      = new JButton(new FindAction());//文字列検索ボタン
	private final JCheckBox wordCheckBox = new JCheckBox("単語のみ");//単語のみかチェックするボタン
	private final JCheckBox caseCheckBox = new JCheckBox("大文字と小文字を区別する");//大文字と小文字を区別するか

	private JTextPane currentPane = null;//このダイアログを開いた時のテキストビュー
	/**
	 * Shared by FindAction and ReplaceAction; showDialog never resets it, so a later search
	 * continues from where the last one stopped.
	 */
	private int searchStart = 0;//次に検索を始める位置

	/**
	 * The same ui object supplies the current text pane and serves as the dialog's parent frame,
	 * so a null value is rejected before any UI is built.
	 */
	public ReplaceDialog(SolsaZoUI ui){
		if(ui == null){
			throw new IllegalArgumentException();
		}
		editorUI      = ui;
		replaceDialog = createReplaceDialog(ui);
	}

	@Override
	public void showDialog(){
		// The dialog opens only when a pane exists, and every action dereferences currentPane, so
		// none of them can run before a pane has been recorded here.
		final JTextPane pane = editorUI.getCurrentTextPane();
		if(pane != null){
			currentPane = pane;
			replaceDialog.setVisible(true);
		}
	}

	private JDialog createReplaceDialog(JFrame parent){
		final JDialog dialog         = new JDialog(parent);
		dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		final JButton nextButton     = new JButton(new ReplaceAction());//置換ボタン
		final JButton allButton      = new JButton(new ReplaceAllAction());//すべて置換ボタン
		final JButton cancelButton   = new JButton("Cancel");//キャンセルボタン

		// Enter in the find field runs a separate FindAction instance; it works on the same outer
		// fields as the button's instance, so both behave the same.
		findField.addActionListener(new FindAction());
		cancelButton.addActionListener(
			new ActionListener() { public void actionPerformed(ActionEvent evt) { dialog.setVisible(false); } }
		);

		final JPanel left  = new JPanel();
		final JPanel right = new JPanel();
		left.setLayout(new BoxLayout(left, BoxLayout.Y_AXIS));
		right.setLayout(new BoxLayout(right, BoxLayout.Y_AXIS));

		final JPanel findRow    = new JPanel();
		final JPanel replaceRow = new JPanel();
		final JPanel wordRow    = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JPanel caseRow    = new JPanel(new FlowLayout(FlowLayout.LEFT));
		findRow.add(new JLabel("検索する文字列:"));
		findRow.add(findField);
		replaceRow.add(new JLabel("置換後の文字列:"));
		replaceRow.add(replaceField);
		wordRow.add(wordCheckBox);
		caseRow.add(caseCheckBox);

		left.add(findRow);
		left.add(replaceRow);
		left.add(wordRow);
		left.add(caseRow);
		right.add(findButton);
		right.add(nextButton);
		right.add(allButton);
		right.add(cancelButton);

		dialog.getContentPane().add(left, BorderLayout.WEST);
		dialog.getContentPane().add(right, BorderLayout.EAST);
		dialog.pack();
		dialog.setResizable(false);

		return dialog;
	}

	class FindAction extends AbstractAction{
		private static final long serialVersionUID = 5259106940016834544L;
		public FindAction(){
			super("次を検索");
		}
		@Override
		public void actionPerformed(ActionEvent evt){
			final StyledDocument doc = currentPane.getStyledDocument();
			String text = "";
			try{
				// If reading fails, text stays empty and the search below is skipped.
				text = doc.getText(0, doc.getLength());
			} catch(BadLocationException e){
				ExceptionWriter.append(e, "offset : " + e.offsetRequested());
			}
			final String words = findField.getText();
			if(words.isEmpty()){
				return;
			}
			if(!text.isEmpty()){
				final int p = find(text, words, caseCheckBox.isSelected(), wordCheckBox.isSelected(), searchStart);
				if(p >= 0){
					currentPane.setSelectionStart(p);
					currentPane.setSelectionEnd(p + words.length());
					// The next search starts just past this match. For example, a match at 4 with
					// a three-character word continues from 7.
					searchStart = p + words.length();
				} else if(p == -1) {
					// Resetting to 0 makes the next click wrap around to the top; any other
					// negative result leaves the position unchanged.
					searchStart = 0;
					showMessageDialog(replaceDialog, "対象がみつかりません");
				}
			}
		}
	}

	class ReplaceAction extends AbstractAction{
		private static final long serialVersionUID = 5674354360693168949L;
		public ReplaceAction(){
			super("置換して次に");
		}
		@Override
		public void actionPerformed(ActionEvent evt){
			final StyledDocument doc = currentPane.getStyledDocument();
			final String findWord    = findField.getText();
			final String replaceWord = replaceField.getText();
			try{
				String text = doc.getText(0, doc.getLength());
				if(text.isEmpty() || findWord.isEmpty()){
					return;
				} else{
					final int selectionStart = currentPane.getSelectionStart();
					final int len = currentPane.getSelectionEnd() - selectionStart;
					final String selected = currentPane.getSelectedText();//検索で選ばれた語だけを置換する
					// Replacement happens only when the selection equals the search word, using
					// the case rule from the checkbox, so a selection the user made by hand is not
					// overwritten.
					if(selected != null && (caseCheckBox.isSelected() ? selected.equals(findWord) : selected.equalsIgnoreCase(findWord))){
						doc.remove(selectionStart, len);
						doc.insertString(selectionStart, replaceWord, null);
						// Searching resumes after the inserted text, so a replacement that
						// contains the search word (for example "a" to "aa") is not matched again.
						searchStart = selectionStart + replaceWord.length();
					}
				}
			} catch(BadLocationException e){
				ExceptionWriter.append(e, "offset : " + e.offsetRequested());
			}
			// Runs a find either way, which selects the next match, or reports none and wraps to
			// the start.
			findButton.doClick();
		}
	}

	class ReplaceAllAction extends AbstractAction{
		private static final long serialVersionUID = -7904032178992998533L;
		public ReplaceAllAction(){
			super("すべて置換");
		}
		@Override
		public void actionPerformed(ActionEvent evt){
			final StyledDocument doc = currentPane.getStyledDocument();
			int start = 0;
			final int prevPosition = currentPane.getCaretPosition();
			try{
				String text              = doc.getText(0, doc.getLength());
				final String findWord    = findField.getText();
				final String replaceWord = replaceField.getText();
				if(text.isEmpty() || findWord.isEmpty()){
					return;
				} else{
					final boolean useCase = caseCheckBox.isSelected();
					final boolean wordOnly = wordCheckBox.isSelected();
					final int findLength = findWord.length();
					final int replaceLength = replaceWord.length();
					int p = find(text, findWord, useCase, wordOnly, start);
					while(p >= 0){
						// Removing and then inserting at the same offset keeps p as the start of
						// the replacement text.
						doc.remove(p, findLength);
						doc.insertString(p, replaceWord, null);
						start = p + replaceLength;
						// The text is read again because each replacement shifts the offsets that
						// follow. For example, "abab" with "ab" replaced by "x" becomes "xab", and
						// the search continues from 1.
						text = doc.getText(0, doc.getLength());
						p = find(text, findWord, useCase, wordOnly, start);
					}
				}
			} catch(BadLocationException e){
				ExceptionWriter.append(e, "offset : " + e.offsetRequested());
			}
			// The caret is clamped because replacements can shorten the document below its old
			// position.
			currentPane.setCaretPosition(Math.min(prevPosition, doc.getLength()));
			showMessageDialog(replaceDialog, "置換が終了しました");
		}
	}
}

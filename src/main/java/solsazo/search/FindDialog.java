/*
 * Search dialog that finds text in the editor's current text pane. The dialog is built once in the
 * constructor and is hidden rather than disposed on close, so the same instance is reused.
 * showDialog records the current pane and shows the dialog. FindAction searches that pane's text
 * from a remembered offset, selects the match and moves the offset past it; when nothing is found
 * it resets the offset to zero and shows a message, so the next search starts again from the
 * beginning.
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

/**
 * find機能のためのダイアログを表示するクラスです。
 */
class FindDialog extends AbstractSearchDialog {

    /**
     * アプリケーション本体のUI
     */
    private final SolsaZoUI editorUI;

    /**
     * 検索ダイアログ
     */
    private final JDialog dialog;

    /**
     * 検索フィールド
     */
    private final JTextField findField;

    /**
     * 検索ボタン
     */
    private final JButton findButton;

    /**
     * 単語のみの検索チェックボックス
     */
    private final JCheckBox wordCheckBox;

    /**
     * 大文字/小文字を区別するチェックボックス
     */
    private final JCheckBox caseCheckBox;

    /**
     * 現在のエディタペイン
     */
    private JTextPane currentPane;

    /**
     * 与えられたパラメータを使って{@code FindDialog}を構築します。<br>
     * 引数が{@code null}の場合{@code IllegalArgumentException}が発生します。
     *
     * @param ui
     *            アプリケーション本体のUI
     *
     * @throws IllegalArgumentException
     *             null reference being passed
     */
    public FindDialog(SolsaZoUI ui) {
        super();

        if (ui == null) {
            throw new IllegalArgumentException();
        }

        // The components are created before createFindDialog runs, because it adds them to the
        // layout and wires the field to the button's action.
        findField = new JTextField(15);
        findButton = new JButton(new FindAction());
        wordCheckBox = new JCheckBox("単語のみ");
        caseCheckBox = new JCheckBox("大文字と小文字を区別する");
        currentPane = null;

        editorUI = ui;
        // The UI is used as the dialog's parent frame.
        dialog = createFindDialog(ui);
    }

    /**
     * ダイアログを表示します。
     *
     * @see solsazo.search.AbstractSearchDialog#showDialog()
     */
    @Override
    public void showDialog() {
        // With no current pane the dialog stays hidden and the previous pane is kept.
        JTextPane pane = editorUI.getCurrentTextPane();
        if (pane != null) {
            this.currentPane = pane;
            dialog.setVisible(true);
        }
    }

    /**
     * ダイアログを構築します。
     *
     * @param parent
     *            親メインのフレーム
     *
     * @return 構築された{@code Find}ダイアログ
     */
    private JDialog createFindDialog(JFrame parent) {
        final JDialog dlg = new JDialog(parent);
        dlg.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        // Enter in the field fires the button's own action instance, so both share one search
        // position.
        findField.addActionListener(findButton.getAction());

        final JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dlg.setVisible(false);
            }
        });

        // プレースホルダに必要なパネルを準備する
        final JPanel left = new JPanel();
        final JPanel right = new JPanel();
        left.setLayout(new BoxLayout(left, BoxLayout.Y_AXIS));
        right.setLayout(new BoxLayout(right, BoxLayout.Y_AXIS));

        // プレースホルダ用パネルを作成
        final JPanel findRow = new JPanel();
        final JPanel wordRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        final JPanel caseRow = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // コンポーネント追加
        findRow.add(new JLabel("検索する文字列:"));
        findRow.add(findField);
        wordRow.add(wordCheckBox);
        caseRow.add(caseCheckBox);

        // パネルに要素追加
        left.add(findRow);
        left.add(wordRow);
        left.add(caseRow);

        right.add(findButton);
        right.add(cancelButton);

        // コンポーネントをパックして出力
        dlg.getContentPane().add(left, BorderLayout.WEST);
        dlg.getContentPane().add(right, BorderLayout.EAST);

        dlg.pack();
        dlg.setResizable(false);
        return dlg;
    }

    /**
     * 検索ボタンを押したときのアクションです。
     */
    protected class FindAction extends AbstractAction {
        private static final long serialVersionUID = 5259106940016834544L;

        /**
         * Offset where the next search begins; it belongs to the action and is not reset when the
         * pane or its text changes.
         */
        private int searchStart = 0;

        public FindAction() {
            super("次を検索");
        }

        @Override
        public void actionPerformed(ActionEvent evt) {

            final StyledDocument doc = currentPane.getStyledDocument();

            String text = "";
            try {
                // The text is fetched on every press, so edits made since the last search are
                // included.
                text = doc.getText(0, doc.getLength());

            } catch (BadLocationException e) {
                ExceptionWriter.append(e, "offset : " + e.offsetRequested());
            }

            String words = findField.getText();

            // An empty key or document does nothing and leaves the search position unchanged.
            if (words.isEmpty() || text.isEmpty()) {
                return;
            }
            // Example: in "abcabc" with key "bc", presses return 1 and then 4, moving the position
            // to 3 and then 6; the third press searches from 6, finds nothing and resets to 0.
            final int p = find(text, words, caseCheckBox.isSelected(), wordCheckBox.isSelected(), searchStart);

            if (p >= 0) {
                currentPane.setSelectionStart(p);
                currentPane.setSelectionEnd(p + words.length());
                // Moving past the whole match keeps the next search from finding the same
                // occurrence again.
                searchStart = p + words.length();
            } else if (p == -1) {
                // Resetting the position makes the next search start again from the beginning of
                // the text.
                searchStart = 0;
                showMessageDialog(dialog, "対象がみつかりません");
            }
        }
    }
}

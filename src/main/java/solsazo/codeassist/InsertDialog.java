/*
 * Shows a modal completion list for the editor's current text pane. showDialog reads the word
 * typed before the caret, or the selected text, and keeps the tokens that start with it. If
 * nothing matches, it falls back to a line-start or mid-line list. Double click, Enter and Escape
 * all hide the dialog through setVisible(false), which inserts the selected token over the pane's
 * selection. Escape and the close button clear the list selection first, so nothing is inserted.
 * getTypedWord stretches the pane selection back over the typed word so the insertion replaces it.
 */
package solsazo.codeassist;

import component.ExceptionWriter;
import component.SimpleStringTokenizer;

import solsazo.ConstantPool;
import solsazo.SolsaZoUI;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

/**
 * 挿入ダイアログクラス
 * 
 */
final class InsertDialog extends JDialog {

    private static final long serialVersionUID = -245017357695821045L;
    /**
     * Tokens offered when the caret is at the start of a line.
     */
    private static final List<String> MAJOR_TOKENS;
    /**
     * Tokens offered when the caret is inside a line.
     */
    private static final List<String> INLINE_TOKENS;
    /**
     * Both lists joined, major tokens first, without duplicates; this is the list searched by
     * prefix.
     */
    private static final List<String> ALL_TOKENS;
    private final SolsaZoUI editorUi;
    private final DefaultListModel listModel = new DefaultListModel();

    private final JList list = new JList(listModel);

    static {
        final String[] majorElements = new String[] { "#Common", "$OnBoot",
                "$OnClose", "$OnLogin", "$OnLogined", "$OnConnectFailure",
                "$OnDisconnecting", "$OnDisconnected", "$OnIncorrectPassword",
                "$OnDosCommand", "$OnDosCommandFailure",
                "$OnChangeDirectory", "$OnChangeDirectoryFailure",
                "$OnOpenFile", "$OnOpenFileFailure", "$OnCloseFile",
                "$OnCloseFileFailure", "$OnExecuteFile",
                "$OnExecuteFileFailure", "$OnDeleteFile",
                "$OnDeleteFileFailure", "$OnDownloading", "$OnDownloaded",
                "$OnDownloadFailure", "$OnScreenShot", "$OnScreenShotFailure",
                "$OnUnknownCommand", "$OnCallname", "\\n", "\\w", "\\s[]",
                "\\-", "\\r[delete,directory]", "\\r[shutdown]",
                "\\r[disconnection]", "%username" };

        final String[] inlineElements = new String[] { "$age", "$connecting",
                "$day", "$dayofweek", "$dayofyear", "$hour", "$millisecond",
                "$minute", "$month", "$second", "$tsunderelevel", "$year",
                "$reject = true", "$allowoperate", "$for (;;) {}", "$foreach",
                "$while () {}", "$if () {} elseif {} else {}", "$random()",
                "$parameter(0)", "$index(,)", "$lastindex(,)",
                "$insentence()", "$isequallastandfirst(,)", "$length()",
                "$substring(,,)", "$substringfirst()", "$substringl(,)",
                "$substringlast()", "$substringr(,)",

                "$sin()", "$cos()", "$tan()", "$asin()", "$acos()", "$atan()",
                "$sinh()", "$cosh()", "$tanh()", "$abs()", "$sqrt()",
                "$exp()", "$log()", "$log10()", "$array()", "$count()",
                "$choice()", "@argv", "@argc", "\\n", "\\w", "\\s[]", "\\-",
                "\\r[delete,directory]", "\\r[shutdown]",
                "\\r[disconnection]", "%username" };

        MAJOR_TOKENS = Arrays.asList(majorElements);
        INLINE_TOKENS = Arrays.asList(inlineElements);
        // For example, "\\n" is in both arrays and is kept only once, at its place among the major
        // tokens.
        ALL_TOKENS = new ArrayList<String>(MAJOR_TOKENS);
        for (String token : INLINE_TOKENS) {
            if (!ALL_TOKENS.contains(token)) { // 両方にある要素は一度だけ
                ALL_TOKENS.add(token);
            }
        }
    }

    public InsertDialog(SolsaZoUI ui) {
        // The dialog is modal, so setVisible(true) in showDialog blocks until the dialog is
        // hidden.
        super(ui, "", true);
        this.editorUi = ui;

        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The first click of a double click has already selected the item, so hiding
                // inserts it.
                if (e.getClickCount() == 2) {
                    setVisible(false);
                }
            }
        });
        list.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (KeyEvent.VK_ENTER == e.getKeyCode()) { // エンターキー
                    setVisible(false);
                } else if (KeyEvent.VK_ESCAPE == e.getKeyCode()) { // エスケープ
                    // Clearing the selection before hiding makes replace receive null and insert
                    // nothing.
                    list.getSelectionModel().clearSelection();
                    setVisible(false);
                }
            }
        });

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) { // 閉じるボタンは取り消し
                // The close button cancels: HIDE_ON_CLOSE then hides the dialog through
                // setVisible(false), which now sees no selection.
                list.getSelectionModel().clearSelection();
            }
        });
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        getContentPane().add(new JScrollPane(list));

        setPreferredSize(new Dimension(400, 300));
        pack();
    }

    @Override
    public void setVisible(boolean b) {

        // Every hide path inserts the selected value; showing the dialog does not.
        if (!b) { // 自分を閉じるとき
            replace((String) list.getSelectedValue());
        }

        super.setVisible(b);
    }

    /**
     * 文字を挿入する。
     * 
     * @param newElement
     */
    private void replace(String newElement) {

        // Null means no item was chosen or the choice was cancelled.
        if (newElement == null) {
            return;
        }

        JTextPane pane = editorUi.getCurrentTextPane();

        if (pane != null) {
            StyledDocument doc = pane.getStyledDocument();

            try {
                // The selection may have been stretched by getTypedWord. For example, with "$ag"
                // typed at the caret at 3, the start is 0 and length 3, so "$ag" is removed and
                // "$age" is inserted at 0.
                int offset = pane.getSelectionStart();
                int length = pane.getSelectionEnd() - offset;
                if (length > 0) {
                    doc.remove(offset, length);
                }

                doc.insertString(offset, newElement, null);
            } catch (BadLocationException e) {
                ExceptionWriter.append(e, "offset : " + e.offsetRequested());
            }
        }
    }

    /**
     * このダイアログを表示する
     */
    public void showDialog() {

        // Without a pane there is nothing to complete, so the dialog stays hidden.
        if (editorUi.getCurrentTextPane() == null) { // テキストがない場合
            return;
        }

        // Order matters: getTypedWord may move the selection start and getCandidatesList may reset
        // it, both before replace reads it.
        final String typedWord = getTypedWord();

        setElements(getCandidatesList(typedWord));

        setVisible(true);
    }

    /**
     * 要素を設定する
     * 
     * @param elements
     */
    private void setElements(List<String> elements) {

        listModel.removeAllElements();

        for (String element : elements) {
            listModel.addElement(element);
        }

        // A single candidate is preselected so Enter inserts it at once; with several, the user
        // must pick one.
        if (elements.size() == 1) {
            list.setSelectedIndex(0);
        }
    }

    /**
     * 前の分からトークンを創造 <br>
     * 前の分が選択されている場合、その前の分からトークンを創造する。 <br>
     * 
     * @return 前トークン
     */
    private String getTypedWord() {
        JTextComponent pane = editorUi.getCurrentTextPane();

        if (pane != null) {
            // With no selection, start is the caret position.
            final int start = pane.getSelectionStart();
            final int length = pane.getSelectionEnd() - start;

            if (length > 0) { // 選択されている場合
                return pane.getSelectedText();
            }

            // Line breaks are made single newlines so extractEdittingRange can split the text on
            // '\n'.
            final String edittingText = pane.getText().replaceAll("\r\n", "\n");

            final String range = extractEdittingRange(edittingText, start);

            final SimpleStringTokenizer tokenizer = new SimpleStringTokenizer(
                    range, ConstantPool.DELIMITOR);

            final String[] tokens = tokenizer.getAllElement();

            // The last token counts as the typed word only if the line text ends with it. For
            // example, if the line is "foo $ag" and the tokenizer's last element is "$ag", the
            // selection start moves back 3 and "$ag" is returned.
            if (tokens.length > 0 && range.endsWith(tokens[tokens.length - 1])) { // 区切り文字の直後なら入力中の語はない

                // Pulling the start back puts the typed prefix inside the selection, so replace
                // overwrites it.
                pane.setSelectionStart(start - tokens[tokens.length - 1].length()); // 選択範囲の修正

                return tokens[tokens.length - 1];
            }
        }
        // Null makes filterList keep every token.
        return null;
    }

    /**
     * 文書から編集中の行を取り出す
     * 
     * @param text 文章
     * @param offset 編集中の場所
     * @return 編集中の行
     */
    private String extractEdittingRange(String text, int offset) {

        // If no newline precedes the caret, lastIndexOf gives -1, so innerOffset is 0 and the
        // whole prefix is used. For example, "a\nbc" with offset 4 gives innerOffset 2 and the
        // result "bc".
        String sub = text.substring(0, offset);

        int innerOffset = sub.lastIndexOf('\n') + 1;

        return sub.substring(innerOffset);
    }

    /**
     * 候補リストを取得する
     * 
     * @param key 前方一致文字
     * @return 前方一致文字を含むリスト<br />
     *         ただし、マッチするものがない場合は挿入位置に応じたリストが返る。
     */
    private List<String> getCandidatesList(String key) {

        List<String> candidates = filterList(ALL_TOKENS, key);

        if (candidates.size() == 0) { // 検索結果がない場合

            // With no match, the stretched selection is collapsed to the caret, so insertion does
            // not overwrite what was typed.
            clearSelectedRange();

            // Decided from the character before the caret, after the selection was reset.
            if (isInline()) { // インライン挿入の場合
                candidates = INLINE_TOKENS;
            } else { // インラインではない場合
                candidates = MAJOR_TOKENS;
            }
        }
        return candidates;
    }

    /**
     * 選択範囲をクリアする <br />
     * 検索に失敗したときのみクリアする処理をする
     */
    private void clearSelectedRange() {
        JTextComponent pane = editorUi.getCurrentTextPane();
        if (pane != null) {
            pane.setSelectionStart(pane.getSelectionEnd());
        }
    }

    /**
     * フィルタを行う
     * 
     * @param sourceList フィルタを行う文字列リスト
     * @param key フィルタを行う文字列
     * @return 前方一致文字を含むリスト
     */
    private List<String> filterList(List<String> sourceList, String key) {

        // Works on a copy so the shared static list is left intact. Iterating sourceList while
        // removing from the copy avoids changing the list being looped over.
        final List<String> newList = new ArrayList<String>(sourceList);

        // A null or empty key keeps every token.
        if (key == null || key.isEmpty()) { // トークンが存在しない場合
            return newList;
        }

        for (String entry : sourceList) {
            if (!entry.startsWith(key)) {
                newList.remove(entry);
            }
        }
        return newList;
    }

    /**
     * インラインについて判断する
     * 
     * @return インラインの場合ならtrue
     */
    private boolean isInline() {

        JTextComponent pane = editorUi.getCurrentTextPane();
        if (pane != null) {
            final int pos = pane.getSelectionStart();

            // The caret at the document start counts as a line start.
            if (pos == 0) { // 文頭のとき
                return false;
            }

            try {
                // Mid-line unless the character just before the caret is a newline.
                return !"\n".equals(pane.getText(pos - 1, 1));
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
        }
        // Reached when there is no pane or the read fails; both cases count as mid-line.
        return true;
    }
}

/*
 * Base for search dialogs, giving them a shared text search and a message helper. find returns the
 * absolute offset of the first match at or after a start offset, matching either any substring or
 * only a whole token, with optional case folding.
 */
package solsazo.search;

import component.SimpleStringTokenizer;

import solsazo.ConstantPool;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * 検索/置換の操作を行うダイアログの抽象クラスです。
 */
abstract class AbstractSearchDialog {

    /**
     * ダイアログを表示します。
     */
    public abstract void showDialog();

    /**
     * 指定したテキストの中から文字列を検索します。
     *
     * @param input
     *            入力文字列
     * @param inputkey
     *            入力文字列から探す文字列
     * @param caseSensitive
     *            大文字と小文字を区別するか
     * @param wordOnly
     *            単語のみを認識するか
     * @param start
     *            検索を開始する場所
     *
     * @return 入力されたkeyの最初の文字が何文字目にあるか(存在しない場合は{@code -1})
     */
    protected int find(String input, String inputkey, boolean caseSensitive, boolean wordOnly, int start) {
        // Empty input or key, or a start past the end, gives -1; a start equal to the length
        // leaves no text and also gives -1. start must not be negative.
        if (input.isEmpty() || inputkey.isEmpty() || start > input.length()) {
            return -1;
        }

        // 先頭の余計な文字の部分を弾く
        String text = input.substring(start);

        String key;
        if (!caseSensitive) {
            // Both sides are lowercased so the comparison ignores case.
            text = text.toLowerCase();
            key = inputkey.toLowerCase();
        } else {
            key = inputkey;
        }

        // 単語単位で認識する場合
        if (wordOnly) {
            // Only a token exactly equal to the key counts as a match.
            final SimpleStringTokenizer st = new SimpleStringTokenizer(text, ConstantPool.DELIMITOR, true);

            // pos turns a token into an absolute offset by adding the lengths of all preceding
            // tokens to start.
            int pos = start;
            while (st.hasNext()) {
                String token = st.next();

                if (token.equals(key)) {
                    return pos;
                }

                pos += token.length();
            }

            return -1;

        } else {
            int position = text.indexOf(key);

            if (position >= 0) {
                // indexOf is relative to the cut text; adding start gives the offset in the full
                // input, for example "abcabc" from 2 with key "bc" finds 2 and returns 4.
                return position + start;

            } else {
                return -1;
            }
        }
    }

    /**
     * 引数のメッセージを表示するダイアログを開きます。
     *
     * @param parent
     *            親コンポーネント
     * @param message
     *            表示するメッセージ
     */
    protected void showMessageDialog(JDialog parent, String message) {
        // A null or empty message shows no dialog.
        if (message == null || message.isEmpty()) {
            return;
        }

        JOptionPane.showMessageDialog(parent, message);
    }

}

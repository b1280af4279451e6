/*
 * Swing action labelled Find, bound to Ctrl+F, that shows a FindDialog built for the given UI
 * whenever the action fires.
 */
package solsazo.search;

import solsazo.SolsaZoUI;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public final class FindAction extends AbstractAction {

    /**
     * Default serial version ID
     */
    private static final long serialVersionUID = -6270541833657116999L;

    /**
     * 検索ダイアログをもつフィールド
     */
    private final AbstractSearchDialog dialog;

    /**
     * 検索アクションオブジェクトを作成します。<br>
     * 引数に{@code SolsaZoUI}が無い場合{@code IllegalArgumentException}が発生します。
     *
     * @param ui
     *            Application本体のUI
     *
     * @throws IllegalArgumentException
     *             null reference being passed
     */
    public FindAction(SolsaZoUI ui) {
        super("Find");

        // Ctrl+F triggers the action from the keyboard wherever it is installed, and the mnemonic
        // marks F in its menu label.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK));
        putValue(MNEMONIC_KEY, KeyEvent.VK_F);

        // Created eagerly, so building the action also builds the dialog, and the same dialog
        // object is shown on each invocation.
        dialog = new FindDialog(ui);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.showDialog();
    }

}

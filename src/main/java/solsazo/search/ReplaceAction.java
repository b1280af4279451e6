/*
 * Swing action labelled Replace, bound to Ctrl+R with mnemonic R, that shows a ReplaceDialog for
 * the given UI each time it fires.
 */
package solsazo.search;

import solsazo.SolsaZoUI;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public final class ReplaceAction extends AbstractAction {

    /**
     * Default serial version ID
     */
    private static final long serialVersionUID = -8006938120561993078L;

    /**
     * 置換ダイアログをもつフィールド
     */
    private final AbstractSearchDialog dialog;

    /**
     * 置換アクションオブジェクトを作成します。
     *
     * @param ui
     *            Application本体のUI
     */
    public ReplaceAction(SolsaZoUI ui) {
        super("Replace");

        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK));
        putValue(MNEMONIC_KEY, KeyEvent.VK_R);

        // Built once here, even if Replace is never used, and the same dialog object is shown on
        // every invocation.
        dialog = new ReplaceDialog(ui);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.showDialog();
    }

}

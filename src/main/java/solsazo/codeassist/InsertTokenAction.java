/*
 * Editor action that opens the code-completion dialog, bound to Ctrl+Space with C as its menu
 * mnemonic.
 */
package solsazo.codeassist;

import solsazo.SolsaZoUI;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * 候補表示アクション
 * 
 */
public final class InsertTokenAction extends AbstractAction {

    private static final long serialVersionUID = -5319825602154903393L;
    private final InsertDialog dialog;

    /**
     * @param ui エディタ画面
     */
    public InsertTokenAction(SolsaZoUI ui) {
        super("Code Assist");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK));
        putValue(MNEMONIC_KEY, KeyEvent.VK_C); // キーボードショートカットを割り当て

        // One dialog per action, reused on every call so its list and listeners are built only
        // once.
        dialog = new InsertDialog(ui);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {

        // ウィンドウを表示させる
        dialog.showDialog();
    }
}

/*
 * Menu action with mnemonic A that hands the closing of all projects to the model; it keeps no
 * state except that model.
 */
package solsazo.character;

import solsazo.SolsaZoModel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * すべてのプロジェクトを閉じるアクション
 * 
 */
public final class CloseAllProjectAction extends AbstractAction {
    private static final long serialVersionUID = -1879020393470725145L;
    private final SolsaZoModel model;

    public CloseAllProjectAction(SolsaZoModel model) {
        super("Close All Projects");
        putValue(MNEMONIC_KEY, KeyEvent.VK_A);
        this.model = model;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        model.closeAllProject();
    }
}

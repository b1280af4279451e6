/*
 * Menu action with mnemonic C that hands the closing of the selected project to the model; it
 * keeps only that model.
 */
package solsazo.character;

import solsazo.SolsaZoModel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * 選択中のプロジェクトを閉じるアクション
 * 
 */
public final class CloseProjectAction extends AbstractAction {
    private static final long serialVersionUID = 8127410947763019376L;
    private final SolsaZoModel model;

    public CloseProjectAction(SolsaZoModel model) {
        super("Close Project");
        putValue(MNEMONIC_KEY, KeyEvent.VK_C);
        this.model = model;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        model.closeProject();
    }
}

/*
 * Asks the model for the current character profile and opens that profile's file as a document
 * tagged with the profile's id.
 */
package solsazo.character;

import solsazo.SolsaZoModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * 選択中のプロジェクトの設定ファイルを開くアクション
 * 
 */
public final class EditProjectAction extends AbstractAction {
    private static final long serialVersionUID = -4471949218950321742L;
    private final SolsaZoModel model;

    public EditProjectAction(SolsaZoModel model, Component parent) {
        super("Edit Project");
        putValue(MNEMONIC_KEY, KeyEvent.VK_E);
        this.model = model;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CharacterProfile profile = model.getCurrentProfile();
        // When the model has no current profile the action does nothing.
        if (profile != null) {
            model.openDocument(profile.getFile(), profile.getId());
        }
    }
}

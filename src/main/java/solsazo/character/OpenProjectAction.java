/*
 * Lets the user choose a character settings file and opens it as a project through the model. It
 * reports a rejected file with a message dialog.
 */
package solsazo.character;

import component.ExtentionFilter;

import solsazo.SolsaZoModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * キャラクター設定ファイルを選んでプロジェクトを開くアクション
 * 
 */
public final class OpenProjectAction extends AbstractAction {
    private static final long serialVersionUID = 2795406474452372468L;
    private final SolsaZoModel model;
    private final Component parent;

    public OpenProjectAction(SolsaZoModel model, Component parent) {
        super("Open Project...");
        putValue(MNEMONIC_KEY, KeyEvent.VK_O);
        this.model = model;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser(model.getCurrentDir());
        // The filter is built from the xml extension and the character.xml description.
        chooser.setFileFilter(new ExtentionFilter("xml", "キャラクター設定ファイル (character.xml)"));

        // On cancel it returns before changing the model's current directory.
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // The directory is remembered even if openProject then rejects the file.
        model.setCurrentDir(chooser.getCurrentDirectory());

        try {
            model.openProject(chooser.getSelectedFile());
        } catch (IllegalArgumentException ex) { // 設定ファイル以外の場合
            JOptionPane.showMessageDialog(parent, "character.xml を選択してください");
        }
    }
}

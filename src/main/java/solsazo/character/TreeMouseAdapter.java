/*
 * Mouse listener for a project tree. A left double-click on a selected leaf opens that leaf's file
 * in the model, passing the leaf's UUID along. The constructor also attaches a popup menu with
 * open, edit, close and close-all project actions.
 */
package solsazo.character;

import solsazo.SolsaZoModel;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * ツリーのマウスリスナ
 * 
 */
public final class TreeMouseAdapter extends MouseAdapter {
    private final SolsaZoModel model;
    private final JTree tree;

    public TreeMouseAdapter(SolsaZoModel model, JTree tree) {
        this.model = model;
        this.tree = tree;

        // Built only after both fields are set, because the actions and the menu's show override
        // read model and tree.
        tree.setComponentPopupMenu(createPopupMenu());
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) { // ダブルクリックのとき

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
                    .getLastSelectedPathComponent();

            // Null means nothing is selected, and branch nodes are skipped, so only leaves open
            // documents.
            if (node == null || !node.isLeaf()) { // 葉のみ処理をする。
                return;
            }

            // Every leaf's user object must be a NodeInfo, or this cast throws.
            NodeInfo info = (NodeInfo) node.getUserObject();

            File file = info.getFile();

            // Opens only an existing regular file; a directory or missing path is silently
            // ignored.
            if (file.isFile()) {
                model.openDocument(file, info.getUUID());
            }
        }
    }

    /**
     * ポップアップメニューを作成する。
     * 
     * @return ポップアップメニュー
     */
    private JPopupMenu createPopupMenu() {

        Action openAction = new OpenProjectAction(model, null);
        final Action closeAction = new CloseProjectAction(model);
        final Action closeAllAction = new CloseAllProjectAction(model);
        final Action editAction = new EditProjectAction(model, null);

        JPopupMenu popupMenu = new JPopupMenu() {

            @Override
            public void show(Component invoker, int x, int y) {
                // Recomputed on every show, so enablement follows the current selection; the open
                // action is never disabled here.
                boolean isSelected = tree.getSelectionPath() != null;

                // 閉じる動作をするものは、プロジェクトが選択されていないとき
                // 使用不可とする
                closeAction.setEnabled(isSelected);
                closeAllAction.setEnabled(isSelected);
                editAction.setEnabled(isSelected);
                super.show(invoker, x, y);
            }
        };

        popupMenu.add(openAction);
        popupMenu.add(editAction);
        popupMenu.add(closeAction);
        popupMenu.add(closeAllAction);

        return popupMenu;
    }
}

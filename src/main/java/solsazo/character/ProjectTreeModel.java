/*
 * Keeps the Swing tree of open character projects. A root node holds one child per project, and
 * each project holds its profile and the file tree under its "scripts" folder. openProject checks
 * the file name, skips ids already open, builds the subtree, selects the new project and notifies
 * history listeners. closeProject and getCurrentProfile both treat the second element of the
 * single selected path as the project node. They rely on the fixed depth order root, project,
 * files.
 */
package solsazo.character;

import solsazo.ConstantPool;
import solsazo.history.HistoryElement;
import solsazo.history.HistoryEvent;
import solsazo.history.HistoryListener;
import solsazo.history.ProjectHistoryElement;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * キャラクタープロジェクトツリーのクラス<br>
 * 
 */
public final class ProjectTreeModel {
    /**
     * The root's direct children are always project nodes, one per id in projectList.
     */
    private final DefaultTreeModel treeModel;
    private final TreeSelectionModel treeSelectionModel;
    /**
     * Ids of the projects currently shown, checked in openProject so the same profile id is not
     * added twice.
     */
    private final List<UUID> projectList = new ArrayList<UUID>();
    private final IconHolder iconHolder = new IconHolder();
    /**
     * A HashSet, so adding the same listener twice registers it once, and the order in which
     * listeners are notified is not defined.
     */
    private final Set<HistoryListener> historyListeners = new HashSet<HistoryListener>();

    public ProjectTreeModel() {
        MutableTreeNode rootNode = new DefaultMutableTreeNode("root");
        treeModel = new DefaultTreeModel(rootNode);
        // Single selection means getSelectionPath returns the one path that closeProject and
        // getCurrentProfile read.
        treeSelectionModel = new DefaultTreeSelectionModel(); // singleselect
        treeSelectionModel
                .setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    public DefaultTreeModel getTreeModel() {
        return treeModel;
    }

    public TreeSelectionModel getTreeSelectionModel() {
        return treeSelectionModel;
    }

    /**
     * プロジェクトを開く(表示する)
     * 
     * @param file キャラクター設定ファイル
     */
    public void openProject(File file) {

        // Only a file whose name matches PROJECT_FILE_NAME, ignoring case, is accepted. Anything
        // else throws before any state changes.
        if (!ConstantPool.PROJECT_FILE_NAME.equalsIgnoreCase(file
                .getName())) { // 設定ファイル以外の場合はエラー
            throw new IllegalArgumentException();
        }

        CharacterProfile profile = new CharacterProfile(file);
        UUID id = profile.getId();

        // The duplicate check comes before any change, so reopening an open project leaves the
        // tree, icons and selection untouched and fires no history event.
        if (projectList.contains(id)) { // 開いているプロジェクトの場合は処理しない。
            return;
        }
        projectList.add(id);

        iconHolder.registerIcon(id);

        // The script tree is read from a "scripts" entry next to the settings file.
        File projectRoot = file.getParentFile();
        File scriptRoot = new File(projectRoot, "scripts");

        MutableTreeNode root = (MutableTreeNode) treeModel.getRoot();

        ProjectNodeInfo info = new ProjectNodeInfo(profile);
        MutableTreeNode projectNode = new DefaultMutableTreeNode(info, true);

        // Appended after the existing children, so projects appear in the order they were opened.
        treeModel.insertNodeInto(projectNode, root, root.getChildCount());

        // If "scripts" is not a directory (for example, it does not exist), isDirectory is false
        // and it appears as a single leaf under the project.
        addNodes(scriptRoot, id, projectNode);

        // Selecting root then project right after building means getCurrentProfile returns this
        // profile at once.
        treeModel.reload();
        treeSelectionModel.setSelectionPath(new TreePath(
                new Object[] { root, projectNode }));

        // 履歴の追加
        ProjectHistoryElement element = new ProjectHistoryElement(
                profile.getName(), file, id);
        // Listeners are told only after the tree and selection are updated.
        fireProjectHistoryElementAdded(element);
    }

    /**
     * 再帰的にノードを追加
     * 
     * @param file
     * @param id
     * @param parent
     */
    private void addNodes(File file, UUID id, MutableTreeNode parent) {
        // Walks depth first. Each directory becomes a branch that allows children, and every other
        // entry becomes a leaf, all tagged with the project id. Sibling order follows whatever
        // listFiles returns, which has no guaranteed order.
        if (file.isDirectory()) { // ディレクトリのとき
            MutableTreeNode branch = new DefaultMutableTreeNode(new NodeInfo(
                    file, id), true);
            treeModel.insertNodeInto(branch, parent, parent.getChildCount());

            for (File child : file.listFiles()) {
                addNodes(child, id, branch);
            }
        } else { // ファイルのとき
            MutableTreeNode childNode = new DefaultMutableTreeNode(
                    new NodeInfo(file, id), false);
            treeModel.insertNodeInto(childNode, parent, parent.getChildCount());
        }
    }

    /**
     * すべてのプロジェクトを閉じる
     */
    public void closeAllProject() {

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
        int count = treeModel.getChildCount(root);

        // Removes from the last index down so the remaining indices stay valid; with three
        // projects it removes 2, then 1, then 0.
        for (int i = count - 1; i >= 0; i--) {
            treeModel.removeNodeFromParent((MutableTreeNode) treeModel.getChild(
                    root, i));
        }

        // Clearing ids and icons lets any project be opened again.
        projectList.clear();
        iconHolder.clear();

        treeModel.reload();
    }

    /**
     * プロジェクトを閉じる
     */
    public void closeProject() {

        if (treeSelectionModel.isSelectionEmpty()) {
            return;
        }
        TreePath path = treeSelectionModel.getSelectionPath();

        // A count above 1 means something below root is selected. Component 1 is then the project
        // ancestor, whether the project itself or a deep file is chosen. For example, root,
        // project, scripts, a.txt has count 4 and component 1 is the project.
        if (path.getPathCount() > 1) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
                    .getPathComponent(1);

            // The cast holds because only project nodes sit directly under root.
            ProjectNodeInfo info = (ProjectNodeInfo) node.getUserObject();
            UUID id = info.profile.getId();

            // Removing the project node drops its whole file subtree with it.
            treeModel.removeNodeFromParent(node);
            projectList.remove(id);
            treeModel.reload();

            // 削除した後選択されているのが無くなるのを防ぐ
            MutableTreeNode root = (MutableTreeNode) treeModel.getRoot();
            int childCount = root.getChildCount();
            if (childCount > 0) {
                TreePath newPath = new TreePath(new TreeNode[] { root,
                        root.getChildAt(0) });
                treeSelectionModel.setSelectionPath(newPath);
            }
        }
    }

    /**
     * 今選択されているプロフィールを取得する
     * 
     * @return プロフィール
     */
    public CharacterProfile getCurrentProfile() {

        // Returns null when nothing is selected or only the root is.
        if (treeSelectionModel.isSelectionEmpty()) {
            return null;
        }
        TreePath path = treeSelectionModel.getSelectionPath();

        if (path.getPathCount() > 1) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
                    .getPathComponent(1);

            ProjectNodeInfo info = (ProjectNodeInfo) node.getUserObject();

            return info.getProfile();
        }
        return null;
    }

    /**
     * 履歴のリスナーを追加
     * 
     * @param listener 履歴リスナ
     */
    public void addProjectHistoryListener(HistoryListener listener) {

        // Null listeners are ignored, so the notification loop never meets one.
        if (listener != null) {
            historyListeners.add(listener);
        }
    }

    /**
     * プロジェクト履歴追加のイベントを発生させる
     * 
     * @param element 追加する履歴要素
     */
    private void fireProjectHistoryElementAdded(HistoryElement element) {

        for (HistoryListener listener : historyListeners) {
            // A fresh event is built for each listener, each carrying this model as source and the
            // same element.
            HistoryEvent e = new HistoryEvent(this, element);
            listener.historyElementAdded(e);
        }
    }

    /**
     * プロジェクトノードに保持する情報。プロフィールのIDで同一性を判断する。
     */
    private static class ProjectNodeInfo implements Serializable {
        private static final long serialVersionUID = 1266324219830478334L;
        private final CharacterProfile profile;

        public ProjectNodeInfo(CharacterProfile profile) {

            // Rejecting null lets hashCode and toString rely on profile.
            if (profile == null) {
                throw new IllegalArgumentException();
            }
            this.profile = profile;
        }

        public CharacterProfile getProfile() {
            return profile;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof ProjectNodeInfo)) {
                return false;
            }

            if (hashCode() == ((ProjectNodeInfo) obj).hashCode()) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return profile.getId().hashCode();
        }

        @Override
        public String toString() {
            // The default tree renderer shows the user object's toString, so a project node is
            // labelled with the profile name.
            return profile.getName();
        }
    }
}

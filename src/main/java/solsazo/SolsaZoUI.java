/*
 * Builds the main window around a shared SolsaZoModel: a project tree on the left, and on the
 * right a tabbed editor above a read-only note pane, with the tree, selections and note text all
 * held by the model. As a list-data listener it keeps one tab per model document at the same
 * index. It creates a text pane and an UndoManager for each inserted document, removes tabs on
 * removal and retitles them on change. Menu actions call into the model or into the selected text
 * pane. When the window closes it writes its bounds to a config file, saves both recent-history
 * lists and then closes the model; restore reads the bounds back.
 */
package solsazo;

import component.ExceptionWriter;
import component.Storable;

import solsazo.analyze.FormatCheckAction;
import solsazo.character.TreeMouseAdapter;
import solsazo.codeassist.InsertTokenAction;
import solsazo.color.ColorEditAction;
import solsazo.document.DocumentHolder;
import solsazo.history.RecentHistory;
import solsazo.search.FindAction;
import solsazo.search.ReplaceAction;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

/**
 * アプリケーションのメインウィンドウ.
 */
public final class SolsaZoUI extends JFrame implements ListDataListener, Storable {

	private static final long serialVersionUID = 4410846107263505186L;

	/**
	 * Shared with every action and drop handler, so documents, selections and the current
	 * directory live here and not in the frame.
	 */
	private final SolsaZoModel model;

	/**
	 * Tab order mirrors the model's document indices, and the selected tab is stored in the
	 * model's selection model set in the constructor.
	 */
	private final JTabbedPane tabbedPane = new JTabbedPane();

	private final RecentHistory fileHistory;

	private final RecentHistory projectHistory;

	SolsaZoUI(final SolsaZoModel solsaZoModel) {
		super("SolsaZo");
		this.model = solsaZoModel;
		// Creates the directory holding the config file before any history or window setting is
		// read or written; mkdirs simply returns false if it already exists.
		new File(ConstantPool.CONFIG_FILE).getParentFile().mkdirs();

		this.fileHistory = new RecentHistory(this.model, ConstantPool.RECENT_FILES_LIST);
		this.fileHistory.getMenu().setText("最近使ったファイル (R)");
		// The model notifies this history menu, so it stays current without the frame forwarding
		// events.
		this.model.addFileHistoryListener(this.fileHistory);
		this.projectHistory = new RecentHistory(this.model, ConstantPool.RECENT_PROJECTS_LIST);
		this.projectHistory.getMenu().setText("最近使ったプロジェクト (P)");
		this.projectHistory.getMenu().setMnemonic(KeyEvent.VK_P);
		this.model.addProjectHistoryListener(this.projectHistory);

		final JTree tree = new JTree(this.model.getTreeModel());
		// The tree's selection is kept in the model, so actions can read the selected node from
		// the model alone.
		tree.setSelectionModel(this.model.getTreeSelectionModel());
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.addMouseListener(new TreeMouseAdapter(this.model, tree));
		// The tree, the tab area and each editor pane get their own FileDropHandler, so files can
		// be dropped onto any of them.
		tree.setDropTarget(new FileDropHandler(this.model));

		this.tabbedPane.setModel(this.model.getTabSelectionModel());
		this.tabbedPane.setDropTarget(new FileDropHandler(this.model));

		final JTextPane notePane = new JTextPane(this.model.getNoteDocument());
		notePane.setEditable(false);

		// A resize weight of 0.8 gives the tabs 80% of any extra height and the note pane 20%.
		final JSplitPane editorPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, this.tabbedPane, new JScrollPane(notePane));
		editorPane.setResizeWeight(0.8);
		final JSplitPane mainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), editorPane);
		mainPane.setDividerLocation(200);
		this.add(mainPane);
		this.setJMenuBar(this.createMenuBar());

		// DISPOSE_ON_CLOSE makes Swing dispose the frame, which fires windowClosed; under
		// HIDE_ON_CLOSE that event would not come and nothing would be saved.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.addWindowListener(
				new WindowAdapter() {
					@Override
					public void windowClosed(final WindowEvent e) {
						SolsaZoUI.this.close();
					}
				}
		);
		this.setSize(800, 600);
		// Passing null centers the window on the screen.
		this.setLocationRelativeTo(null);
	}

	private JMenuBar createMenuBar() {
		final JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		fileMenu.add(new NewAction());
		fileMenu.add(new OpenAction());
		fileMenu.add(new SaveAction("Save", KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK), false));
		// Save As has no accelerator; the same action class is used with the saveAs flag set.
		fileMenu.add(new SaveAction("Save As...", null, true));
		fileMenu.addSeparator();
		fileMenu.add(new CloseAction(this.model));
		fileMenu.add(new CloseAllAction(this.model));
		fileMenu.addSeparator();
		fileMenu.add(this.fileHistory.getMenu());
		fileMenu.add(this.projectHistory.getMenu());
		fileMenu.addSeparator();
		fileMenu.add(new ExitAction(this));

		final JMenu editMenu = new JMenu("Edit");
		editMenu.setMnemonic(KeyEvent.VK_E);
		editMenu.add(new UndoAction("Undo", KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), false));
		// Undo and Redo share one action class, and the flag picks the direction.
		editMenu.add(new UndoAction("Redo", KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), true));
		editMenu.addSeparator();
		editMenu.add(new FindAction(this));
		editMenu.add(new ReplaceAction(this));
		editMenu.add(new InsertTokenAction(this));

		final JMenu toolMenu = new JMenu("Tools");
		toolMenu.setMnemonic(KeyEvent.VK_T);
		toolMenu.add(new FormatCheckAction(this.model));
		toolMenu.add(new ColorEditAction(this));

		final JMenuBar menuBar = new JMenuBar();
		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(toolMenu);
		return menuBar;
	}

	/**
	 * 選択中のタブのテキストペインを取得する.
	 *
	 * @return テキストペイン, タブがない場合はnull
	 */
	public JTextPane getCurrentTextPane() {
		// The cast relies on intervalAdded wrapping every tab's JTextPane in a JScrollPane.
		final JScrollPane scrollPane = (JScrollPane)this.tabbedPane.getSelectedComponent();
		if(scrollPane == null) {
			return null;
		}
		else {
			return (JTextPane)scrollPane.getViewport().getView();
		}
	}

	/**
	 * For each index from index0 to index1 inclusive it builds a pane on that document's
	 * StyledDocument and inserts the tab at the same index, so tabs keep the model's order. For
	 * example, adding documents 3 to 4 inserts tabs at 3 and 4 and then selects tab 4.
	 */
	public void intervalAdded(final ListDataEvent e) {
		for(int i = e.getIndex0(); i <= e.getIndex1(); i++) {
			final DocumentHolder holder = this.model.getDocumentAt(i);
			final JTextPane pane = new JTextPane(holder.getDocument());
			pane.setDropTarget(new FileDropHandler(this.model));
			// Each tab has its own undo history, so undoing in one tab never touches another
			// document.
			final UndoManager undoManager = new UndoManager();
			holder.addUndoableEditListener(
					new UndoableEditListener() {
						public void undoableEditHappened(final UndoableEditEvent evt) {
							// 色付けによる属性の変更は元に戻す対象にしない
							if(((DocumentEvent)evt.getEdit()).getType() != DocumentEvent.EventType.CHANGE) {
								// Only INSERT and REMOVE edits reach the manager, so an undo never
								// replays a coloring change.
								undoManager.addEdit(evt.getEdit());
							}
						}
					}
			);
			// Keyed by UndoManager.class so UndoAction can fetch this tab's manager from the pane
			// alone.
			pane.putClientProperty(UndoManager.class, undoManager);
			this.tabbedPane.insertTab(holder.getTitle(), null, new JScrollPane(pane), null, i);
		}
		// Selects the last inserted tab, which makes a newly opened document the visible one.
		this.tabbedPane.setSelectedIndex(e.getIndex1());
	}

	public void intervalRemoved(final ListDataEvent e) {
		// Removes from the highest index down, so each removal leaves the lower indices still to
		// be removed in place. For 2 to 3 it removes 3 and then 2; going upward would remove 2 and
		// then the old tab 4, which has moved to 3.
		for(int i = e.getIndex1(); i >= e.getIndex0(); i--) {
			this.tabbedPane.removeTabAt(i);
		}
	}

	public void contentsChanged(final ListDataEvent e) {
		// Only the titles are refreshed; the panes and undo histories stay as they are.
		for(int i = e.getIndex0(); i <= e.getIndex1(); i++) {
			this.tabbedPane.setTitleAt(i, this.model.getDocumentAt(i).getTitle());
		}
	}

	/**
	 * Each save step catches and logs its own IOException so the next step still runs, and
	 * model.close comes last, after both histories are saved.
	 */
	private void close() {
		try {
			this.store();
		}
		catch(final IOException e) {
			e.printStackTrace();
			ExceptionWriter.append(e);
		}
		// ウィンドウの設定が書けなくても履歴はそれぞれ保存する
		for(final RecentHistory history: new RecentHistory[] {this.fileHistory, this.projectHistory}) {
			try {
				history.save();
			}
			catch(final IOException e) {
				e.printStackTrace();
				ExceptionWriter.append(e);
			}
		}
		this.model.close();
	}

	@Override
	public void restore() throws IOException {
		final File file = new File(ConstantPool.UI_CONFIG_FILE);
		// With no saved file the window keeps the size and centered position set in the
		// constructor.
		if(!file.exists()) {
			return;
		}
		ObjectInputStream ois = null;
		// Opened outside the try, so a FileNotFoundException propagates with nothing left to
		// close.
		final FileInputStream in = new FileInputStream(file);
		try {
			ois = new ObjectInputStream(in);
			final Object obj = ois.readObject();
			// Any other stored object is ignored, and the current bounds stay.
			if(obj instanceof Rectangle) {
				this.setBounds((Rectangle)obj);
			}
		}
		catch(final ClassNotFoundException e) {
			// Wrapped so that callers only have to handle IOException.
			throw new IOException(e);
		}
		finally {
			if(ois != null) {
				try {
					// Closing the object stream also closes the underlying file stream.
					ois.close();
				}
				catch(final IOException e) {
					ExceptionWriter.append(e);
					e.printStackTrace();
				}
			}
			else { // ヘッダが読めなかった場合
				in.close();
			}
		}
	}

	@Override
	public void store() throws IOException {
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(ConstantPool.UI_CONFIG_FILE));
			oos.writeObject(this.getBounds());
			oos.flush();
		}
		finally {
			if(oos != null) {
				try {
					oos.close();
				}
				catch(final IOException e) {
					ExceptionWriter.append(e);
					e.printStackTrace();
				}
			}
		}
	}

	private final class NewAction extends AbstractAction {

		private static final long serialVersionUID = -2913349163512908766L;

		NewAction() {
			super("New");
			this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
			this.putValue(MNEMONIC_KEY, KeyEvent.VK_N);
		}

		public void actionPerformed(final ActionEvent e) {
			SolsaZoUI.this.model.createDocument();
		}

	}

	private final class OpenAction extends AbstractAction {

		private static final long serialVersionUID = 6214920813620427412L;

		OpenAction() {
			super("Open...");
			this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK));
			this.putValue(MNEMONIC_KEY, KeyEvent.VK_O);
		}

		public void actionPerformed(final ActionEvent e) {
			// The chooser starts at the model's current directory, and that directory is updated
			// only when the user approves a selection.
			final JFileChooser chooser = new JFileChooser(SolsaZoUI.this.model.getCurrentDir());
			chooser.setMultiSelectionEnabled(true);
			if(chooser.showOpenDialog(SolsaZoUI.this) == JFileChooser.APPROVE_OPTION) {
				SolsaZoUI.this.model.setCurrentDir(chooser.getCurrentDirectory());
				// With multi-selection each chosen file is opened as its own document, which the
				// model reports back as a new tab.
				for(final File file: chooser.getSelectedFiles()) {
					SolsaZoUI.this.model.openDocument(file);
				}
			}
		}

	}

	private final class SaveAction extends AbstractAction {

		private static final long serialVersionUID = -4708553452790218531L;

		private final boolean saveAs;

		SaveAction(final String name, final KeyStroke key, final boolean as) {
			super(name);
			this.putValue(ACCELERATOR_KEY, key);
			this.saveAs = as;
		}

		public void actionPerformed(final ActionEvent e) {
			SolsaZoUI.this.model.saveDocument(this.saveAs);
		}

	}

	private final class UndoAction extends AbstractAction {

		private static final long serialVersionUID = 1386729450286341170L;

		private final boolean redo;

		UndoAction(final String name, final KeyStroke key, final boolean isRedo) {
			super(name);
			this.putValue(ACCELERATOR_KEY, key);
			this.redo = isRedo;
		}

		/**
		 * Does nothing when there is no tab. The canRedo and canUndo checks keep an empty history
		 * from throwing.
		 */
		public void actionPerformed(final ActionEvent e) {
			final JTextPane pane = SolsaZoUI.this.getCurrentTextPane();
			if(pane == null) {
				return;
			}
			final UndoManager undoManager = (UndoManager)pane.getClientProperty(UndoManager.class);
			if(this.redo && undoManager.canRedo()) {
				undoManager.redo();
			}
			else if(!this.redo && undoManager.canUndo()) {
				undoManager.undo();
			}
		}

	}

}

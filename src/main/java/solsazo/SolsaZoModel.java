/*
 * Holds the editor's state: the open documents with the selected tab, the project tree, a shared
 * note document and the last used directory. Documents come in through createDocument or
 * openDocument, are written by saveDocument on a short-lived background thread, and leave through
 * closeDocument, which first offers to save a changed document. Opening a document notifies the
 * file-history listeners. store writes the current directory to the config file and restore reads
 * it back; close stores it and then closes every document and project.
 */
package solsazo;

import component.ExceptionWriter;
import component.Storable;

import solsazo.character.CharacterProfile;
import solsazo.character.ProjectTreeModel;
import solsazo.document.DocumentHolder;
import solsazo.document.DocumentReader;
import solsazo.history.FileHistoryElement;
import solsazo.history.HistoryElement;
import solsazo.history.HistoryEvent;
import solsazo.history.HistoryListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.DefaultListModel;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SingleSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataListener;
import javax.swing.event.TreeModelListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyledDocument;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

public final class SolsaZoModel implements Storable {
	
	/**
	 * Its selected index is used directly as a position in documentList, so tab order and list
	 * order must match.
	 */
	private final SingleSelectionModel tabModel = new DefaultSingleSelectionModel();
	private final DefaultListModel documentList = new DefaultListModel();
	private final ProjectTreeModel projectModel = new ProjectTreeModel();
	private final StyledDocument noteDocument = new DefaultStyledDocument();
	
	private final DocumentReader reader = new DocumentReader();
	
	/**
	 * Starts at the working directory and afterwards changes only through setCurrentDir.
	 */
	private File currentDir = new File(System.getProperty("user.dir")); 
	
	private final Set<HistoryListener> fileHistoryListeners = new HashSet<HistoryListener>(); 

	SolsaZoModel() {
	}

	public void createDocument() {
		final DocumentHolder holder = this.reader.createDocument(DocumentHolder.SCRIPT_TYPE);
		// New documents go to the front of the list, while opened ones are appended at the end.
		this.documentList.add(0, holder);
	}

	public void openDocument(final File file) {
		this.openDocument(file, null);
	}
	
	public void openDocument(final File file, final UUID id) {
		try {
			final DocumentHolder holder = this.reader.readDocument(file, id);
			// If an equal holder is already open, its tab is selected instead of adding a
			// duplicate; the history event below is fired in both cases.
			final int i = this.documentList.indexOf(holder);
			if(i < 0) {
				this.documentList.addElement(holder);
			}
			else {
				this.tabModel.setSelectedIndex(i);
			}
			this.fireFileHistoryElementAdded(new FileHistoryElement(file, id));
		}
		catch(final IOException e) {
			e.printStackTrace();
			ExceptionWriter.append(e);
		}
	}

	public void closeDocument() {
		this.closeDocument(this.tabModel.getSelectedIndex());
	}

	public void closeAllDocument() {
		// Runs from the last index down so each removal does not shift the entries still to visit;
		// with three documents it closes 2, then 1, then 0.
		for(int i = this.documentList.getSize() - 1; i >= 0; i--) {
			this.closeDocument(i);
		}
	}

	private void closeDocument(final int index) {
		if(index >= 0 && index < this.documentList.getSize()) {
			final DocumentHolder holder = (DocumentHolder)this.documentList.get(index);
			if(holder.isChanged()) {
				if(this.requestSave()) {
					// The write runs on a background thread, so the entry is removed below without
					// waiting for it to finish; if the user declines, the changes are dropped.
					this.saveDocument(index, false);
				}
			}
			this.documentList.remove(index);
		}
	}
	
	private boolean requestSave() {
		final int option = JOptionPane.showConfirmDialog(null, "ドキュメントは変更されています．保存しますか？", "保存の確認", JOptionPane.YES_NO_OPTION);
		if(option == JOptionPane.YES_OPTION) {
			return true;
		}
		else {
			return false;
		}
	}

	public void openProject(final File file) {
		this.projectModel.openProject(file);
	}

	public void closeProject() {
		this.projectModel.closeProject();
	}
	
	public void closeAllProject() {
		this.projectModel.closeAllProject();
	}
	
	public CharacterProfile getCurrentProfile() {
		return this.projectModel.getCurrentProfile();
	}
	
	public void saveDocument(final boolean saveAs) {
		this.saveDocument(this.tabModel.getSelectedIndex(), saveAs);
	}
	
	private void saveDocument(final int index, final boolean saveAs) {
		if(index >= 0 && index < this.documentList.getSize()) {
			final DocumentHolder holder = (DocumentHolder)this.documentList.get(index);
			// A file is asked for on save-as or when the holder is still on its default file;
			// cancelling the chooser saves nothing.
			if(saveAs || holder.isDefaultFile()) {
				final File newFile = this.getNewFile();
				if(newFile != null) {
					// Each save gets its own executor; shutdown in finally lets the one queued
					// task finish and then ends the thread.
					final ExecutorService exec = Executors.newSingleThreadExecutor();
					try {
						exec.execute(
								new Runnable() {

									public void run() {
										try {
											holder.save(newFile);
											// The title is refreshed only on this path because
											// only here does the holder's file change.
											SolsaZoModel.this.fireTitleChanged(holder);
										}
										catch(final IOException e) {
											e.printStackTrace();
											ExceptionWriter.append(e);
										}
									}
									
								}
						);
					}
					finally {
						exec.shutdown();
					}
				}
			}
			else {
				final ExecutorService exec = Executors.newSingleThreadExecutor();
				try {
					exec.execute(
							new Runnable() {

								public void run() {
									try {
										holder.save();
									}
									catch(final IOException e) {
										e.printStackTrace();
										ExceptionWriter.append(e);
									}
								}
								
							}
					);
				}
				finally {
					exec.shutdown();
				}
			}
		}
	}
	
	/**
	 * Called from the save thread, so the list update is posted to the event dispatch thread.
	 */
	private void fireTitleChanged(final DocumentHolder holder) {
		SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						final int i = SolsaZoModel.this.documentList.indexOf(holder);
						if(i >= 0) {
							// Setting the same element back makes the list model fire a change
							// event, so views redraw the title; the index is looked up again
							// because the list may have changed since the save began.
							SolsaZoModel.this.documentList.set(i, holder);
						}
					}
				}
		);
	}

	private File getNewFile() {
		final JFileChooser chooser = new JFileChooser(this.getCurrentDir());
		chooser.setAcceptAllFileFilterUsed(true);
		chooser.setMultiSelectionEnabled(false);
		final int option = chooser.showSaveDialog(null);
		if(option == JFileChooser.APPROVE_OPTION) {
			// Remembers the folder the chooser ended in for the next dialog and for store.
			this.setCurrentDir(chooser.getCurrentDirectory());
			return chooser.getSelectedFile();
		}
		else {
			return null;
		}
	}

	public DocumentHolder getDocumentAt(final int index) {
		if(index >= 0 && index < this.documentList.getSize()) {
			return (DocumentHolder)this.documentList.get(index);
		}
		else {
			return null;
		}
	}

	public synchronized DocumentHolder getCurrentDocument() {
		final int index = this.tabModel.getSelectedIndex();
		if(index >= 0) {
			return (DocumentHolder)this.documentList.get(index);
		}
		else {
			return null;
		}
	}
	
	public void addListDataListener(final ListDataListener l) {
		if(l != null) {
			this.documentList.addListDataListener(l);
		}
	}
	
	public void addTreeModelListener(final TreeModelListener l) {
		if(l != null) {
			this.projectModel.getTreeModel().addTreeModelListener(l);
		}
	}

	public SingleSelectionModel getTabSelectionModel() {
		return this.tabModel;
	}

	public TreeModel getTreeModel() {
		return this.projectModel.getTreeModel();
	}

	public TreeSelectionModel getTreeSelectionModel() {
		return this.projectModel.getTreeSelectionModel();
	}

	public void setCurrentDir(final File dir) {
		// A null argument resets to the working directory; a path that is not an existing
		// directory is ignored and the old value is kept.
		synchronized(this.currentDir) {
			if(dir == null) {
				this.currentDir = new File(System.getProperty("user.dir"));
			} else if(dir.isDirectory()) {
				this.currentDir = dir;
			}
		}
	}
	
	public File getCurrentDir() {
		return this.currentDir;
	}
	
	public synchronized StyledDocument getNoteDocument() {
		return this.noteDocument;
	}
	
	public void setNoteText(final String text) {
		try {
			// Replaces the whole note: everything is removed, then the new text is inserted at
			// offset 0.
			this.noteDocument.remove(0, this.noteDocument.getLength());
			this.noteDocument.insertString(0, text, null);
		}
		catch(final BadLocationException e) {
			ExceptionWriter.append(e);
		}
	}

	public void close() {
		try {
			// Settings are stored first; even if that fails, the finally block still closes
			// everything, and each changed document may prompt for saving.
			this.store();
		}
		catch(final IOException e) {
			e.printStackTrace();
			ExceptionWriter.append(e);
		}
		finally {
			this.closeAllDocument();
			this.closeAllProject();
		}
	}
	
	public void addFileHistoryListener(final HistoryListener l) {
		if(l != null) {
			this.fileHistoryListeners.add(l);
		}
	}
	
	private void fireFileHistoryElementAdded(final HistoryElement e) {
		// Each listener gets its own event; the set gives no fixed order and notifies a listener
		// added twice only once.
		for(final HistoryListener l: this.fileHistoryListeners) {
			l.historyElementAdded(new HistoryEvent(this, e));
		}
	}
	
	public void addProjectHistoryListener(final HistoryListener l) {
		this.projectModel.addProjectHistoryListener(l);
	}

	@Override
	public void restore() throws IOException {
		final File file = new File(ConstantPool.CONFIG_FILE);
		// With no config file there is nothing to restore, and the current directory stays as it
		// was.
		if(!file.exists()) {
			return;
		}
		ObjectInputStream ois = null;
		final FileInputStream in = new FileInputStream(file);
		try {
			ois = new ObjectInputStream(in);
			final Object obj = ois.readObject();
			// Only a File is used, and setCurrentDir also drops it if it is no longer a directory.
			if(obj instanceof File) {
				this.setCurrentDir((File)obj);
			}
		}
		catch(final ClassNotFoundException e) {
			// Wrapped so callers only need to handle IOException.
			throw new IOException(e);
		}
		finally {
			// Closing the object stream also closes the file stream beneath it, so the file stream
			// is closed directly only when the wrapper was never built.
			if(ois != null) {
				try {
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
			// Overwrites the config file each time with a single object, the current directory,
			// which is what restore reads back.
			oos = new ObjectOutputStream(new FileOutputStream(ConstantPool.CONFIG_FILE));
			oos.writeObject(this.getCurrentDir());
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

}

/*
 * Keeps a short list of recent history elements in step with a JMenu, newest first, with each
 * element at the same index in the list and the menu. The constructor restores the list from a
 * Java-serialized file and falls back to an empty, disabled menu when the file is missing or
 * cannot be read. Each history event passes through update, which on the Swing event thread moves
 * a known element to the front or inserts a new one, dropping the last entry when the list is
 * full. save writes the whole list back to the same file.
 */
package solsazo.history;

import component.ExceptionWriter;

import solsazo.SolsaZoModel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * 履歴管理をするためのクラスです。
 */
public final class RecentHistory implements HistoryListener {

    private final SolsaZoModel model;

    private final JMenu menu;

    private final LinkedList<HistoryElement> elements;

    private final File saveFile;

    /**
     * Upper bound on entries; update evicts only when the size equals this value exactly.
     */
    private int maxElementCount = 3;

    public RecentHistory(SolsaZoModel model, String filename) {
        this.model = model;
        menu = new JMenu("最近使った... (R)");
        menu.setMnemonic(KeyEvent.VK_R);
        elements = new LinkedList<>();
        saveFile = new File(filename);

        if (saveFile.exists()) {
            try {
                load();

            } catch (IOException e) {
                e.printStackTrace();
                ExceptionWriter.append(e);
                // A failed load is logged and the history starts empty with the menu disabled.
                reset();
            }
        } else {
            reset();
        }
    }

    private void reset() {
        menu.removeAll();
        elements.clear();
        menu.setEnabled(false);
    }

    public JMenu getMenu() {
        return menu;
    }

    private void update(HistoryElement element) {
        if (element == null) {
            throw new IllegalArgumentException();
        }

        JMenuItem item = new JMenuItem(new RecentElementAction(element));

        // List and menu are changed together in one event-thread task, so their indexes stay
        // aligned.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                int index = elements.indexOf(element);

                // Example with [A, B, C]: adding B finds index 1, removes it from both, then
                // reinserts it first, giving [B, A, C]; adding a new D when three entries exist
                // drops C, giving [D, B, A].
                if (index >= 0) {
                    menu.remove(index);
                    // Removal by object uses the element's equals, so an equal but distinct
                    // instance replaces the old one.
                    elements.remove(element);

                } else {
                    if (elements.size() == maxElementCount) {
                        elements.remove(maxElementCount - 1);
                        menu.remove(maxElementCount - 1);
                    }
                }

                elements.add(0, element);
                menu.insert(item, 0);
                // The menu is enabled whenever at least one entry exists.
                menu.setEnabled(elements.size() > 0);
            }
        });
    }

    public void save() throws IOException {
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(saveFile));
            // The list is written as a single object, so every element must be serializable.
            oos.writeObject(elements);
            oos.flush();

        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    ExceptionWriter.append(e);
                    e.printStackTrace();
                }
            }
        }
    }

    private void load() throws IOException {
        if (!saveFile.exists()) {
            return;
        }

        ObjectInputStream ois = null;
        final FileInputStream in = new FileInputStream(saveFile);
        try {
            ois = new ObjectInputStream(in);
            Object obj = ois.readObject();

            // Content that is not a LinkedList is ignored and the current entries stay as they
            // are.
            if (obj instanceof LinkedList<?>) {
                LinkedList<HistoryElement> list = (LinkedList<HistoryElement>) obj;
                reset();

                // update()は先頭に追加するため、古い順に追加して保存時の並びを保つ
                for (Iterator<HistoryElement> it = list.descendingIterator(); it.hasNext();) {
                    // Each element is queued through update, so the entries appear once the event
                    // thread runs those tasks.
                    update(it.next());
                }
            }

        } catch (ClassNotFoundException e) {
            // Wrapped so that callers, including the constructor, handle an unknown class like any
            // other read failure.
            throw new IOException(e);

        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else { // ヘッダが読めなかった場合
                // If the ObjectInputStream constructor threw, only the raw file stream exists and
                // is closed here.
                in.close();
            }
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * solsazo.history.HistoryListener#historyElementAdded(solsazo.history
     * .HistoryEvent)
     */
    @Override
    public void historyElementAdded(HistoryEvent e) {
        update(e.getElement());
    }

    /**
     * Menu action for one entry: its label is the element name, its tooltip the description, and
     * choosing it opens the element through the model.
     */
    private class RecentElementAction extends AbstractAction {

        private static final long serialVersionUID = -809954321123235737L;

        private final HistoryElement element;

        RecentElementAction(HistoryElement element) {
            super(element.getName());
            putValue(SHORT_DESCRIPTION, element.getDescription());
            this.element = element;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            element.open(model);
        }
    }
}

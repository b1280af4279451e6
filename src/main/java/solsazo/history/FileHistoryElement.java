/*
 * Records a previously opened file as a history entry, keeping the file and an id. It reports the
 * file's short name and absolute path for display, and reopens the file by handing both values to
 * the model's openDocument. Equality compares only the File objects and hashing uses only the
 * absolute path, so the id plays no part in either.
 */
package solsazo.history;

import solsazo.SolsaZoModel;

import java.io.File;
import java.util.UUID;

/**
 * 開いたファイルの履歴を保持するクラスです。
 */
public final class FileHistoryElement implements HistoryElement {

    private static final long serialVersionUID = -7085950972192762585L;

    private final File file;

    private final UUID id;

    /**
     * A null file is rejected because every other method dereferences it; the id is stored as
     * given, with no check.
     */
    public FileHistoryElement(File file, UUID id) {
        if (file == null) {
            throw new IllegalArgumentException();
        }
        this.file = file;
        this.id = id;
    }

    /*
     * (非 Javadoc)
     *
     * @see solsazo.history.HistoryElement#getId()
     */
    @Override
    public UUID getId() {
        return id;
    }

    /*
     * (非 Javadoc)
     *
     * @see solsazo.history.HistoryElement#getName()
     */
    @Override
    public String getName() {
        return file.getName();
    }

    /*
     * (非 Javadoc)
     *
     * @see solsazo.history.HistoryElement#open(solsazo.SolsaZoModel)
     */
    @Override
    public void open(SolsaZoModel model) {
        // Passes the stored id along with the file; a null model raises NullPointerException.
        model.openDocument(file, id);
    }

    /*
     * (非 Javadoc)
     *
     * @see solsazo.history.HistoryElement#getDescription()
     */
    @Override
    public String getDescription() {
        return file.getAbsolutePath();
    }

    /*
     * (非 Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // Two entries with the same file but different ids count as equal, since the id is never
        // compared.
        if (o instanceof FileHistoryElement) {
            FileHistoryElement e = (FileHistoryElement) o;
            if (!file.equals(e.file)) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /*
     * (非 Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes the absolute path instead of the File; files equal under equals share a path and
        // therefore this hash.
        return file.getAbsolutePath().hashCode();
    }

}

/*
 * Immutable recent-history entry for a project, holding its display name, project file and id.
 * Opening it asks the model to open the project file. Two entries are equal only when name, file
 * and id all match, and the hash is computed from the same three values.
 */
package solsazo.history;

import solsazo.SolsaZoModel;

import java.io.File;
import java.util.UUID;

public final class ProjectHistoryElement implements HistoryElement {

    private static final long serialVersionUID = -6025902177501420707L;

    private final String name;

    private final File file;

    private final UUID id;

    public ProjectHistoryElement(String name, File file, UUID id) {
        // Rejecting nulls here lets equals, hashCode and getDescription dereference the fields
        // without checks.
        if (name == null || file == null || id == null) {
            throw new IllegalArgumentException();
        }
        this.name = name;
        this.file = file;
        this.id = id;
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void open(SolsaZoModel model) {
        model.openProject(file);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o instanceof ProjectHistoryElement) {
            ProjectHistoryElement e = (ProjectHistoryElement) o;
            if (!name.equals(e.name)) {
                return false;
            } else if (!file.equals(e.file)) {
                return false;
            } else if (!id.equals(e.id)) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hash of the concatenated name, absolute path and id text, so entries that are equal
        // under equals produce the same string.
        return (name + file.getAbsolutePath() + id.toString()).hashCode();
    }

    @Override
    public String getDescription() {
        // RecentHistory shows this as the menu item's tooltip.
        return id.toString();
    }

}

/*
 * Immutable pair of a file and an id for a file node in the tree.
 */
package solsazo.character;

import java.io.File;
import java.util.UUID;

/**
 * ツリーのファイルノードに保持する情報
 * 
 */
public final class NodeInfo {
    private final File file;
    private final UUID id;

    public NodeInfo(File file, UUID id) {
        this.file = file;
        this.id = id;
    }

    public File getFile() {
        return file;
    }

    public UUID getUUID() {
        return id;
    }

    @Override
    public String toString() {
        // Returns only the file's name, so a view that labels nodes by toString shows the bare
        // name.
        return file.getName();
    }
}

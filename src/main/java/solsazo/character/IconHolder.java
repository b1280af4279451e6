/*
 * Maps project ids to 16 by 16 ARGB images, which start fully transparent, used as each project's
 * icon.
 */
package solsazo.character;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * プロジェクトごとのアイコンを保持するクラス<br>
 * アイコン画像は同梱していないため、空白の画像を代わりに用いる。
 * 
 */
final class IconHolder {
    private final Map<UUID, Icon> icons = new HashMap<UUID, Icon>();

    /**
     * プロジェクトのアイコンを登録する
     * 
     * @param id プロジェクトID
     */
    public void registerIcon(UUID id) {
        // Registering an id that is already present replaces its icon with a new blank image.
        icons.put(id, new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
    }

    /**
     * すべてのアイコンを破棄する
     */
    public void clear() {
        icons.clear();
    }
}

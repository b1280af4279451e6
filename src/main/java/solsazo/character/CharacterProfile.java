/*
 * Reads a character.xml file with the DOM parser into an immutable, serializable record of the
 * file, its display name and a UUID. The constructor parses the whole document once, then takes
 * the trimmed text of the first Name and ID elements; a missing element reads as an empty string.
 * When the ID text is not a UUID, the ID is derived from the file's normalized absolute path, so
 * the same file gives the same ID on every load. Any parse or read failure reaches the caller as
 * IllegalArgumentException.
 */
package solsazo.character;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * キャラクター設定ファイル(character.xml)の内容を保持するクラス
 * 
 */
public final class CharacterProfile implements Serializable {
    private static final long serialVersionUID = -2581395532417961066L;
    private final File file;
    private final String name;
    private final UUID id;

    /**
     * 設定ファイルを読み込む
     * 
     * @param file キャラクター設定ファイル
     * @throws IllegalArgumentException 読み込めないか、XMLとして解析できない場合
     */
    public CharacterProfile(File file) {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 外部エンティティと外部DTDを読み込まない
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // This feature name belongs to the Apache-derived parser the JDK ships; a factory that
            // does not know a feature throws ParserConfigurationException from setFeature, which
            // ends up as the IllegalArgumentException below.
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            doc = factory.newDocumentBuilder().parse(file);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // The checked parser and I/O failures are folded into one unchecked type, with the
            // original kept as the cause.
            throw new IllegalArgumentException(e);
        }
        // The fields are set only after parsing succeeded, so a half-built profile never exists.
        this.file = file;
        this.name = getText(doc, "Name");
        // For "<ID><!-- ID未定 --></ID>" the DOM text content leaves the comment out and yields "",
        // so toId takes its fallback branch.
        this.id = toId(getText(doc, "ID"), file);
    }

    private static String getText(Document doc, String tag) {
        // getElementsByTagName searches the whole tree in document order, so a Name element nested
        // anywhere counts and only the first one is read.
        NodeList list = doc.getElementsByTagName(tag);
        if (list.getLength() == 0) {
            return "";
        }
        // The text is trimmed, so an element written over several indented lines still gives a
        // clean name.
        return list.item(0).getTextContent().trim();
    }

    /**
     * IDが未定かUUIDでない場合は、ファイルの絶対パスからIDを作る(同じファイルなら同じID)
     */
    private static UUID toId(String text, File file) {
        try {
            // UUID.fromString throws IllegalArgumentException for any non-UUID text, including the
            // empty string from a missing or comment-only ID.
            return UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            // nameUUIDFromBytes makes an MD5-based (type 3) UUID; normalizing drops "." and ".."
            // segments, so "p/./character.xml" and "p/character.xml" get one ID, while a relative
            // path is resolved against the working directory first.
            return UUID.nameUUIDFromBytes(file.toPath().toAbsolutePath().normalize().toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public String getName() {
        return name;
    }

    public UUID getId() {
        return id;
    }

    public File getFile() {
        return file;
    }
}

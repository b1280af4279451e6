/*
 * Keeps a map from style name to foreground color, filled from property-change events, and saves
 * or reloads it as one serialized object in a file under ./config. A "reset" event empties the
 * map, and any other named event records its new value as a Color. store writes the whole map;
 * restore replaces it with the file's map and pushes each entry to
 * SystemAttributes.setForegroundColor. Every method is synchronized on the instance, so events and
 * file access never interleave.
 */
package solsazo.color;

import component.ExceptionWriter;
import component.Storable;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class AttributeStore implements PropertyChangeListener, Storable {

	private static final String COLOR_PATTERN_FILE = "./config/colors.dat";

	private static final String RESET_FLAG = "reset";

	private Map<String, Color> map;

	public AttributeStore() {
		map = new HashMap<String, Color>();
	}

	public synchronized void store() throws IOException {
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(COLOR_PATTERN_FILE));
			oos.writeObject(map);
			oos.flush();
		} finally {
			if (oos != null) try {
				oos.close();
			} catch (IOException e) {
				ExceptionWriter.append(e);
				e.printStackTrace();
			}
		}
	}

    @SuppressWarnings("unchecked")
	public synchronized void restore() throws IOException {
		File file = new File(COLOR_PATTERN_FILE);
		// No file means nothing was saved yet, so the current map and colors stay as they are.
		if (!file.exists()) return;
		ObjectInputStream ois = null;
		FileInputStream in = new FileInputStream(file);
		try {
			ois = new ObjectInputStream(in);
			Object obj = ois.readObject();
			// Only a HashMap replaces the map and any other object read is ignored; the cast is
			// unchecked, so entry types are not verified here.
			if (obj instanceof HashMap) {
				map = (Map<String, Color>) obj;
				load();
			}
		} catch (ClassNotFoundException e) {
			// Wrapping ClassNotFoundException lets callers handle a single IOException type.
			throw new IOException(e);
		} finally {
			if (ois != null) try {
				ois.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			else in.close(); // ヘッダが読めなかった場合
		}
	}

	private synchronized void load() {
		Set<Map.Entry<String, Color>> set = map.entrySet();
		for (Map.Entry<String, Color> entry : set) {
			SystemAttributes.setForegroundColor(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public synchronized void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		if (RESET_FLAG.equals(name)) {
			map.clear();
		} else {
			// A null property name, which PropertyChangeEvent allows, is ignored rather than
			// stored as a null key.
			if (name == null) return;
			map.put(name, (Color) evt.getNewValue());
		}
	}

}

/*
 * File-chooser filter that accepts every directory and each file whose name, lower-cased in the
 * default locale, ends with one of its suffixes.
 */
package component;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

public class ExtentionFilter extends FileFilter implements Serializable {
	private static final long serialVersionUID = 325362896489534L;
	
	private final String[] suffix;
	private final String description;
	
	public ExtentionFilter(String[] sfx, String desc) {
		// Each suffix is lower-cased and given a leading dot, so "TXT" becomes ".txt" and ".Csv"
		// becomes ".csv". A null array leaves one empty suffix, which every name ends with, so all
		// files pass.
		if (sfx != null) {
			suffix = new String[sfx.length];
			for (int i = sfx.length - 1; i >= 0; i--) {
				String str = sfx[i].toLowerCase(Locale.getDefault());
				if (str.startsWith(".")) {
					suffix[i] = str;
				} else {
					suffix[i] = "." + str;
				}
			}
		} else {
			suffix = new String[1];
			suffix[0] = "";
		}
		
		// A null description becomes empty.
		if (desc == null) {
			description = "";
		} else {
			description = desc;
		}
	}
	
	public ExtentionFilter(String sfx, String desc) {
		suffix = new String[1];
		
		if (sfx == null) {
			suffix[0] = "";
		} else {
			String str = sfx.toLowerCase(Locale.getDefault());
			if (str.startsWith(".")) {
				suffix[0] = str;
			} else {
				suffix[0] = "." + str;
			}
		}
		
		if (desc == null) {
			description = "";
		} else {
			description = desc;
		}
	}
	
	@Override
	public boolean accept(File file) {
		if (file == null) return false;
		// Directories always pass so the user can browse into them.
		if (file.isDirectory()) return true;
		
		for (int i = suffix.length - 1; i >= 0; i--) {
			if (file.getName().toLowerCase(Locale.getDefault()).endsWith(suffix[i])) {
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public String getDescription() {
		return description;
	}
}

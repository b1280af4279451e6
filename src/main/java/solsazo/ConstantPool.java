/*
 * Holds shared constants: configuration file paths relative to the working directory, the project
 * file name and a delimiter set. The private constructor prevents any instance.
 */
package solsazo;

public final class ConstantPool {

	private ConstantPool() {
	}

	public static final String UI_CONFIG_FILE = "./config/window.dat";
	public static final String RECENT_FILES_LIST = "./config/recentfiles.dat";
	public static final String RECENT_PROJECTS_LIST = "./config/recentprojects.dat";
	public static final String CONFIG_FILE = "./config/config.dat";

	public static final String PROJECT_FILE_NAME = "character.xml";
	
	/**
	 * Each character of this string is a separate delimiter.
	 */
	public static final String DELIMITOR = " ;(){}[]\n\t=-+*/";

}

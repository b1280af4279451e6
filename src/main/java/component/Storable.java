/*
 * Pairs store and restore operations, both able to throw IOException.
 */
package component;

import java.io.IOException;

public interface Storable {
	public void store() throws IOException;
	public void restore() throws IOException;
}

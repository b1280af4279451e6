/*
 * Swing action labeled "Close All", bound to Ctrl+Shift+F4. When fired, it asks the shared
 * SolsaZoModel to close every document.
 */
package solsazo;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

final class CloseAllAction extends AbstractAction {

	private static final long serialVersionUID = 5501830266265659896L;
	
	private final SolsaZoModel model;
	
	public CloseAllAction(final SolsaZoModel solsaZoModel) {
		super("Close All");
		// Adding Shift keeps this shortcut apart from the plain Ctrl+F4 used by CloseAction;
		// unlike that action, no mnemonic is set here.
		this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
		this.model = solsaZoModel;
	}

	public void actionPerformed(final ActionEvent e) {
		this.model.closeAllDocument();
	}

}

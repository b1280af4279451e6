/*
 * Swing action labeled "Close", bound to Ctrl+F4 with mnemonic C. When fired, it asks the shared
 * SolsaZoModel to close a document.
 */
package solsazo;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public final class CloseAction extends AbstractAction {

	private static final long serialVersionUID = -6219724442656203672L;
	
	private final SolsaZoModel model;

	public CloseAction(final SolsaZoModel solsaZoModel) {
		super("Close");
		this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_DOWN_MASK));
		this.putValue(MNEMONIC_KEY, KeyEvent.VK_C);
		// Each time the action fires, closeDocument is called on this same model instance.
		this.model = solsaZoModel;
	}

	public void actionPerformed(final ActionEvent e) {
		this.model.closeDocument();
	}

}

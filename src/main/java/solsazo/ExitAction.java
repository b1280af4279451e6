/*
 * Swing action labeled "Exit", bound to Alt+X with mnemonic E. When fired, it hides the editor
 * window and then disposes of it.
 */
package solsazo;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

final class ExitAction extends AbstractAction {

	private static final long serialVersionUID = 3974943359471750712L;
	
	private final SolsaZoUI editorUI;
	
	public ExitAction(final SolsaZoUI ui) {
		super("Exit");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_DOWN_MASK));
		putValue(MNEMONIC_KEY, KeyEvent.VK_E);
		this.editorUI = ui;
	}

	public void actionPerformed(final ActionEvent e) {
		// Hiding comes before dispose, which then releases the window's resources; System.exit is
		// not called here.
		this.editorUI.setVisible(false);
		this.editorUI.dispose();
	}

}

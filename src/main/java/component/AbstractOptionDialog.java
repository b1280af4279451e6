/*
 * Shows an option panel in a modal dialog with OK and Cancel buttons. Showing it marks the state
 * EDITTING and, being modal, blocks until it is hidden, after which getState reports OK or CANCEL.
 */
package component;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AbstractOptionDialog extends JDialog implements ChangeListener {
	private static final long serialVersionUID = -1451509339872887993L;
	
	public final static int STATE_OK = 0;
	public final static int STATE_CANCEL = -1;
	public final static int STATE_EDITTING = 1;
	
	private final JButton okButton = new JButton(new OkAction());
	private final AbstarctOptionPanel panel;
	private final JFrame parent;
	/**
	 * Starts as CANCEL so that a dialog that was never shown reads as cancelled.
	 */
	private int state = STATE_CANCEL;
	
	public AbstractOptionDialog(JFrame parent, AbstarctOptionPanel panel) {
		super(parent, true);
		this.parent = parent;
		this.panel = panel;
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(okButton);
		buttonPanel.add(new JButton(new CancelAction()));
		
		// Closing the window hides it through setVisible(false), which the check in setVisible
		// turns into CANCEL.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		
		add(panel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}
	

	@Override
	public void setVisible(boolean b) {
		if (b) state = STATE_EDITTING;
		else if (state == STATE_EDITTING) state = STATE_CANCEL;
		pack();
		setLocationToCenter();
		super.setVisible(b);
	}
	
	private void setLocationToCenter() {
		// The parent must be showing on screen. Example: a parent at (100, 50) sized 800x600 and a
		// dialog of 200x100 give (400, 300).
		Point p = parent.getLocationOnScreen();
		int x = p.x + (parent.getWidth() - getWidth()) / 2;
		int y = p.y + (parent.getHeight() - getHeight()) / 2;
		setLocation(x, y);
	}
	
	public int getState() {
		return state;
	}
	
	private class OkAction extends AbstractAction {
		private static final long serialVersionUID = -1633698944721227063L;
		OkAction() { super("OK"); }
		@Override
		public void actionPerformed(ActionEvent e) {
			state = STATE_OK;
			setVisible(false);
		}
	}
	
	private class CancelAction extends AbstractAction {
		private static final long serialVersionUID = 5644387172043910620L;
		CancelAction() { super("Cancel"); }
		@Override
		public void actionPerformed(ActionEvent e) {
			state = STATE_CANCEL;
			setVisible(false);
		}
	}


	@Override
	public void stateChanged(ChangeEvent e) {
		// Enables OK only while the panel's canFinish holds; this runs when a source the dialog
		// listens to fires a change.
		okButton.setEnabled(panel.canFinish());
	}
}

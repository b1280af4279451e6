/*
 * Checks that an option dialog enables OK only when its panel's canFinish answers true, and that
 * getState reports which button closed it. The anonymous panel reads this test's finish field, and
 * each direct stateChanged call makes the dialog ask again. Everything runs inside one
 * invokeAndWait, so a Swing timer on the event thread is what presses the button while setVisible
 * is showing the dialog.
 */
package component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import solsazo.UiTestSupport;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

public class AbstractOptionDialogTest {

	private boolean finish;

	private static JButton button(final Component c, final String text) {
		return UiTestSupport.find(c, JButton.class, text);
	}

	/** Shows the dialog and presses the button once it is up. */
	private static int press(final AbstractOptionDialog dialog, final String text) {
		// The timer is started before setVisible so its click can fire while the dialog is up;
		// setRepeats(false) makes it click exactly once.
		final Timer timer = new Timer(100, e -> button(dialog, text).doClick(0));
		timer.setRepeats(false);
		timer.start();
		dialog.setVisible(true);
		return dialog.getState();
	}

	@Test(timeout = 30000)
	public void okFollowsCanFinishAndStateFollowsTheButton() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final JFrame frame = new JFrame();
			frame.setBounds(0, 0, 300, 300);
			frame.setVisible(true);
			final AbstractOptionDialog dialog = new AbstractOptionDialog(frame, new AbstarctOptionPanel() {
				private static final long serialVersionUID = 1L;
				@Override
				public boolean canFinish() {
					return AbstractOptionDialogTest.this.finish;
				}
			});
			// stateChanged is called by hand with a null event; the first call sees finish as
			// false, so OK must be disabled.
			dialog.stateChanged(null);
			assertFalse(button(dialog, "OK").isEnabled());
			this.finish = true;
			dialog.stateChanged(null);
			assertTrue(button(dialog, "OK").isEnabled());

			// The same dialog is shown twice, and the second press must overwrite the state left
			// by the first.
			assertEquals(AbstractOptionDialog.STATE_OK, press(dialog, "OK"));
			assertEquals(AbstractOptionDialog.STATE_CANCEL, press(dialog, "Cancel"));
			frame.dispose();
		});
	}

}

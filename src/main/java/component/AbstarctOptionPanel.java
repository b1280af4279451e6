/*
 * Abstract panel base that makes each subclass report through canFinish whether it can finish.
 */
package component;

import javax.swing.JPanel;

public abstract class AbstarctOptionPanel extends JPanel {
	private static final long serialVersionUID = 6930824471528373640L;
	
	public abstract boolean canFinish();
}

/*
 * Builds a modal dialog where the user picks foreground colors for script and XML styles and
 * previews them on sample text. All color buttons share one SetColorAction, and each button's
 * action command carries its style key. Picking a color updates SystemAttributes, notifies the
 * registered listeners with the key as the property name, then rewrites both preview panes so
 * their document listeners redecorate them. The reset button does the same with the name "reset"
 * and no colors. The dialog is built once in the constructor and only hidden on close, so its
 * panes and state persist between showings.
 */
package solsazo.color;

import component.ExceptionWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

final class ColorEditor {

	/**
	 * Sample script for the first tab, mixing a comment line, event and system functions,
	 * variables and runtime tags so a color change is visible at once.
	 */
	private static final String SCRIPT_STRING = "//コメント行\n" +
	"\n#Common\n" +
	"{$if ({$age} >= 15 && {$userfunction} == false)}\n" +
	"\n$OnBoot\n" +
	"{\n" +
	"{@local = {$hour}}\n" +
	"\\s[00]%username、おはよう。\n" +
	"}\n";

	/**
	 * Sample XML for the second tab, with a comment, elements and text so the XML styles have
	 * something to show.
	 */
	private static final String XML_STRING = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
	"<Character>\n" +
	"\t<Name>さくら</Name>\n" +
	"\t<ID><!-- ID未定 --></ID>\n" +
	"\t<Description>新デフォルト</Description>\n" +
	"\t<Age>12</Age>\n" +
	"\t<TsundereLevel>3</TsundereLevel>\n" +
	"</Character>\n";

	private static final Dimension DIALOG_SIZE = new Dimension(350, 300);

	private static final Border LABEL_BORDER = BorderFactory.createEmptyBorder(0, 10, 0, 10);

	/**
	 * Being a HashSet, adding the same listener twice keeps one copy, and notification order is
	 * unspecified.
	 */
	private final Set<PropertyChangeListener> listeners = new HashSet<PropertyChangeListener>();

	private final JFrame parent;

	private final JDialog dialog;

	/**
	 * One instance serves every color button; the action command of the pressed button tells it
	 * which style to change.
	 */
	private final Action setColorAction = new SetColorAction();

	private final JTextPane scriptPane = new JTextPane();

	private final JTextPane xmlPane = new JTextPane();

	public ColorEditor(JFrame parent) {
		this.parent = parent;
		dialog = new JDialog(parent, "表示色設定", true);
		// Hiding instead of disposing lets setVisible reuse the same dialog and panes.
		dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.add("スクリプト", createScriptPanel());
		tabbedPane.add("XML", createXmlPanel());

		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		bottomPanel.add(new JButton(new CloseAction()));
		bottomPanel.add(new JButton(new ResetAction()));

		dialog.add(tabbedPane, BorderLayout.NORTH);
		dialog.add(bottomPanel, BorderLayout.SOUTH);
		dialog.setResizable(false);
		// Packing here gives the dialog its size before it is first shown, which
		// setLocationToCenter needs since it uses the dialog's width and height.
		dialog.pack();
	}

	private JPanel createScriptPanel() {
		JButton defaultButton = new JButton(setColorAction);
		defaultButton.setActionCommand(SystemAttributes.DEFAULT_STYLE);

		JButton commentButton = new JButton(setColorAction);
		commentButton.setActionCommand(SystemAttributes.COMMENT_STYLE);

		JButton eventFunctionButton = new JButton(setColorAction);
		eventFunctionButton.setActionCommand(SystemAttributes.EVENT_FUNCTION_STYLE);

		JButton systemFunctionButton = new JButton(setColorAction);
		systemFunctionButton.setActionCommand(SystemAttributes.SYSTEM_FUNCTION_STYLE);

		JButton userFunctionButton = new JButton(setColorAction);
		userFunctionButton.setActionCommand(SystemAttributes.USER_FUNCTION_STYLE);

		JButton systemVariableButton = new JButton(setColorAction);
		systemVariableButton.setActionCommand(SystemAttributes.SYSTEM_VARIABLE_STYLE);

		JButton localVariableButton = new JButton(setColorAction);
		localVariableButton.setActionCommand(SystemAttributes.LOCAL_VARIABLE_STYLE);

		JButton specificTagButton = new JButton(setColorAction);
		specificTagButton.setActionCommand(SystemAttributes.SPECIC_TAG_STYLE);

		JPanel controlPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
		controlPanel.add(createButtonSet("デフォルト", defaultButton));
		controlPanel.add(createButtonSet("コメント", commentButton));
		controlPanel.add(createButtonSet("イベント関数", eventFunctionButton));
		controlPanel.add(createButtonSet("システム関数", systemFunctionButton));
		controlPanel.add(createButtonSet("ユーザ関数", userFunctionButton));
		controlPanel.add(createButtonSet("システム変数", systemVariableButton));
		controlPanel.add(createButtonSet("ローカル変数", localVariableButton));
		controlPanel.add(createButtonSet("実行時タグ", specificTagButton));

		// The listener is added before setText so that the sample text is decorated on its initial
		// insertion.
		scriptPane.getStyledDocument().addDocumentListener(new ScriptStyleListener());
		scriptPane.setPreferredSize(DIALOG_SIZE);
		scriptPane.setText(SCRIPT_STRING);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(new JScrollPane(scriptPane), BorderLayout.EAST);
		mainPanel.add(controlPanel, BorderLayout.WEST);

		return mainPanel;
	}

	private JPanel createXmlPanel() {
		JButton defaultButton = new JButton(setColorAction);
		defaultButton.setActionCommand(SystemAttributes.XML_DEFAULT_STYLE);

		JButton commentButton = new JButton(setColorAction);
		commentButton.setActionCommand(SystemAttributes.XML_COMMENT_STYLE);

		JButton elementButton = new JButton(setColorAction);
		elementButton.setActionCommand(SystemAttributes.XML_ELEMENT_STYLE);

		JButton attributeButton = new JButton(setColorAction);
		attributeButton.setActionCommand(SystemAttributes.XML_ATTRIBUTE_STYLE);

		JButton valueButton = new JButton(setColorAction);
		valueButton.setActionCommand(SystemAttributes.XML_ATTRIBUTE_VALUE_STYLE);

		JPanel controlPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
		controlPanel.add(createButtonSet("デフォルト", defaultButton));
		controlPanel.add(createButtonSet("コメント", commentButton));
		controlPanel.add(createButtonSet("要素名", elementButton));
		controlPanel.add(createButtonSet("属性名", attributeButton));
		controlPanel.add(createButtonSet("属性値", valueButton));
		controlPanel.add(Box.createGlue());

		xmlPane.getStyledDocument().addDocumentListener(new XmlStyleListener());
		xmlPane.setPreferredSize(DIALOG_SIZE);
		xmlPane.setText(XML_STRING);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(new JScrollPane(xmlPane), BorderLayout.EAST);
		mainPanel.add(controlPanel, BorderLayout.WEST);
		return mainPanel;
	}

	private JPanel createButtonSet(String label, JButton button) {
		JPanel panel = createBoxLayoutPanel(BoxLayout.X_AXIS);
		JLabel l = new JLabel(label);
		l.setBorder(LABEL_BORDER);
		panel.add(l);
		// The glue between label and button pushes the button to the right end of each row, so
		// buttons line up despite labels of different widths.
		panel.add(Box.createGlue());
		panel.add(button);
		return panel;
	}

	private JPanel createBoxLayoutPanel(int axis) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, axis));
		return panel;
	}

	public void setVisible(boolean b) {
		// Centering runs on every call, setVisible(false) included, so the dialog follows the
		// parent if it has moved.
		setLocationToCenter();
		dialog.setVisible(b);
	}

	private void setLocationToCenter() {
		// Requires the parent to be showing, since getLocationOnScreen throws
		// IllegalComponentStateException otherwise. Example: parent at (100, 50) sized 800 by 600
		// with a 400 by 300 dialog gives x = 100 + 200 = 300 and y = 50 + 150 = 200; a dialog
		// larger than its parent gets a negative offset and sits up and left of it.
		Point p = parent.getLocationOnScreen();
		int x = p.x + (parent.getWidth() - dialog.getWidth()) / 2;
		int y = p.y + (parent.getHeight() - dialog.getHeight()) / 2;
		dialog.setLocation(x, y);
	}

	private void repaint() {
		repaintPane(scriptPane);
		repaintPane(xmlPane);
	}

	// テキストを入れ直してスタイルリスナーに再装飾させる
	private void repaintPane(JTextPane pane) {
		StyledDocument doc = pane.getStyledDocument();
		try {
			String text = doc.getText(0, doc.getLength());
			doc.remove(0, doc.getLength());
			// Inserting with null attributes leaves all coloring to the listener, which reads the
			// current SystemAttributes; that is why SetColorAction updates them before calling
			// repaint.
			doc.insertString(0, text, null);
		} catch (BadLocationException e) {
			ExceptionWriter.append(e);
		}
	}

	void addPropertyChangeListener(PropertyChangeListener l) {
		// Null listeners are dropped so firePropertyChanged never calls through null.
		if (l != null) listeners.add(l);
	}

	private void firePropertyChanged(String name, Color oldColor, Color newColor) {
		for (PropertyChangeListener l : listeners) {
			// Listeners are called directly rather than through PropertyChangeSupport, so an event
			// fires even when old and new colors are equal, and a fresh event is built for each
			// listener.
			l.propertyChange(new PropertyChangeEvent(this, name, oldColor, newColor));
		}
	}

	private class SetColorAction extends AbstractAction {
		private static final long serialVersionUID = -1542165878675551172L;

		public SetColorAction() {
			super("文字色");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			// The action command is the style key, for example SystemAttributes.COMMENT_STYLE for
			// the comment button, and its current color seeds the chooser.
			Color oldColor = SystemAttributes.getForegroundColor(command);
			Color newColor = JColorChooser.showDialog(dialog, "色の選択", oldColor);
			if (newColor == null) return; // 取り消された
			SystemAttributes.setForegroundColor(command, newColor);
			// SystemAttributes is changed first so the repaint below uses the new color; a
			// listener such as AttributeStore receives the key and the new Color to record.
			firePropertyChanged(command, oldColor, newColor);
			ColorEditor.this.repaint();
		}
	}

	private class ResetAction extends AbstractAction {
		private static final long serialVersionUID = 2796145990780718661L;

		public ResetAction() {
			super("リセット");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			SystemAttributes.reset();
			// The name "reset" with null values matches the flag AttributeStore.propertyChange
			// checks before clearing its saved colors.
			firePropertyChanged("reset", null, null);
			ColorEditor.this.repaint();
		}
	}

	private class CloseAction extends AbstractAction {
		private static final long serialVersionUID = -6876977568894806323L;

		public CloseAction() {
			super("閉じる");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Only hides the dialog; because it is modal, this lets a blocked setVisible(true)
			// call return.
			dialog.setVisible(false);
		}

	}

}

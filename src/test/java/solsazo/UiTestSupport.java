/*
 * Shared helpers for the window tests: they build the model and window in the same order as the
 * application start, then drive them through menu items, component searches on the event thread
 * and Swing timers that answer dialogs. A window that would block the caller is handled by
 * registering when or answer before the action that opens it; their timers fire on the event
 * thread, which keeps dispatching while such a dialog is up. waitUntil polls for results produced
 * by background work such as saves.
 */
package solsazo;

import solsazo.color.AttributeStore;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Builds the window as SolsaZo.start does and drives it as a user would.
 */
public final class UiTestSupport {

	public SolsaZoModel model;
	public SolsaZoUI ui;

	private UiTestSupport() {
	}

	/** Builds and shows the window as SolsaZo.start does. */
	public static UiTestSupport start() throws Exception {
		// Saved colour settings are restored before the model and window are built, in the order
		// the application start uses.
		new AttributeStore().restore();
		final UiTestSupport support = new UiTestSupport();
		support.model = new SolsaZoModel();
		support.model.restore();
		// The window is built, restored and shown on the event thread, while the model was set up
		// on the calling thread.
		onEdt(() -> {
			support.ui = new SolsaZoUI(support.model);
			support.ui.restore();
			support.model.addListDataListener(support.ui);
			support.ui.setVisible(true);
			return null;
		});
		return support;
	}

	/**
	 * Wraps a window built elsewhere; model stays null, so only the helpers that use ui work.
	 */
	public static UiTestSupport of(final SolsaZoUI window) {
		final UiTestSupport support = new UiTestSupport();
		support.ui = window;
		return support;
	}

	public static void cleanConfig() {
		// Deletes only the files directly inside "./config" and ignores failed deletes; a missing
		// folder gives null and is skipped.
		final File[] files = new File("config").listFiles();
		if(files != null) {
			for(final File file: files) {
				file.delete();
			}
		}
	}

	/** Closes the window by its close box, answering "no" to any question on the way. */
	public void dispose() throws Exception {
		// Every 50 ms the timer answers NO to any showing option pane, so a save question cannot
		// stall the close.
		final Timer timer = new Timer(50, e -> {
			for(final Window w: Window.getWindows()) {
				final JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class, null) : null;
				if(pane != null) {
					pane.setValue(JOptionPane.NO_OPTION);
				}
			}
		});
		timer.start();
		final CountDownLatch closed = new CountDownLatch(1);
		onEdt(() -> {
			// The listener is added before the closing event is dispatched, so windowClosed cannot
			// be missed.
			this.ui.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(final WindowEvent e) {
					closed.countDown();
				}
			});
			// A WINDOW_CLOSING event stands in for the close box and leaves the outcome to the
			// window's own handling.
			this.ui.dispatchEvent(new WindowEvent(this.ui, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		// Waits on the calling thread, which must not be the event thread, since onEdt's
		// invokeAndWait throws an Error there.
		final boolean done = closed.await(10, TimeUnit.SECONDS);
		timer.stop();
		if(!done) {
			throw new AssertionError("the close box did not close the window");
		}
	}

	/**
	 * Runs the task on the event thread and waits; any Exception it throws is rethrown on the
	 * caller, while an Error such as a failed assertion comes back wrapped in
	 * InvocationTargetException by invokeAndWait.
	 */
	public static <T> T onEdt(final Callable<T> task) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			}
			catch(final Exception e) {
				error.set(e);
			}
		});
		if(error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	/** Lets the runnables that the edits posted (colouring, history) run. */
	public static void flush() throws Exception {
		// Each empty round trip returns only after everything queued before it has run, so three
		// passes also run runnables posted by runnables up to two levels deep.
		for(int i = 0; i < 3; i++) {
			onEdt(() -> null);
		}
	}

	/** Clicks the window's menu item with that text, on the event thread. */
	public void click(final String text) throws Exception {
		onEdt(() -> {
			menuItem(this.ui.getJMenuBar(), text).doClick(0);
			return null;
		});
	}

	/**
	 * Searches depth-first through sub-elements and returns the first item whose text matches
	 * exactly, or null. A JMenu is also a JMenuItem, which is what lets menu() find menus.
	 */
	public static JMenuItem menuItem(final MenuElement menu, final String text) {
		for(final MenuElement element: menu.getSubElements()) {
			if(element instanceof JMenuItem && text.equals(((JMenuItem)element).getText())) {
				return (JMenuItem)element;
			}
			final JMenuItem item = menuItem(element, text);
			if(item != null) {
				return item;
			}
		}
		return null;
	}

	public JMenu menu(final String text) {
		final JMenuBar bar = this.ui.getJMenuBar();
		return (JMenu)menuItem(bar, text);
	}

	public JTabbedPane tabs() {
		return find(this.ui, JTabbedPane.class, null);
	}

	/** The first component of that type (and, for buttons, that text) below the container. */
	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(final Component c, final Class<T> type, final String text) {
		// The text check casts to AbstractButton, so a non-button type must be searched with null
		// text. The component itself is tested before its children.
		if(type.isInstance(c) && (text == null || text.equals(((AbstractButton)c).getText()))) {
			return (T)c;
		}
		if(c instanceof Container) {
			for(final Component child: ((Container)c).getComponents()) {
				final T found = find(child, type, text);
				if(found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static <T extends Component> List<T> findAll(final Component c, final Class<T> type) {
		final List<T> list = new ArrayList<T>();
		// Collects the component itself first, then its descendants in depth-first order.
		if(type.isInstance(c)) {
			list.add(type.cast(c));
		}
		if(c instanceof Container) {
			for(final Component child: ((Container)c).getComponents()) {
				list.addAll(findAll(child, type));
			}
		}
		return list;
	}

	/** Once a showing window matches, runs the action on it (also while a modal dialog blocks). */
	public static void when(final Predicate<Window> match, final Consumer<Window> action) {
		// After 10 seconds without a match the timer stops and the action never runs.
		final long end = System.currentTimeMillis() + 10000;
		final Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			for(final Window w: Window.getWindows()) {
				if(w.isShowing() && match.test(w)) {
					// The timer is stopped before the action, so the action runs once even if it
					// opens a dialog and returns late.
					timer.stop();
					action.accept(w);
					return;
				}
			}
			if(System.currentTimeMillis() > end) {
				timer.stop();
			}
		});
		timer.start();
	}

	public static Predicate<Window> has(final Class<? extends Component> type) {
		return w -> find(w, type, null) != null;
	}

	/** Answers the next option pane with that value and hands back its message. */
	public static AtomicReference<Object> answer(final Object value) {
		// The message is filled in only when the handler runs, so it is read after the call that
		// raised the pane has returned.
		final AtomicReference<Object> message = new AtomicReference<Object>();
		when(has(JOptionPane.class), w -> {
			final JOptionPane pane = find(w, JOptionPane.class, null);
			message.set(pane.getMessage());
			// Setting the value is what closes a JOptionPane dialog, the same as pressing one of
			// its buttons.
			pane.setValue(value);
		});
		return message;
	}

	/** Waits until the file starts with that text (saves run on another thread). */
	public static boolean waitForText(final File file, final String text) throws Exception {
		// An IOException from a file still being written counts as not yet, since waitUntil
		// swallows it.
		return waitUntil(() -> file.exists() && new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith(text));
	}

	public static boolean waitUntil(final Callable<Boolean> condition) throws Exception {
		// Makes up to 100 tries, each a flush and a 50 ms sleep, about five seconds in all, and
		// returns false rather than failing. Only IOException is swallowed.
		for(int i = 0; i < 100; i++) {
			flush();
			try {
				if(condition.call()) {
					return true;
				}
			}
			catch(final java.io.IOException e) {
				// still being written
			}
			Thread.sleep(50);
		}
		return false;
	}

}

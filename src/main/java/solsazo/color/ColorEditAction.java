/*
 * Shows a colour settings editor and saves its settings. The constructor loads saved attributes
 * into the store and registers the store as a property-change listener of the editor, so edits
 * reach it. Each action event shows the editor and then writes the store on a background thread.
 */
package solsazo.color;

import component.ExceptionWriter;

import solsazo.SolsaZoUI;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * 文法ハイライターの色設定ダイアログを表示し、設定を保存するアクション
 *
 */
public final class ColorEditAction extends AbstractAction {
	private static final long serialVersionUID = 7172667358003714254L;

	private final ColorEditor editor;
	private final AttributeStore store;

	/**
	 * 一般的な文法ハイライターの色設定を行うアクションを生成する
	 * @param ui 色設定ダイアログの親となる画面
	 */
	public ColorEditAction(SolsaZoUI ui) {
		super("表示色設定 (C)");
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
		store = new AttributeStore();
		try {
			// A failed load is only logged, so the action is still created.
			store.restore();
		} catch (IOException e) {
			ExceptionWriter.append(e);
		}
		editor = new ColorEditor(ui);
		editor.addPropertyChangeListener(store);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		editor.setVisible(true);
		// Each call makes its own executor. Shutting it down in finally lets the queued save
		// finish while refusing new tasks.
		ExecutorService exec = Executors.newSingleThreadExecutor();
		try {
			exec.execute(new Runnable() {
				@Override
				public void run() {
					try {
						store.store();
					} catch (IOException e) {
						e.printStackTrace();
						ExceptionWriter.append(e);
					}
				}
			});
		} finally {
			exec.shutdown();
		}
	}

}

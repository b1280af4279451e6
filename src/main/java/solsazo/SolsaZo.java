/*
 * Starts the application. The color profile is loaded first, then the model is built and its
 * settings are restored on the calling thread. The user interface is then built on the Swing event
 * thread. Each restore failure shows a dialog, prints and logs the exception, and startup
 * continues with defaults.
 */
package solsazo;

import component.ExceptionWriter;

import solsazo.color.AttributeStore;

import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * アプリケーションの開始地点となるクラス.
 */
public final class SolsaZo {

	/**
	 * アプリケーションのエントリポイント.
	 *
	 * @param args コマンドライン引数
	 */
	public static void main(final String[] args) {
		new SolsaZo().start();
	}

	private SolsaZo() {
	}

	private void start() {
		this.loadColorProfile();
		final SolsaZoModel model = new SolsaZoModel();
		try {
			model.restore();
		}
		catch(final IOException e) {
			JOptionPane.showMessageDialog(null, "設定情報を読み込めませんでした\nデフォルト設定で起動します");
			e.printStackTrace();
			ExceptionWriter.append(e);
		}
		// The window is created on the event dispatch thread, after the model has been restored,
		// so the UI is built from the restored model state.
		SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						final SolsaZoUI solsaZoUI = new SolsaZoUI(model);
						try {
							solsaZoUI.restore();
						}
						catch(final IOException e) {
							JOptionPane.showMessageDialog(solsaZoUI, "ウィンドウ情報を読み込めませんでした\nデフォルト設定で起動します");
							e.printStackTrace();
							ExceptionWriter.append(e);
						}
						// The UI is registered as a list-data listener after its own restore and
						// before it becomes visible, so it receives model list changes from then
						// on.
						model.addListDataListener(solsaZoUI);
						solsaZoUI.setVisible(true);
					}
				}
		);
	}

	private void loadColorProfile() {
		try {
			new AttributeStore().restore();
		}
		catch(final IOException e) {
			JOptionPane.showMessageDialog(null, "カラープロファイルを読み込めませんでした\nデフォルト設定で起動します");
			e.printStackTrace();
			ExceptionWriter.append(e);
		}
	}

}

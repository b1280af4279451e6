/*
 * Receives files dropped onto a component and hands each one to the model: a file whose name
 * matches the project file name opens as a project, and any other file opens as a document. A
 * dropped folder is scanned one level deep, and subfolders inside it are skipped. Any exception
 * during the drop is logged, and the drop is then reported as failed.
 */
package solsazo;

import component.ExceptionWriter;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

final class FileDropHandler extends DropTarget {

	private static final long serialVersionUID = -6903836474992861134L;
	
	private final SolsaZoModel model;

	public FileDropHandler(final SolsaZoModel solsaZoModel) {
		this.model = solsaZoModel;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void drop(final DropTargetDropEvent evt) {
		// The drop is accepted first so the transfer data can be read; the checks that follow only
		// decide whether it is reported as completed or failed.
		evt.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
		try {
			if((evt.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
				final Transferable trans = evt.getTransferable();
				final List<DataFlavor> flavorList = evt.getCurrentDataFlavorsAsList();
				// Only file-list drops are handled; anything else, such as plain text, ends the
				// drop as failed.
				if(flavorList.contains(DataFlavor.javaFileListFlavor)) {
					final List<File> list = (List<File>)trans.getTransferData(DataFlavor.javaFileListFlavor);
					for(final File file: list) {
						if(file.isDirectory()) {
							final File[] files = file.listFiles();
							for(final File subfile: files) {
								if(subfile.isDirectory()) {
									continue;
								}
								else {
									this.open(subfile);
								}
							}
						}
						else {
							this.open(file);
						}
					}
					// Success is reported only after every file has been handed to the model.
					evt.dropComplete(true);
				}
				else {
					evt.dropComplete(false);
				}
			}
			else {
				evt.dropComplete(false);
			}
		}
		catch(final Exception e) {
			ExceptionWriter.append(e);
			evt.dropComplete(false);
		}
	}
	
	private void open(final File file) {
		if(file.getName().equals(ConstantPool.PROJECT_FILE_NAME)) {
			this.model.openProject(file);
		}
		else {
			this.model.openDocument(file);
		}
	}

}

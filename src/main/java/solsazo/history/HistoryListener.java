/*
 * Listener interface with one callback, historyElementAdded, that receives a HistoryEvent.
 */
package solsazo.history;

import java.util.EventListener;

public interface HistoryListener extends EventListener {

    public void historyElementAdded(HistoryEvent e);

}

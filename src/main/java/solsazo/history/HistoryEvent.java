/*
 * Event that carries one history entry to listeners along with its source; the constructor rejects
 * a null entry, so getElement never returns null.
 */
package solsazo.history;

import java.util.EventObject;

public final class HistoryEvent extends EventObject {

    private static final long serialVersionUID = 5420763323417569962L;

    private final HistoryElement element;

    public HistoryEvent(Object source, HistoryElement element) {
        super(source);
        if (element == null) {
            throw new IllegalArgumentException();
        }
        this.element = element;
    }

    public HistoryElement getElement() {
        return element;
    }

}

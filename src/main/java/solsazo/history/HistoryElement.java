/*
 * A serializable history entry with a name, id and description that can reopen itself through a
 * model.
 */
package solsazo.history;

import solsazo.SolsaZoModel;

import java.io.Serializable;
import java.util.UUID;

public interface HistoryElement extends Serializable {

    public String getName();

    public UUID getId();

    public String getDescription();

    public void open(SolsaZoModel model);

}

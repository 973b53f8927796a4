package unnamed;

import main.GameMain;

/** Sells the diamonds in stock through the server (the sale item at index 0 of the catalog). */
public final class autokc implements Action {
    public void execute() {
        // With no action item there is nothing to send, so the first status label is shown
        // instead.
        if (Catalog.actionItems.isEmpty()) {
            GameMain.showMessage(Labels.statusLabels[0]);
            return;
        }
        // Only the item at index 0 is used.
        NetworkSender.instance().send((ActionItem) Catalog.actionItems.elementAt(0), 1);
    }
}

package unnamed;

import java.util.Vector;

/**
 * Unconfirmed, it asks first and re-runs as a new confirmed instance. Confirmed, it works on its
 * own thread.
 */
public final class PlowLandAction implements Action, Runnable {
    private final boolean confirmed;

    public PlowLandAction(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public final void execute() {
        if (!this.confirmed) {
            MenuNavigator.openMenu(Texts.buttonLabels[0],
                    "Bạn có chắc muốn làm đất?\n(Cây cũ sẽ bị phá nếu có)", 
                    new PlowLandAction(true));
            return;
        }
        new Thread(this).start();
    }

    public final void run() {
        int villageId = Village.villageId;
        Vector units = Village.units;

        for (int i = 0; i < units.size(); i++) {
            Unit unit;
            // Type 2 units get state 120 and all others 34, copied into the tile grid at
            // row*width+col. A pending id is cancelled by list index i, then cleared.
            if ((unit = (Unit) units.elementAt(i)).tier == 2) {
                unit.tile = 120;
            } else {
                unit.tile = 34;
            }
            GameState.tiles[unit.row * GameState.mapWidth + unit.col] = (short)unit.tile;
            if (unit.catalogId != -1) {
                NetworkSender.instance().send(villageId, i, -1);
            }
            unit.catalogId = -1;
        }

        MenuNavigator.openMenu(Texts.buttonLabels[0], 
                "Đã làm đất xong! Gieo hạt luôn?", 
                new ConfirmSeedAction());
    }
}

/*
 * For each unit of the current village with status 6 or above or no catalog entry, resets its
 * tile, clears its catalog id and sends the plan id to the server, then waits on a background
 * thread for the demolish pending flag to clear. Like the other village tasks it holds a static
 * running flag and FarmMenuBuilder.initialized for the whole run, and gives up with an error
 * dialog after 20 seconds.
 */
package unnamed;

import java.util.Vector;

import main.GameMain;

public final class DemolishTask implements Task, Runnable {
    private final Building plan;
    private static volatile boolean running;
    
    public DemolishTask(Building plan) {
        this.plan = plan;
    }
    
    public final void execute() {
        if (running) return;
        // Set before the thread starts, so a second call at once finds it.
        running = true;
        new Thread(this).start();
    }
    
    public final void run() {
        FarmMenuBuilder.initialized = true;

        boolean sent = false;
        int villageId = Village.villageId;
        Vector units = Village.units;
        
        Tools.scheduleTask(this.plan.id, units.size(), 2);
        
        for (int index = 0; index < units.size(); index++) {
            Unit unit;
            if ((unit = (Unit) units.elementAt(index)).status >= 6 || unit.catalogId == -1) {
                // Tier 2 units get tile 120 and every other tier tile 34; the tile is also written
                // into the shared map grid at row * mapWidth + col, so row 2, col 3 on a width of
                // 10 gives index 23.
                if (unit.tier == 2) {
                    unit.tile = 120;
                } else {
                    unit.tile = 34;
                }
                GameState.tiles[unit.row * GameState.mapWidth + unit.col] = (short) unit.tile;
                
                // A unit that still has a catalog entry first gets a send with -1 before the plan
                // id is sent.
                if (unit.catalogId != -1) {
                    NetworkSender.instance().send(villageId, index, -1);
                }
                
                // Cleared before the send, so any later pass over the same list treats the unit as
                // free.
                unit.catalogId = -1;
                PendingFlags.demolishPending = true;
                NetworkSender.instance().send(villageId, index, this.plan.id);
                sent = true;
            }
        }
        
        if (sent) {
            long startTime = System.currentTimeMillis();
            
            while (PendingFlags.demolishPending) {
                Tools.sleep(10);
                if (System.currentTimeMillis() - startTime >= 20000L) {
                    running = false;
                    FarmMenuBuilder.initialized = false;
                    PendingFlags.demolishPending = false;
                    MenuNavigator.openMenu(Labels.dialogLabels[2], 
                        Labels.errorLabels[1], new BackAction());
                    return;
                }
            }
            GameMain.showMessage(Labels.stageLabels[1][2]);
        } else {
            GameMain.showMessage(Labels.statusLabels[4]);
        }
        
        running = false;
        FarmMenuBuilder.initialized = false;
    }

    public static void clears() {
        running = false;
    }

    public static void cinitclone() {
        running = false;
    }
    
    static {
    	Static.regClass(109);
    	
        cinitclone();
    }
}

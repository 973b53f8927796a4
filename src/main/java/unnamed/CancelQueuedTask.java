/*
 * Sends a cancel request for each unit of the current village with status 5 on a background
 * thread, then waits up to 20 seconds for the server to clear the cancel pending flag. It reports
 * success with a dialog, a timeout with an error dialog, and no queued units with a status
 * message; the static running flag keeps a second run from starting until one of these ends.
 */
package unnamed;

import java.util.Vector;

import main.GameMain;

public final class CancelQueuedTask implements Task, Runnable {
    private static volatile boolean running;
    
    CancelQueuedTask() {}
    
    public final void execute() {
        if (running) return;
        // Set before the thread starts, so a second call at once finds it.
        running = true;
        new Thread(this).start();
    }
    
    public final void run() {
        boolean sent = false;
        int villageId = Village.villageId;
        Vector units = Village.units;
        
        for (int index = 0; index < units.size(); index++) {
            Unit unit;
            // Status 5 is the same status BatchActionTask treats as queued and refuses to build
            // over.
            if ((unit = (Unit) units.elementAt(index)).status == 5) {
                PendingFlags.cancelPending = true;
                NetworkSender.instance().cancelUnit(villageId, index);
                sent = true;
            }
        }
        
        if (sent) {
            long startTime = System.currentTimeMillis();
            
            while (PendingFlags.cancelPending) {
                Tools.sleep(10);
                // Same 20000 ms limit as the other village tasks; the flag is cleared so a later
                // run starts fresh.
                if (System.currentTimeMillis() - startTime >= 20000L) {
                    running = false;
                    PendingFlags.cancelPending = false;
                    MenuNavigator.openMenu(Labels.dialogLabels[2], 
                        Labels.errorLabels[1], new BackAction());
                    return;
                }
            }
            MenuNavigator.openMenu(Labels.dialogLabels[2], 
                Labels.stageLabels[1][4], new DoneAction());
        } else {
            GameMain.showMessage(Labels.statusLabels[3]);
        }
        
        running = false;
    }

    public static void clears() {
        running = false;
    }

    public static void cinitclone() {
        running = false;
    }
    
    static {
    	Static.regClass(108);
    	
        cinitclone();
    }
}

/*
 * Sends build requests for every ready unit of the current village on a background thread, then
 * waits for the server to clear a pending flag. A unit with status 5 anywhere in the list skips
 * the wait and instead offers a CancelQueuedTask dialog, even if requests for other units have
 * already gone out. The static running flag stops overlapping runs, and
 * FarmMenuBuilder.initialized is held true for the whole run, which CommandRouter checks to
 * swallow a confirm message in state 24.
 */
package unnamed;

import java.util.Vector;

import main.GameMain;

public final class BatchActionTask implements Task, Runnable {
    /**
     * volatile so the thread's final reset is seen by later execute calls made on other threads.
     */
    private static volatile boolean running;
    
    BatchActionTask() {}
    
    public final void execute() {
        if (running) return;
        // Set before the thread starts, so a second call at once finds it.
        running = true;
        new Thread(this).start();
    }
    
    public final void run() {
        FarmMenuBuilder.initialized = true;
        boolean sent = false;
        boolean hasQueued = false;
        int villageId = Village.villageId;
        Vector units = Village.units;
        
        // Passes codes 123 and 124, the same codes used for the two build requests below, with the
        // unit count.
        Tools.scheduleTask(123, units.size(), 1);
        Tools.scheduleTask(124, units.size(), 1);
        
        for (int index = 0; index < units.size(); index++) {
            Unit unit;
            // Only units with status below 6 are considered; status 5 is noted rather than built,
            // and other units send one request per ready flag, so a unit with both flags sends
            // two.
            if ((unit = (Unit) units.elementAt(index)).status < 6) {
                if (unit.status == 5) {
                    hasQueued = true;
                } else {
                    if (unit.readyPrimary) {
                        // Raised before the send so the flag is already set when the reply clears
                        // it.
                        PendingFlags.batchPending = true;
                        NetworkSender.instance().sendBuild(villageId, index, 123);
                        sent = true;
                    }

                    if (unit.readySecondary) {
                        PendingFlags.batchPending = true;
                        NetworkSender.instance().sendBuild(villageId, index, 124);
                        sent = true;
                    }
                }
            }
        }
        
        // The queued check comes after the loop, so build requests already sent are not waited
        // for; both flags are reset before the dialog opens.
        if (hasQueued) {
            running = false;
            FarmMenuBuilder.initialized = false;
            MenuNavigator.openMenu(Labels.dialogLabels[1], Labels.statusLabels[2], 
                new CancelQueuedTask());
            return;
        }
        
        if (sent) {
            long startTime = System.currentTimeMillis();
            
            // wait up to 20 seconds for the server to answer
            while (PendingFlags.batchPending) {
                Tools.sleep(10);
                // On timeout the pending flag is cleared as well, so the next run starts without a
                // stale flag, and an error dialog replaces the success message.
                if (System.currentTimeMillis() - startTime >= 20000L) {
                    running = false;
                    FarmMenuBuilder.initialized = false;
                    PendingFlags.batchPending = false;
                    MenuNavigator.openMenu(Labels.dialogLabels[2], 
                        Labels.errorLabels[1], new BackAction());
                    return;
                }
            }
            GameMain.showMessage(Labels.stageLabels[1][3]);
        } else {
            GameMain.showMessage(Labels.statusLabels[0]);
        }
        
        // The success and nothing-sent paths both end by releasing the run flag and the menu flag.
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
    	Static.regClass(106);
    	
        cinitclone();
    }
}

package unnamed;

import java.util.Vector;

import main.GameMain;

/**
 * The static running flag allows one run at a time, as in HarvestAllTask.
 */
public final class TreatPlotsTask implements Action, Runnable {
    private static volatile boolean running;

    static {
        Static.regClass(62);
        cinitclone();
    }

    TreatPlotsTask() {
    }

    public final void execute() {
        if (running) {
            return;
        }

        // Set before the thread starts, so a second call at once finds it.
        running = true;
        new Thread(this).start();
    }

    public final void run() {
        FieldMenuBuilder.initialized = true;

        int villageId = Village.villageId;
        Vector structures = Village.structures;
        boolean treated = false;

        // Codes 121 and 120 are announced with the structure count before the commands with the
        // same codes are sent.
        Tools.scheduleTask(121, structures.size(), 1);
        Tools.scheduleTask(120, structures.size(), 1);

        for (int n = 0; n < structures.size(); n++) {
            Structure st = (Structure) structures.elementAt(n);
            String log = "";

            // A structure can get both commands. The bubble then lists both texts joined by ", ",
            // for example "A, B".
            if (st.pendingActions[0]) {
                PendingFlags.treating = true;
                NetworkSender.instance().sendBuild(villageId, st.id, 121);
                log = Texts.messages[1][0];
                treated = true;
            }
            if (st.pendingActions[1]) {
                PendingFlags.treating = true;
                NetworkSender.instance().sendBuild(villageId, st.id, 120);
                if (!log.equals("")) {
                    log = log + ", ";
                }
                log = log + Texts.messages[1][2];
                treated = true;
            }

            // Show what was done above the structure
            if (!log.equals("")) {
                // The bubble sits 45 px above the structure.
                st.bubble = new Bubble(25, log, (byte) 0);
                st.bubble.setPosition(st.x, st.y - 45);
            }
        }

        // Unlike HarvestAllTask this makes a single pass. It waits only when something was sent,
        // and gives up with a retry after 20 s.
        if (treated) {
            long start = System.currentTimeMillis();
            while (PendingFlags.treating) {
                Tools.sleep(10);
                if (System.currentTimeMillis() - start >= 20000L) {
                    running = false;
                    FieldMenuBuilder.initialized = false;
                    PendingFlags.treating = false;
                    MenuNavigator.openMenu(Texts.buttonLabels[2], Texts.titleLabels[1], new RetryAction());
                    return;
                }
            }
            GameMain.showToast(Texts.messages[0][1]);
        } else {
            GameMain.showToast(Texts.messages[0][2]);
        }

        running = false;
        FieldMenuBuilder.initialized = false;
    }
    public static void cinitclone() {
        running = false;
    }
    public static void clears() {
        running = false;
    }
}

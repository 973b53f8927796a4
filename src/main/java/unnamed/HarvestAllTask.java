package unnamed;

import java.util.Vector;

import main.GameMain;

/**
 * The static running flag allows one run at a time. While it is set, execute returns without doing
 * anything.
 */
public final class HarvestAllTask implements Action, Runnable {
    private static volatile boolean running;

    static {
        Static.regClass(59);
        cinitclone();
    }

    HarvestAllTask() {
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
        boolean harvested = false;

        // Repeat until a pass sends nothing
        do {
            boolean sent = false;
            for (int n = 0; n < structures.size(); n++) {
                Structure st;
                // Structures below 100 progress get command 122 again on every pass.
                if ((st = (Structure) structures.elementAt(n)).progress < 100) {
                    PendingFlags.harvesting = true;
                    sent = true;
                    NetworkSender.instance().sendBuild(villageId, st.id, 122);
                    NetworkSender.instance().send((short) 122, (byte) 1, 1);
                }
            }

            // A pass with nothing below 100 ends the loop.
            if (!sent) {
                break;
            }

            long startTime = System.currentTimeMillis();

            // Waits for the reply to clear the flag, polling every 10 ms. After 20 s it clears
            // the flags and offers a retry.
            while (PendingFlags.harvesting) {
                Tools.sleep(10);
                if (System.currentTimeMillis() - startTime >= 20000L) {
                    running = false;
                    FieldMenuBuilder.initialized = false;
                    PendingFlags.harvesting = false;
                    MenuNavigator.openMenu(Texts.buttonLabels[2], Texts.titleLabels[1], new RetryAction());
                    return;
                }
            }
            harvested = true;
        } while (true);

        if (harvested) {
            GameMain.showToast(Texts.messages[0][4]);
        } else {
            GameMain.showToast(Texts.messages[0][5]);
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

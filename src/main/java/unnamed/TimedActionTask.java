package unnamed;

import java.util.Vector;

import main.GameMidlet;
import main.GameMain;

/**
 * Runs on its own thread. actionType 1 sends message 2135 and 2 sends 2136; any other value does
 * nothing.
 */
public final class TimedActionTask implements Action, Runnable {
    public static volatile boolean waiting;
    public static volatile boolean waitingAlt;
    private final int actionType;
    private int messageId;

    static {
        Static.regClass(57);
        cinitclone();
    }

    public TimedActionTask(int actionType) {
        this.actionType = actionType;
    }

    public final void execute() {
        switch (this.actionType) {
            case 1:
                this.messageId = 2135;
                break;
            case 2:
                this.messageId = 2136;
                break;
            default:
                return;
        }

        new Thread(this).start();
    }

    /**
     * Waits for another thread to clear the flag. It polls every 500 ms with no pending list, or
     * every 200 ms with one. After 20 s it shows a toast and sends nothing.
     */
    public final void run() {
        if (GameMidlet.pendingList == null) {
            waiting = true;
            Commands.instance().sync(GameMidlet.player.id);
            Globals.currentScene().refresh();

            long start = System.currentTimeMillis();
            while (waiting) {
                Tools.sleep(500);
                if (System.currentTimeMillis() - start >= 20000L) {
                    GameMain.showToast(Texts.titleLabels[2]);
                    return;
                }
            }
        } else {
            waitingAlt = true;
            Commands.instance().sync(GameMidlet.player.id);
            Globals.currentScene().refresh();

            long start = System.currentTimeMillis();
            while (waitingAlt) {
                Tools.sleep(200);
                if (System.currentTimeMillis() - start >= 20000L) {
                    GameMain.showToast(Texts.titleLabels[2]);
                    return;
                }
            }
        }

        ActionQueue.instance().clear();

        // Drops unknown items and categories 30 and 40. This lets the loop below read typeId
        // without a null check.
        Vector entries = new Vector();
        for (int i = 0; i < GameMidlet.pendingList.size(); i++) {
            ListEntry entry;
            ItemDef def;
            if ((def = Catalog.unitInfo((entry = (ListEntry) GameMidlet.pendingList.elementAt(i)).itemId)) != null
                    && def.category != 30 && def.category != 40) {
                entries.addElement(entry);
            }
        }


        for (int i = 0; i < entries.size(); i++) {
            ListEntry entry;
            ItemDef def;
            // One send per matching entry, 50 ms apart. The matching stock counter drops by one
            // but never below 0.
            if ((def = Catalog.unitInfo((entry = (ListEntry) entries.elementAt(i)).itemId)).typeId == this.messageId) {
                Commands.instance().send(this.messageId, 1);
                if (this.messageId == 2135 && Stock.count1 > 0) {
                    Stock.count1--;
                }
                if (this.messageId == 2136 && Stock.count2 > 0) {
                    Stock.count2--;
                }
                if (Stock.changed) {
                    Stock.changed=false;
                }
                Tools.sleep(50);
            }
        }
    }

    public static void cinitclone() {
        waiting = false;
        waitingAlt = false;
    }
    public static void clears() {
        waiting = false;
        waitingAlt = false;
    }
}

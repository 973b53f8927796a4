package unnamed;

import main.GameMain;

/** Sends the stored chat lines to the server one by one, delay seconds apart, while active. */
public final class ChatSender implements Action, Runnable {
    public static boolean active;
    /** The lines, joined by "/n" (the key AutoTask reads too). */
    public static final String storageKey = Labels.townLabels[0][0].toLowerCase();
    public static final String nameKey = "chatname";
    private static final String delayKey = "chatdelay";
    public static int delay;
    /** The running sender; one that was stopped and replaced ends at its next line. */
    private static Thread sender;
    private final boolean start;

    static {
        Static.regClass(142);
        cinitclone();
    }

    public ChatSender(boolean start) {
        this.start = start;
    }

    public static void setDelay(int seconds) {
        delay = seconds;
        Storage.write(delayKey, Integer.toString(seconds));
    }

    public static void send(String text) {
        Navigator.instance().sendText(text);
    }

    public void execute() {
        if (!start) {
            active = false;
            GameMain.showMessage(Labels.dialogLabels[6]);
            return;
        }
        // A second start while one is running is ignored, so only one thread sends.
        if (active) return;
        active = true;
        GameMain.showMessage(Labels.dialogLabels[5]);
        (sender = new Thread(this)).start();
    }

    public void run() {
        String stored = Storage.read(storageKey);
        // A missing or empty store falls back to the default lines.
        String[] lines = Tools.split(stored != null && stored.length() > 0 ? stored : Labels.townLabels[0][5], "/n");
        // Stops once active clears or a newer sender has replaced this thread. The index wraps:
        // with 2 lines it goes 0, 1, 0.
        for (int i = 0; active && sender == Thread.currentThread(); i = (i + 1) % lines.length) {
            send(lines[i]);
            Tools.sleep(delay * 1000);
        }
    }

    public static void cinitclone() {
        active = false;
        delay = 5;
        try {
            // A missing or bad stored value keeps the default of 5 seconds.
            delay = Integer.parseInt(Storage.read(delayKey));
        } catch (Exception e) {
        }
    }

    public static void clears() {
        active = false;
        sender = null;
        delay = 0;
    }
}

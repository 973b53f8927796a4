/*
 * Loads a repeating schedule of codes and delays from a record store and replays it on a
 * background thread, sending each code to GameMain.canvas once its delay has passed. execute
 * checks the enabled flag and the static running flag, parses the store, sets running and starts
 * run. run then cycles through the entries until running is cleared. index and lastTick live on
 * the instance, so a later execute on the same object resumes the cycle where it stopped.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import main.GameMain;

public final class ScheduleRunner implements Action, Runnable {
    private int interval;
    private long lastTick = 0;
    private ScheduleEntry[] schedule;
    private int index;
    public static volatile boolean running;
    private boolean enabled;

    static {
        Static.regClass(103);
        cinitclone();
    }

    public ScheduleRunner(boolean enableFlag) {
        index = 0;
        enabled = enableFlag;
    }

    private void reset() {
        enabled = false;
        running = false;
        SessionState.active = false;
    }

    public final void execute() {
        if (!enabled) {
            running = false;
            GameMain.showMessage(Labels.messages[19]);
            return;
        }
        if (running) {
            return;
        }
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(Labels.messages[16], false);
            // Fewer than three records counts as a broken store, which is deleted so it is not
            // read again.
            if (rs == null || rs.getNumRecords() < 3) {
                reset();
                if (rs != null) {
                    rs.closeRecordStore();
                    RecordStore.deleteRecordStore(Labels.messages[16]);
                }
                GameMain.showMessage(Labels.messages[21]);
                return;
            }
            String delayStr = new String(rs.getRecord(1));
            String intervalStr = new String(rs.getRecord(2));
            // Record 1 holds comma-separated code:seconds pairs, so "5:10,7:3" gives code 5 with a
            // 10 s delay and code 7 with a 3 s delay. Record 2 holds the pause passed to
            // Tools.sleep between checks.
            String[] parts = Tools.split(delayStr, ",");
            schedule = new ScheduleEntry[parts.length];
            for (int i = 0; i < schedule.length; i++) {
                if (parts[i].indexOf(":") == -1) {
                    reset();
                    GameMain.showMessage(Labels.messages[20]);
                    rs.closeRecordStore();
                    return;
                }
                String[] entry = Tools.split(parts[i], ":");
                int code = Integer.parseInt(entry[0]);
                // Seconds become milliseconds to match System.currentTimeMillis in run.
                long delay = Long.parseLong(entry[1]) * 1000L;
                schedule[i] = new ScheduleEntry(code, delay);
            }
            // Math.abs turns a negative stored pause positive, so -200 sleeps 200.
            interval = Math.abs(Integer.parseInt(intervalStr));
            rs.closeRecordStore();
        } catch (NumberFormatException e) {
            reset();
            Storage.close(rs);
            GameMain.showMessage(Labels.messages[21]);
            return;
        } catch (RecordStoreException e) {
            // A missing store lands here too, since it is opened without being created.
            reset();
            GameMain.showMessage(Labels.messages[22]);
            return;
        }
        // Set before the thread starts, so a second call at once finds it.
        running = true;
        new Thread(this).start();
    }

    /**
     * Loops until running is cleared, either by reset or clears. Because lastTick starts at
     * 0, the first entry fires immediately.
     */
    public final void run() {
        GameMain.showStatus(Labels.messages[23]);
        while (running) {
            ScheduleEntry entry = schedule[index];
            // Each entry's delay is the gap since the previous firing. With "5:10,7:3", code 7
            // fires 3 s after code 5, and code 5 fires again 10 s after code 7.
            if (System.currentTimeMillis() - lastTick >= entry.delay) {
                GameMain.canvas.sendCode(entry.code);
                GameMain.canvas.sendValue(entry.code);
                lastTick = System.currentTimeMillis();
                index++;
                // Wraps to 0 after the last entry, so the schedule repeats until running is
                // cleared.
                index %= schedule.length;
            }
            // running is volatile, so a clears call from another thread stops the loop after at
            // most one more pause.
            Tools.sleep(interval);
        }
    }

    public static void clears() {
        running = false;
    }

    public static void cinitclone() {
        running = false;
    }
}

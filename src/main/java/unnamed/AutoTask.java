/*
 * Runs a background loop that, once a level is picked from a menu, ticks the navigator for the
 * stored world on every pass and sends lines of chat text at intervals. execute() takes one of
 * three paths: if a loop is already running it offers a stop dialog, if mode is -1 it shows the
 * level picker whose items are new restartable AutoTasks, and otherwise it records the level and
 * starts a thread. The static running flag is shared by the thread, the stop dialog and
 * CommandRouter, which clears it on a stop message; worldId is set elsewhere and read on each
 * tick.
 */
package unnamed;

import java.util.Vector;

import main.GameMain;

public final class AutoTask implements Task, Runnable {
    private final int mode;
    private final boolean restartable;
    /**
     * Set true only inside run and read on each pass of its loop; clearing it from anywhere ends
     * the loop after the current pass.
     */
    public static boolean running;
    public static int worldId;
    /**
     * Level last chosen, read by levelName for messages; cinitclone sets it to -1, so levelName
     * gives the default label until a level is picked.
     */
    private static int level;
    
    public AutoTask(boolean restartable, int mode) {
        this.restartable = restartable;
        this.mode = mode;
    }
    
    /**
     * Modes 0-4 map to labels 5-9 and modes 5-8 to labels 1-4, matching the picker below where
     * labels 14-17 start modes 5-8. Any other value, such as the initial -1, gives label 10.
     */
    private static String levelName() {
        switch (level) {
            case 0: return Labels.autoTaskLabels[5];
            case 1: return Labels.autoTaskLabels[6];
            case 2: return Labels.autoTaskLabels[7];
            case 3: return Labels.autoTaskLabels[8];
            case 4: return Labels.autoTaskLabels[9];
            case 5: return Labels.autoTaskLabels[1];
            case 6: return Labels.autoTaskLabels[2];
            case 7: return Labels.autoTaskLabels[3];
            case 8: return Labels.autoTaskLabels[4];
            default: return Labels.autoTaskLabels[10];
        }
    }
    
    public final void execute() {
        // The stop action offered below is AutoTask(false, -1): it clears the flag, which ends the
        // running loop on its next check, then falls through to show the level picker again.
        if (!this.restartable) {
            running = false;
        }
        
        if (running) {
            String message = Labels.autoTaskLabels[12] + levelName() + Labels.autoTaskLabels[13];
            MenuNavigator.openMenu(Labels.autoTaskLabels[11], message, new AutoTask(false, -1));
            return;
        }
        
        if (this.mode == -1) {
            Vector choices = new Vector();
            choices.addElement(new MenuItem(Labels.autoTaskLabels[14], new AutoTask(true, 5)));
            choices.addElement(new MenuItem(Labels.autoTaskLabels[15], new AutoTask(true, 6)));
            choices.addElement(new MenuItem(Labels.autoTaskLabels[16], new AutoTask(true, 7)));
            choices.addElement(new MenuItem(Labels.autoTaskLabels[17], new AutoTask(true, 8)));
            choices.addElement(new MenuItem(Labels.autoTaskLabels[18], new AutoTask(true, 0)));
            choices.addElement(new MenuItem(Labels.autoTaskLabels[19], new AutoTask(true, 1)));
            choices.addElement(new MenuItem(Labels.autoTaskLabels[20], new AutoTask(true, 2)));
            choices.addElement(new MenuItem(Labels.autoTaskLabels[21], new AutoTask(true, 3)));
            choices.addElement(new MenuItem(Labels.autoTaskLabels[22], new AutoTask(true, 4)));
            MenuView.getInstance().show(choices, 2);
            return;
        }
        
        // Recorded before the thread starts so the start message in run already shows this level's
        // name.
        level = this.mode;
        new Thread(this).start();
    }
    
    public final void run() {
        String[] lines;
        int lineIndex = 0;
        String stored;
        
        GameMain.showMessage(Labels.autoTaskLabels[23] + levelName() + Labels.autoTaskLabels[24]);
        running = true;
        // Chat lines come from storage under the lowercased label key; when nothing is stored or
        // the value is empty, the default label text is split instead. Lines are separated by the
        // literal two characters "/n", not a newline.
        lines = (stored = Storage.read(Labels.townLabels[0][0].toLowerCase())) != null && stored.length() > 0
            ? Tools.split(stored, "/n") 
            : Tools.split(Labels.townLabels[0][5], "/n");
            
        int ticks = 0;
        while (running) {
            ticks++;
            // Passes this task's own mode, not the static level, on every tick.
            Navigator.instance().tick(worldId, 0, this.mode);
            
            // every 300 ticks the next stored line is sent, cycling through the list
            if (!ChatSender.active && ticks >= 300) {
                // Checked just before each use, so after the last line the next send starts again
                // at index 0; with three lines the order is 0, 1, 2, 0.
                if (lineIndex >= lines.length) lineIndex = 0;
                Navigator.instance().sendText(lines[lineIndex]);
                lineIndex++;
                ticks = 0;
            }
            
            // Leaving game state 23 stops the loop, so it runs only while that state lasts.
            if (GameState.current != 23) {
                running = false;
            }
            
            // With a 100 ms sleep, 300 ticks are about 30 seconds between lines plus the time each
            // tick takes. Ticks keep counting while ChatSender.active holds, so a line goes out as
            // soon as it clears.
            Tools.sleep(100);
        }
    }

    /**
     * Differs from cinitclone only in setting level to 0, which levelName reports as the first
     * level label rather than the default.
     */
    public static void clears() {
        running = false;
        worldId = 0;
        level = 0;
    }

    public static void cinitclone() {
        running = false;
        worldId = 0;
        level = -1;
    }
    
    static {
    	Static.regClass(104);
    	
        cinitclone();
    }
}

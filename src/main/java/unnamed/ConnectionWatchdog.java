/*
 * Checks the time since lastActivityTime once a second and, after 40 seconds idle, asks
 * Credentials to reconnect and waits up to 20 seconds, handing over to AutomationRunner if the
 * game state becomes -1. start fills the login fields with the given name and password and shows
 * the game canvas before the thread begins. Between 30 and 40 seconds idle it shows a countdown
 * instead.
 */
package unnamed;

import lib.Display;

import main.GameMain;
import main.GameMidlet;

public final class ConnectionWatchdog implements Runnable {
    private final String userName;
    private final String password;
    /**
     * Private, so only this class writes it: at reset and after a reconnect wait. At 0 the first
     * check sees a huge idle time and reconnects at once.
     */
    private static long lastActivityTime;
    public static boolean running;
    
    public ConnectionWatchdog(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
    
    public final void start() {
        if (running) return;
        
        Credentials.instance().userField.setText(this.userName);
        Credentials.instance().passwordField.setText(this.password);
        
        Display.getDisplay(GameMidlet.instance).setCurrent(GameMain.canvas);
        new Thread(this).start();
    }
    
    public final void run() {
        running = true;
        
        while (running) {
            Tools.sleep(1000);
            long idle;
            if ((idle = System.currentTimeMillis() - lastActivityTime) >= 30000L) {
                if (idle > 40000L) {
                    Credentials.instance().reconnect();
                    GameMain.showStatus(Labels.statusTexts[2]);
                    long startTime = System.currentTimeMillis();

                    // give the reconnect up to 20 seconds before counting again
                    do {
                        Tools.sleep(100);
                        if (GameState.current == -1) {
                            running = false;
                            Tools.sleep(1000);
                            new AutomationRunner(true).execute();
                            return;
                        }
                    } while (System.currentTimeMillis() - startTime <= 20000L);

                    // After a reconnect that did not reach state -1, the idle clock restarts so
                    // the next attempt waits the full 40 seconds.
                    lastActivityTime = System.currentTimeMillis();
                } else {
                    // Seconds left before a reconnect: idle of 33500 ms gives 40 - 33 = 7.
                    GameMain.showStatus(Labels.statusTexts[3] + (40L - idle / 1000L) + Labels.statusTexts[4]);
                }
            }
        }
    }

    public static void clears() {
        running = false;
        lastActivityTime = 0L;
    }

    public static void cinitclone() {
        running = false;
        lastActivityTime = 0L;
    }
    
    static {
    	Static.regClass(107);
    	
        cinitclone();
    }
}

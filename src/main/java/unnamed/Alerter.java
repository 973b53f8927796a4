package unnamed;

import main.GameMidlet;

/** Gets the user's attention: vibrates for ms milliseconds, count times. */
public final class Alerter {
    private static Alerter instance;

    public static Alerter getInstance() {
        if (instance == null) instance = new Alerter();
        return instance;
    }

    /**
     * A count of zero or less never vibrates.
     */
    public void alert(int ms, int count) {
        for (int i = 0; i < count; i++) {
            lib.Display.getDisplay(GameMidlet.instance).vibrate(ms);
        }
    }
}

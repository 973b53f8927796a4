package unnamed;

import java.util.Calendar;

import main.GameMain;

public final class ShowTimeGreeting implements Action {
    ShowTimeGreeting() {
    }

    /**
     * The time is written without zero padding, for example 9:5:3. Greeting by hour: 0–4 → 0, 5–8
     * → 1, 9–12 → 2, 13–16 → 3, 17–21 → 4, 22–23 → 5.
     */
    public final void execute() {
        Calendar cal = Calendar.getInstance();
        StringBuffer greeting = new StringBuffer();
        greeting.append(cal.get(Calendar.HOUR_OF_DAY)).append(':');
        greeting.append(cal.get(Calendar.MINUTE)).append(':');
        greeting.append(cal.get(Calendar.SECOND)).append('\n');

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        if (hour < 5) {
            greeting.append(Texts.greetings[0]);
        } else if (hour < 9) {
            greeting.append(Texts.greetings[1]);
        } else if (hour < 13) {
            greeting.append(Texts.greetings[2]);
        } else if (hour < 17) {
            greeting.append(Texts.greetings[3]);
        } else if (hour < 22) {
            greeting.append(Texts.greetings[4]);
        } else {
            greeting.append(Texts.greetings[5]);
        }

        GameMain.showToast(greeting.toString());
    }
}

package unnamed;

import java.util.Vector;

/** String, sleep and action-queue helpers shared by the game's tasks. */
public final class Tools {
    /** The state number that route positions count from: 50 is state 24, 51 the village (25). */
    public static final int baseStage = -26;
    /** The end of a route that lets automation continue; no route is shipped with it. */
    public static String finishedMarker;

    /** Hands back the stored values as they are, one char each. */
    public static String decode(int[] values) {
        char[] chars = new char[values.length];
        for (int i = 0; i < values.length; i++) {
            // The char cast keeps only the low 16 bits of each value.
            chars[i] = (char) values[i];
        }
        return new String(chars);
    }

    /** Splits at every separator; "a||b" gives "a", "", "b" and "" gives one empty part. */
    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int at;
        // The separator must not be empty. An empty one matches at the same spot forever.
        while ((at = text.indexOf(separator, start)) != -1) {
            parts.addElement(text.substring(start, at));
            // The search resumes past the separator, so matches don't overlap: "aaa" split on "aa"
            // gives "" and "a".
            start = at + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** Replaces every occurrence of target; an empty target leaves the text as it is. */
    public static String replace(String text, String target, String replacement) {
        if (target.length() == 0) {
            return text;
        }
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int at;
        while ((at = text.indexOf(target, start)) != -1) {
            sb.append(text.substring(start, at)).append(replacement);
            // Matches don't overlap here either: "aaa" with target "aa" and replacement "b" gives
            // "ba".
            start = at + target.length();
        }
        return sb.append(text.substring(start)).toString();
    }

    public static void sleep(int ms) {
        try {
            // An interrupt ends the sleep early and is swallowed, and the thread's interrupt flag
            // stays cleared.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /** Announces to the server that up to count actions with this code follow, in the given mode. */
    public static void scheduleTask(int code, int count, int mode) {
        ActionQueue.instance().expect(code, count, mode);
    }
}

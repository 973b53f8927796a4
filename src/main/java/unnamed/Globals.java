package unnamed;

import java.util.Vector;

/** Session-wide lists and choices. */
public final class Globals {
    /** Items on the map (MapItem). */
    public static Vector items = new Vector();
    /** Open plot sessions (PlotSession). */
    public static Vector sessions = new Vector();
    /**
     * One shared instance; GameMidlet.config is a separate Options.
     */
    public static final Options options = new Options();
    /** The text chosen last in a list, sent by SelectTargetAction. */
    public static String selectedText;

    public static final class Options {
        public String locale = "vi";
    }

    /** The scene under the current screen: the village map. */
    public static Village currentScene() {
        // Always the single Village, whatever screen is current.
        return Village.instance();
    }

    /** Drops what the last session left: its map items and plot sessions. */
    public static void resetSession() {
        // Empties the lists in place, so anyone holding the same Vector sees them empty too.
        items.removeAllElements();
        sessions.removeAllElements();
        PendingFlags.clearAll();
    }
}

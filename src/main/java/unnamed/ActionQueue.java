package unnamed;

import java.util.Vector;

/** The actions announced to the server (Tools.scheduleTask) and not yet cleared. */
public final class ActionQueue {
    private static ActionQueue instance;
    /** Set while a PacketAction's send is on its way. */
    public static boolean waiting;
    private final Vector announced = new Vector();

    public static ActionQueue instance() {
        if (instance == null) instance = new ActionQueue();
        return instance;
    }

    /**
     * Keeps the entry as "code count mode" and announces it to the server, e.g. PREP 12 3 0.
     */
    public void expect(int code, int count, int mode) {
        announced.addElement(code + " " + count + " " + mode);
        NetworkSender.instance().line("PREP " + code + " " + count + " " + mode);
    }

    /**
     * Forgets the entries only; nothing is sent to the server.
     */
    public void clear() {
        announced.removeAllElements();
    }
}

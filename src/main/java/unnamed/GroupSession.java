package unnamed;

import java.util.Hashtable;

/**
 * Joining the group of the pending invite (CommandRouter.pendingId). pending holds the item ids
 * sent in the session, confirmed those the server confirmed.
 */
public final class GroupSession implements Task {
    public static boolean active;
    public static boolean tracking;
    /**
     * cinitclone clears these tables in place rather than replacing them.
     */
    public static Hashtable pending = new Hashtable();
    public static Hashtable confirmed = new Hashtable();
    private final boolean track;

    static {
        Static.regClass(160);
        cinitclone();
    }

    public GroupSession(boolean track) {
        this.track = track;
    }

    public void execute() {
        active = true;
        tracking = track;
        // Clears both tables before joining, so ids from an earlier session never count as
        // pending.
        pending.clear();
        confirmed.clear();
        // Uses the invite that is pending at the time of the call.
        NetworkSender.instance().line("GROUP join " + CommandRouter.pendingId);
    }

    public static void cinitclone() {
        active = false;
        tracking = false;
        pending.clear();
        confirmed.clear();
    }

    public static void clears() {
        cinitclone();
    }
}

package unnamed;

import java.util.Enumeration;

/** Sends again each item of the group session that is not confirmed yet. */
public final class PendingResender implements Task {
    public void execute() {
        // Sends every key still in GroupSession.pending, using quantity 0 and mode 1.
        for (Enumeration keys = GroupSession.pending.keys(); keys.hasMoreElements();) {
            Integer key = (Integer) keys.nextElement();
            Commands.instance().send(key.intValue(), (byte) 0, 1);
        }
    }
}

package unnamed;

import java.util.Vector;

/** Queues a slot to be used once DelayedSlotAction.delayTicks ticks have passed. */
public final class Scheduler {
    private static Scheduler instance;

    public static Scheduler instance() {
        if (instance == null) instance = new Scheduler();
        return instance;
    }

    public void schedule(Vector queue, int slot) {
        // The delay is copied when the slot is queued, so a later change to delayTicks leaves
        // queued slots as they are.
        queue.addElement(new int[] {slot, DelayedSlotAction.delayTicks});
    }

    /** Counts the queued slots down one tick (GameMain's loop); a slot whose time is up is used once. */
    public void tick(Vector queue) {
        // Walks from the end so that removing an entry keeps the indices still to visit valid. A
        // null queue does nothing.
        for (int i = queue == null ? -1 : queue.size() - 1; i >= 0; i--) {
            int[] entry = (int[]) queue.elementAt(i);
            // A delay of 1 or less fires on the first tick.
            if (--entry[1] <= 0) {
                queue.removeElementAt(i);
                // Each slot is sent once and then leaves the queue.
                NetworkSender.instance().send((short) entry[0], (byte) 1, 1);
            }
        }
    }
}

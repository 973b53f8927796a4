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
        queue.addElement(new int[] {slot, DelayedSlotAction.delayTicks});
    }
}

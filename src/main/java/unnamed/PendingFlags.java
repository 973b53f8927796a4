package unnamed;

/**
 * One flag per reply a task waits for. A task raises its flag before it sends; the reader clears
 * it when the server acknowledges the command (ack) or sends the text CommandRouter looks for.
 */
public final class PendingFlags {
    /**
     * Volatile because the reader thread clears these flags while task threads read them.
     */
    public static volatile boolean upgrade, harvest, destroy, collect, feed, build, train, research, repair, finish, sell;
    public static volatile boolean batchPending, cancelPending, demolishPending, treating, harvesting;
    public static volatile boolean firstPending, secondPending;

    /** Clears the flags that an "ACK op code" line answers. */
    public static void ack(String op, int code) {
        if (op.equals("ACT")) {
            switch (code) {
                case 100: build = false; break;
                case 111: upgrade = false; break;
                // All four codes answer the same destroy command.
                case 116: case 117: case 118: case 119: destroy = false; break;
                // Codes 120 and 121 both end a treatment.
                case 120: feed = false; treating = false; break;
                case 121: collect = false; treating = false; break;
                case 122: harvest = false; harvesting = false; break;
                // Codes 123 and 124 both end a batch.
                case 123: train = false; batchPending = false; break;
                case 124: research = false; batchPending = false; break;
            }
        } else if (op.equals("ASSIGN")) {
            finish = false;
            demolishPending = false;
        } else if (op.equals("REPAIR")) {
            repair = false;
        } else if (op.equals("SELL")) {
            sell = false;
        } else if (op.equals("CANCEL")) {
            cancelPending = false;
        }
    }

    public static void clearAll() {
        // Resets every flag, including those that no ACK clears.
        upgrade = harvest = destroy = collect = feed = build = train = research = repair = finish = sell = false;
        batchPending = cancelPending = demolishPending = treating = harvesting = false;
        firstPending = secondPending = false;
    }
}

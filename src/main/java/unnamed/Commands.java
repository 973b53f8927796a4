package unnamed;

/** The game's numbered commands: RUN 8 goes to the lobby, 9 to the town, 10 into the village. */
public final class Commands {
    private static Commands instance;

    public static Commands instance() {
        if (instance == null) instance = new Commands();
        return instance;
    }

    public void run(int command) {
        // Every command carries the UI's current mode, e.g. RUN 9 2.
        NetworkSender.instance().line("RUN " + command + " " + UiState.instance().mode);
    }

    /** Uses an item; in a tracking group session it stays in GroupSession.pending for a resend. */
    public void send(int item, byte quantity, int mode) {
        // The item id is both key and value, so repeated sends keep one entry.
        if (GroupSession.tracking) GroupSession.pending.put(Integer.valueOf(item), Integer.valueOf(item));
        NetworkSender.instance().send((short) item, quantity, mode);
    }

    /**
     * Sends one item, with no group tracking.
     */
    public void send(int item, int mode) {
        NetworkSender.instance().send((short) item, (byte) 1, mode);
    }

    /** Asks for the player's item list; the LIST reply fills GameMidlet.pendingList. */
    public void sync(int playerId) {
        // The reply arrives later, so pendingList may still be null right after this.
        NetworkSender.instance().line("SYNC " + playerId);
    }
}

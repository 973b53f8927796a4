package unnamed;

/** The quick action of state 5: sends the state's action packet. */
public final class QuickAction implements Action {
    private final boolean repeat;

    public QuickAction(boolean repeat) {
        this.repeat = repeat;
    }

    public void execute() {
        // repeat is sent as 1, otherwise 0.
        new PacketAction(GameState.current, repeat ? 1 : 0, 0).execute();
    }
}

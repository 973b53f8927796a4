package unnamed;

/** Asks the server for a game speed. */
public final class SetSpeedAction implements Action {
    private final int speed;

    public SetSpeedAction(int speed) {
        this.speed = speed;
    }

    public void execute() {
        // The speed is sent exactly as given, with no range check here.
        NetworkSender.instance().line("SPEED " + speed);
    }
}

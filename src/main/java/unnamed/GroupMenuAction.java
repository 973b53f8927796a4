package unnamed;

/** Leaves the group session. */
public final class GroupMenuAction implements Action {
    private final int reason;

    public GroupMenuAction(int reason) {
        this.reason = reason;
    }

    public void execute() {
        // The flags clear before the leave line is sent, so later sends are no longer tracked.
        GroupSession.active = false;
        GroupSession.tracking = false;
        NetworkSender.instance().line("GROUP leave " + reason);
    }
}

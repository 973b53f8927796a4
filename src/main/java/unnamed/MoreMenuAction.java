package unnamed;

/** More of the home menu: the options menu. */
public final class MoreMenuAction implements Action {
    /**
     * Only passes through to the options menu.
     */
    public void execute() {
        new OptionsAction().execute();
    }
}

package unnamed;

/** Draws the map at scale 1 or 2. */
public final class SwitchViewAction implements Action {
    private final byte scale;

    public SwitchViewAction(byte scale) {
        this.scale = scale;
    }

    public void execute() {
        // Village.paint multiplies the tile size by this on the next redraw.
        Layout.scale = scale;
        main.GameMain.redraw();
    }
}

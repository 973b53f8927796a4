package unnamed;

/** What a new automation session shows: the game canvas with the login status. */
public final class GameScreen extends lib.Form {
    public GameScreen() {
        // Titled with the reconnect status; it has no fields of its own.
        super(Labels.statusTexts[2]);
    }
}

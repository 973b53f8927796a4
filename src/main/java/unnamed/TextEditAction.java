package unnamed;

/** Opens the chat line editor. */
public final class TextEditAction implements Action {
    public void execute() {
        // Builds a new editor screen on every call.
        new NameInputScreen().execute();
    }
}

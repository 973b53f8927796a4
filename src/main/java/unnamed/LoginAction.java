package unnamed;

import main.GameMidlet;

/** Shows the login form. */
public final class LoginAction implements Action {
    /**
     * Shows the one shared Credentials form each time.
     */
    public void execute() {
        lib.Display.getDisplay(GameMidlet.instance).setCurrent(Credentials.instance());
    }
}

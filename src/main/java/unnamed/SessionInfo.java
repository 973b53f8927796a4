package unnamed;

import main.GameMain;
import main.GameMidlet;

/** The start screen: the game's name and the player line, shown once a session. */
public final class SessionInfo implements Task {
    /** The player line of the start screen. */
    public static String rawText = Strings.prefixText() + GameMidlet.gameName;
    /**
     * Both fields are set once, when the class loads, so a later change to gameName is not seen
     * here.
     */
    public static String key = GameMidlet.gameName;

    public void execute() {
        GameMain.showMessage(MenuNavigator.gameName + "\n" + Labels.menuLabels[0] + ": phím 0");
    }
}

package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

import main.GameMain;
import main.GameMidlet;

/** The login form: OK logs in with the typed account, Back returns to the game. */
public final class Credentials extends Form implements CommandListener {
    private static Credentials instance;
    /**
     * Each field holds at most 64 characters, as InputField sets.
     */
    public final InputField userField = new InputField("Tài khoản", TextField.ANY);
    public final InputField passwordField = new InputField("Mật khẩu", TextField.PASSWORD);
    private final Command okCommand = new Command(Labels.menuLabels[1], Command.OK, 1);
    private final Command backCommand = new Command(Labels.backLabel, Command.BACK, 1);

    static {
        Static.regClass(141);
        cinitclone();
    }

    /**
     * Private, so one form serves every login through instance().
     */
    private Credentials() {
        super(Labels.menuLabels[1]);
        append(userField);
        append(passwordField);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public static Credentials instance() {
        if (instance == null) instance = new Credentials();
        return instance;
    }

    public void commandAction(Command c, Displayable d) {
        // The canvas comes back first, so the message below shows on it; Back does nothing more.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameMain.canvas);
        if (c == okCommand) {
            // The name is trimmed and the password taken as typed. A name of only spaces counts as
            // empty.
            if (userField.getText().trim().length() == 0 || passwordField.getText().length() == 0) {
                GameMain.showMessage("Nhập tài khoản và mật khẩu!");
                return;
            }
            reconnect();
        }
    }

    /** Opens a new connection and logs in with the fields' account. */
    public void reconnect() {
        // The old connection is closed and the state set to logged out before the new login
        // starts.
        NetworkSender.instance().close();
        GameState.current = 0;
        GameMain.showMessage("Đang đăng nhập...");
        NetworkSender.instance().login(userField.getText().trim(), passwordField.getText());
    }

    public static void cinitclone() {
    }

    /**
     * Drops the form, so the next instance() builds one with empty fields.
     */
    public static void clears() {
        instance = null;
    }
}

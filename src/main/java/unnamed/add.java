package unnamed;

import java.util.Vector;

import main.GameMain;
import main.GameMidlet;

public class add {

    public static boolean check;

    static {
        Static.regClass(2);
        cinitclone();
    }

    public static add create() {
        return new add();
    }

    /**
     * Position 2 must not exceed the vector's size, or insertElementAt throws.
     */
    public void menu(Vector menusElements) {

        final String kimcuong = "Auto bán kim cương";
        menusElements.insertElementAt(new MenuItem(kimcuong, new autokc()), 2);

        // The label is fixed when the menu is built, so it shows the state at that moment.
        final String autoLoginLabel = (autologin.islogin ? "Tắt" : "Bật") + " " + "auto login";
        menusElements.insertElementAt(new MenuItem(autoLoginLabel, new autoLogin()), 3);
    }

    class autoLogin implements Action {

        autoLogin() {
        }

        public void execute() {
            // The message reads the flag after flipping, so it reports the new state.
            autologin.islogin = !autologin.islogin;
            GameMain.showMessage("Đã " + (autologin.islogin ? "bật" : "tắt") + " " + "auto login");
        }
    }

    public void openApp() {
        GameMidlet.appCode = 0x4d;        // code
        GameMidlet.appKey = String.valueOf('I') + String.valueOf('V') + String.valueOf('f');    // key
    }

    public static void cinitclone() {
        check = true;
    }

    public static void clears() {
        check = false;
    }
}

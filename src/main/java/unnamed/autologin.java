package unnamed;

/** The auto-login switch of the add-on menu: when on, a dropped connection logs in again. */
public final class autologin {
    public static boolean islogin;

    static {
        Static.regClass(145);
        cinitclone();
    }

    public static void cinitclone() {
        // Off on load and after a rerun; clears turns it off too.
        islogin = false;
    }

    public static void clears() {
        islogin = false;
    }
}

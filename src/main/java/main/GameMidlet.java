package main;

import java.util.Vector;

import b.teldetec.microedition.lcdui.MID;

import unnamed.Actor;
import unnamed.Globals;
import unnamed.MenuNavigator;
import unnamed.NetworkSender;
import unnamed.Settings;
import unnamed.Static;

/**
 * The game's MIDlet. The server address is the setting game.server (the launcher line's
 * argument, else the system property), e.g. socket://127.0.0.1:5555.
 */
public final class GameMidlet extends MID {
    /** The running game. */
    public static GameMidlet instance;
    /** The own player; the server's PLAYER line replaces it. */
    public static Actor player;
    /**
     * The options the game starts with; cinitclone gives a fresh set and clears drops it.
     */
    public static Globals.Options config;
    /** The player's item list (ListEntry), null until the server sends one. */
    public static Vector pendingList;
    /**
     * clears resets appCode and appKey to 0 and null; cinitclone leaves them as they are.
     */
    public static int appCode;
    public static String appKey;
    public static byte gameCode;
    public static String gameName;

    static {
        // Registers the class before cinitclone gives the fields their start values.
        Static.regClass(150);
        cinitclone();
    }

    public GameMidlet() {
        // openLink and Alerter reach the game through this field.
        instance = this;
    }

    protected void startApp() {
        String url = getAppProperty("game.server");
        // The launcher argument wins. With neither set, the URL stays null and no route is mapped
        // below.
        Settings.serverUrl = url != null ? url : System.getProperty("game.server");
        // The launcher looks for the registry in this package (main.Static); the game's is unnamed.Static.
        if (stack == null) stack = new Static();
        // The first start shows the canvas; a resume keeps the screen the launcher puts back.
        if (GameMain.canvas == null) lib.Display.getDisplay(this).setCurrent(new GameMain());
        MenuNavigator.loadAccountKey();
        // Automation switches the server address to its route: the route leads to the same server.
        if (Settings.serverUrl != null) lib.Connector.UrlMap.put(unnamed.AutomationRunner.routeUrl, Settings.serverUrl);
        MenuNavigator.launchSplash();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // Closes the connection so a later start opens a new one. A null canvas lets the next
        // startApp show a fresh GameMain.
        NetworkSender.instance().close();
        GameMain.canvas = null;
    }

    /** Ends the game and returns to the launcher. */
    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * If platformRequest fails, or no game runs, the URL is shown as a message instead.
     */
    public static void openLink(String url) {
        try {
            instance.platformRequest(url);
        } catch (Exception e) {
            GameMain.showMessage(url);
        }
    }

    public static void cinitclone() {
        player = new Actor(0, "");
        config = new Globals.Options();
        gameCode = 1;
        gameName = "Trang trại";
    }

    /**
     * Drops every static. cinitclone must run again before player or config is used.
     */
    public static void clears() {
        instance = null;
        player = null;
        config = null;
        pendingList = null;
        appCode = 0;
        appKey = null;
        gameCode = 0;
        gameName = null;
    }
}

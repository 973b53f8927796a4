package main;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BackAction;
import unnamed.BaseScreen;
import unnamed.Globals;
import unnamed.GameState;
import unnamed.Labels;
import unnamed.MenuItem;
import unnamed.MenuNavigator;
import unnamed.Profile;
import unnamed.Static;
import unnamed.Task;
import unnamed.Village;

/**
 * The game canvas. It draws the game state, the screen on top of it, the messages and the menu,
 * and its "Menu" command (or key 0) opens the menu that MenuNavigator builds for the state.
 */
public final class GameMain extends b.teldetec.microedition.lcdui.Canvas implements CommandListener, Runnable {
    /** The one canvas; ScheduleRunner presses keys on it through sendCode/sendValue. */
    public static GameMain canvas;
    /** The one input dialog. */
    public static Profile profile;
    public static MenuItem cancelItem;
    public static BaseScreen currentScreen;
    public static GameMain textRenderer;
    public static Vector scriptQueue;
    public static int screenWidth;
    public static int screenHeight;
    public static int viewX;
    public static int viewY;
    /** Keys 0-9 held down (set by key presses and by automation). */
    public static boolean[] keyStates;
    /** The open menu (MenuItems), or null. */
    public static Vector menu;
    public static String menuTitle;
    public static int selected;
    public static String message;
    public static String status;
    public static String alertText;
    /** The task chosen last from a menu, for RetryAction. */
    public static Task lastTask;
    private static long messageUntil;
    private static Image effect;
    private static int effectX;
    private static int effectY;
    private static long effectUntil;
    private final Command menuCommand = new Command(Labels.menuLabels[0], Command.SCREEN, 1);

    static {
        // Registers id 151 and then sets up for this first load; a relaunch reruns cinitclone
        // through the registry.
        Static.regClass(151);
        cinitclone();
    }

    public GameMain() {
        // Replacing canvas ends the run loop of an earlier canvas, and its PAINT then draws
        // nothing.
        canvas = this;
        textRenderer = this;
        screenWidth = getWidth();
        screenHeight = getHeight();
        viewX = screenWidth / 2;
        viewY = screenHeight / 2;
        addCommand(menuCommand);
        setCommandListener(this);
        // The tick thread runs until another canvas takes over or clears sets canvas to null.
        new Thread(this).start();
    }

    public void commandAction(Command c, Displayable d) {
        openMenu();
    }

    /** Opens the menu for the current state: alert, logged out, town, or in game. */
    public static void openMenu() {
        Vector items = new Vector();
        // An open alert takes the menu over, whatever the state.
        if (alertText != null) {
            MenuNavigator.addAlertMenuItems(items);
        } else if (GameState.current == 0) {
            MenuNavigator.addOnlineMenuItems(items);
        } else if (GameState.current == 11) {
            MenuNavigator.addTownMenuItems(items);
        } else {
            MenuNavigator.addMainMenuItems(items);
        }
        showMenu(Labels.menuLabels[0], items);
    }

    public static void showMenu(String title, Vector items) {
        menuTitle = title;
        menu = items;
        selected = 0;
        redraw();
    }

    public static void closeMenu() {
        menu = null;
        redraw();
    }

    /** Runs the selected entry: its task, or the current screen's own action. */
    private static void choose() {
        Vector shown = menu;
        MenuItem item = (MenuItem) menu.elementAt(selected);
        if (item.action == null) {
            if (currentScreen != null) currentScreen.handleAction(item.actionId, 0);
        } else {
            // A retry keeps lastTask on the task it retries.
            if (!(item.action instanceof unnamed.RetryAction)) lastTask = item.action;
            item.action.execute();
        }
        // closes unless the entry opened another menu
        if (menu == shown) menu = null;
        redraw();
    }

    public void KeyPressed(int keyCode) {
        // Digits pressed while a menu is open are not latched as held.
        if (keyCode >= '0' && keyCode <= '9' && menu == null) keyStates[keyCode - '0'] = true;
        if (menu != null) {
            int action = getGameAction(keyCode);
            if (action == UP || keyCode == '2') {
                // Wraps around: with 4 entries, up from 0 gives 3. The menu must not be empty,
                // since its size is the divisor.
                selected = (selected + menu.size() - 1) % menu.size();
            } else if (action == DOWN || keyCode == '8') {
                selected = (selected + 1) % menu.size();
            } else if (action == FIRE || keyCode == '5') {
                choose();
            } else if (keyCode == '0') {
                closeMenu();
            }
            redraw();
        } else if (keyCode == '0') {
            openMenu();
        } else if (currentScreen != null) {
            currentScreen.onKeyPressed(keyCode);
        } else {
            Globals.currentScene().onKey(keyCode);
        }
    }

    /** A screen's latched key stays down until the screen's tick used it (BaseScreen.checkKeys). */
    public void leyReleased(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9' && currentScreen == null) keyStates[keyCode - '0'] = false;
    }

    public void sendCode(int keyCode) {
        leyPressed(keyCode);
    }

    public void sendValue(int keyCode) {
        leyReleased(keyCode);
    }

    public static boolean isKeyHeld(int key) {
        // key must be 0 to 9, the length of keyStates.
        return keyStates[key];
    }

    public void run() {
        // Roughly ten ticks a second: each pass sleeps 100 ms after its work and repaint.
        while (canvas == this) {
            if (currentScreen != null) {
                currentScreen.checkKeys();
                currentScreen.updateTimers();
            } else {
                Globals.currentScene().tick();
            }
            unnamed.Scheduler.instance().tick(scriptQueue);
            repaint();
            unnamed.Tools.sleep(100);
        }
    }

    public static void showMessage(String text) {
        message = text;
        // The message lasts 3000 ms. The run loop's repaints make it disappear without a call at
        // expiry.
        messageUntil = System.currentTimeMillis() + 3000;
        redraw();
    }

    public static void showToast(String text) {
        showMessage(text);
    }

    public static void showStatus(String text) {
        status = text;
        redraw();
    }

    /** Shows the text in a box that stays until closed from the menu. */
    public static void showAlert(String text) {
        alertText = text;
        redraw();
    }

    public static void showText(String text) {
        showAlert(text);
    }

    public static void showDialog(String text, int kind, BaseScreen screen) {
        showAlert(text);
    }

    public static void showFloatingText(String text, int x, int y, int kind, int time) {
        showMessage(text);
    }

    public static void spawnEffect(int kind, int x, int y, Image image, int time) {
        effect = image;
        effectX = x;
        effectY = y;
        // The effect lasts 1000 ms; time and kind are not used.
        effectUntil = System.currentTimeMillis() + 1000;
    }

    public static void clearSelection() {
        GameState.selectedIndex = -1;
    }

    public static void redraw() {
        if (canvas != null) canvas.repaint();
    }

    public static void flush() {
        if (canvas != null) canvas.serviceRepaints();
    }

    public static void drawScene(Graphics g) {
        Globals.currentScene().paint(g);
    }

    public void drawText(Graphics g, String text, int x, int y, int anchor) {
        g.setColor(0xffffff);
        g.drawString(text, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    /** Lines of the text that fit the width. */
    private static Vector wrap(Font font, String text, int width) {
        Vector lines = new Vector();
        String[] parts = unnamed.Tools.split(text, "\n");
        for (int p = 0; p < parts.length; p++) {
            String line = parts[p];
            // A line of one character stays whole even if too wide.
            while (font.stringWidth(line) > width && line.length() > 1) {
                int end = line.length() - 1;
                while (end > 1 && font.substringWidth(line, 0, end) > width) end--;
                // Breaks at the last space in the fitting part when there is one. If 10 characters
                // of "hello brave world" fit, it gives "hello", then "brave world" after trim.
                int space = line.lastIndexOf(' ', end);
                if (space > 0) end = space;
                lines.addElement(line.substring(0, end));
                line = line.substring(end).trim();
            }
            lines.addElement(line);
        }
        return lines;
    }

    private static int box(Graphics g, Font font, String text, int y, int colour) {
        // Leaves 4 px of margin on each side.
        Vector lines = wrap(font, text, screenWidth - 8);
        // Two px of padding above and below: 3 lines of a 12 px font give 40.
        int h = lines.size() * font.getHeight() + 4;
        g.setColor(colour);
        g.fillRect(0, y, screenWidth, h);
        g.setColor(0xffffff);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), 4, y + 2 + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        return y + h;
    }

    public void PAINT(Graphics g) {
        if (canvas != this) return;
        screenWidth = getWidth();
        screenHeight = getHeight();
        Font font = Font.getDefaultFont();
        g.setFont(font);
        g.setColor(0x102810);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The scene is drawn in every state except 0.
        if (GameState.current != 0) {
            drawScene(g);
        }
        if (currentScreen != null) currentScreen.paintGame(g);
        if (effect != null && System.currentTimeMillis() < effectUntil) {
            g.drawImage(effect, effectX, effectY, Graphics.TOP | Graphics.LEFT);
        }
        int y = box(g, font, title(), 0, 0x305030);
        if (status != null) y = box(g, font, status, y, 0x303050);
        if (message != null && System.currentTimeMillis() < messageUntil) y = box(g, font, message, y, 0x505030);
        if (alertText != null) y = box(g, font, alertText, y + 4, 0x803030);
        if (menu != null) {
            int h = font.getHeight() + 2;
            // The entries that fit below the texts, at least one; the window follows the selection.
            int rows = Math.max(1, Math.min(menu.size(), (screenHeight - y - 4) / h - 1));
            // Keeps the selection on the last visible row: with 5 rows and entry 7 selected, rows
            // 3 to 7 show.
            int first = Math.max(0, selected - rows + 1);
            // Bottom-aligned block: one title row plus the entry rows.
            int top = screenHeight - (rows + 1) * h;
            g.setColor(0x202020);
            g.fillRect(0, top, screenWidth, screenHeight - top);
            g.setColor(0xffff80);
            g.drawString(menuTitle == null ? "" : menuTitle, 4, top, Graphics.TOP | Graphics.LEFT);
            for (int i = first; i < first + rows; i++) {
                int rowY = top + (i - first + 1) * h;
                if (i == selected) {
                    g.setColor(0x406040);
                    g.fillRect(0, rowY, screenWidth, h);
                }
                g.setColor(0xffffff);
                g.drawString(((MenuItem) menu.elementAt(i)).label, 8, rowY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /** The top line: the game and where the player is. */
    private static String title() {
        switch (GameState.current) {
            case 0: return MenuNavigator.gameName + " - " + Labels.menuLabels[1];
            case -1: return GameMidlet.player.name + " - Sảnh";
            case 25: return GameMidlet.player.name + " - Làng " + Village.villageId + " (" + Village.units.size() + " ô, "
                    + Village.buildings.size() + " công trình)";
            // Other states show their raw number.
            default: return GameMidlet.player.name + " - " + GameState.current;
        }
    }

    public static void cinitclone() {
        // Rerun on each relaunch, so keys, script queue, cancel item and dialog start fresh.
        keyStates = new boolean[10];
        scriptQueue = new Vector();
        cancelItem = new MenuItem(Labels.backLabel, new BackAction());
        profile = new Profile();
    }

    public static void clears() {
        // A null canvas also ends the tick thread's loop. keyStates and the view position are left
        // as they are.
        canvas = null;
        textRenderer = null;
        profile = null;
        cancelItem = null;
        currentScreen = null;
        scriptQueue = null;
        menu = null;
        message = null;
        status = null;
        alertText = null;
        lastTask = null;
        effect = null;
    }
}

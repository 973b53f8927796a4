/*
 * Fills menu vectors for several screens and offers small helpers for one-action dialogs, the
 * splash and prompts. The add methods insert at fixed indexes, so later insertions at 0 or 1 push
 * earlier items down: in addMainMenuItems the state-specific items end up above the seven base
 * items, and the group entry, inserted last, ends up first. loadAccountKey reads an account
 * resource once and caches it, and cinitclone seeds static fields from GameMidlet and the stored
 * timeout setting.
 */
package unnamed;

import java.util.Vector;

import main.GameMain;
import main.GameMidlet;

public final class MenuNavigator {
    public static byte gameCode;
    public static String gameName;
    public static byte[] encodedBytes;
    private static boolean splashShown;
    public static long timeoutSeconds;
    /**
     * Null until loadAccountKey first runs; it only marks that the resource has already been read.
     */
    private static String cachedKey;
    
    public static void addMainMenuItems(Vector menu) {
        menu.insertElementAt(new MenuItem(Labels.farmMenuNames[0][0], 
            new BuildMainMenuAction()), 0);
        menu.insertElementAt(new MenuItem(Labels.farmMenuNames[0][1], new SettingsMenuBuilder()), 1);
        menu.insertElementAt(new MenuItem(Labels.farmMenuNames[0][3], new OptionsAction()), 2);
        menu.insertElementAt(new MenuItem(Labels.farmMenuNames[0][2], new OverviewAction()), 3);
        menu.insertElementAt(new MenuItem(Labels.settingsLabels[1], 
            new BrightnessMenu()), 4);
        menu.insertElementAt(new MenuItem(Labels.backLabel, new BackAction()), 5);
        menu.insertElementAt(new MenuItem(Labels.menuLabels[2], new ExitAction()), 6);
        // Plugin items are added after the seven base items are placed and before the
        // state-specific items are inserted at the top.
        PluginMenu.addItems(menu);

        if (GameState.current == 5) {
            menu.insertElementAt(new MenuItem(Labels.actionLabel, new QuickAction(false)), 0);
        }

        // Each toggle entry shows the label for the state it will switch to and carries the
        // negated current flag.
        if (GameState.current == 6) {
            menu.insertElementAt(new MenuItem(
                !ToggleFlags.status ? Labels.toggleLabels[0] : Labels.toggleLabels[1], 
                    new StatusToggleAction(!ToggleFlags.status)), 0);
            menu.insertElementAt(new MenuItem(
                !ToggleFlags.flag ? Labels.toggleLabels[2] : Labels.toggleLabels[3], 
                    new SetFlagAction(!ToggleFlags.flag)), 1);
        }

        // The level picker is offered only in state 23 once a world id is known.
        if (GameState.current == 23 && AutoTask.worldId != 0) {
            menu.insertElementAt(new MenuItem(Labels.autoTaskLabels[0], 
                new AutoTask(true, -1)), 0);
        }

        if (GameState.current == 25) {
            menu.insertElementAt(new MenuItem(Labels.menuNames[1][2], new InfoMenuAction()), 1);
            menu.insertElementAt(new MenuItem(Labels.menuNames[1][0], new ToolsMenuAction()), 2);
            // Inserted at 0 after info and tools go to 1 and 2, so the running-automation entry
            // sits above them.
            if (AutomationRunner.isRunning) {
                menu.insertElementAt(new MenuItem(
                    Labels.dialogLabels[6] + " " + Labels.statusTexts[1],
                        new AutomationRunner(false)), 0);
            }
        }

        // Whichever group entry applies becomes the first item; the join entry needs states 13 to
        // 16 and a nonzero pendingId.
        if (GroupSession.active) {
            menu.insertElementAt(new MenuItem(Labels.commandLabels[5], 
                new GroupMenuAction(0)), 0);
        } else if (GameState.current >= 13 
                && GameState.current <= 16 
                && CommandRouter.pendingId != 0) {
            menu.insertElementAt(new MenuItem(Labels.commandLabels[4], 
                new GroupSession(true)), 0);
        }
    }
    
    public static void addTownMenuItems(Vector menu) {
        menu.insertElementAt(new MenuItem(Labels.menuNames[0][3], 
            new HomeMenuBuilder()), 0);
        menu.insertElementAt(new MenuItem(Labels.menuNames[1][2], 
            new InfoMenuAction()), 1);
        menu.insertElementAt(new MenuItem(Labels.menuNames[1][0], 
            new ToolsMenuAction()), 2);
        menu.insertElementAt(new MenuItem(Labels.statusTexts[1], 
            new AutomationSetup()), 3);
        menu.insertElementAt(new MenuItem(Labels.farmMenuNames[0][3], 
            new OptionsAction()), 4);
        menu.insertElementAt(new MenuItem(Labels.settingsLabels[1], 
            new BrightnessMenu()), 5);
        menu.insertElementAt(new MenuItem(Labels.backLabel, 
            new BackAction()), 6);
        menu.insertElementAt(new MenuItem(Labels.menuLabels[2], 
            new ExitAction()), 7);
    }
    
    public static void addOnlineMenuItems(Vector menu) {
        menu.insertElementAt(new MenuItem(Labels.menuLabels[1], 
                new LoginAction()), 0);
        menu.insertElementAt(new MenuItem(Labels.menuLabels[2], 
                new ExitAction()), 1);
        menu.insertElementAt(new MenuItem(Labels.settingsLabels[1], 
                new BrightnessMenu()), 2);
        // Offered while the watchdog loop runs, with the same label and AutomationRunner(false)
        // action used in the other menus.
        if (ConnectionWatchdog.running) {
            menu.insertElementAt(new MenuItem(
                Labels.dialogLabels[6] + " " + Labels.statusTexts[1],
                    new AutomationRunner(false)), 0);
        }
    }
    
    public static void addAlertMenuItems(Vector menu) {
        menu.insertElementAt(new MenuItem(Labels.farmMenuNames[1][3], 
            new AlertAction((byte) 1)), 0);
        menu.insertElementAt(new MenuItem(Labels.menuLabels[2], 
            new ExitAction()), 1);
        if (AutomationRunner.isRunning) {
            menu.insertElementAt(new MenuItem(
                Labels.dialogLabels[6] + " " + Labels.statusTexts[1],
                    new AutomationRunner(false)), 0);
        }
    }
    
    /**
     * Reads the route entry once, keeps it as routeUrl, splits it into pendingNames, and
     * overwrites index 2 with SessionInfo.rawText minus the first seven characters of the prefix
     * text, so the split must yield at least three parts.
     */
    public static String loadAccountKey() {
        if (cachedKey == null) {
            ResourceReader.open(Settings.accountResource);
            String value = ResourceReader.readString(Labels.routeLabels[1]);
            AutomationRunner.routeUrl = value;
            cachedKey = value;
            AutomationRunner.pendingNames = Tools.split(value, 
                Labels.routeLabels[0]);
            value = Tools.replace(SessionInfo.rawText, 
                Strings.prefixText().substring(0, 7), "");
            AutomationRunner.pendingNames[2] = value;
            ResourceReader.close();
        }
        // Returns SessionInfo.key on every call, not the cached value.
        return SessionInfo.key;
    }
    
    /**
     * Builds a two-item menu: the given action under the title, then the shared cancel item.
     */
    public static void openMenu(String title, String message, Task action) {
        Vector items = new Vector();
        items.addElement(new MenuItem(title, action));
        items.addElement(GameMain.cancelItem);
        GameMain.showMenu(message, items);
    }
    
    public static void launchSplash() {
        // Only the first call after a reset starts SessionInfo.
        if (splashShown) return;
        new SessionInfo().execute();
        splashShown = true;
    }
    
    public static void showPrompt(boolean flag) {
        new PromptScreen(flag).execute();
    }

    public static void clears() {
        gameCode = 0;
        gameName = null;
        encodedBytes = null;
        splashShown = false;
        timeoutSeconds = 0L;
        cachedKey = null;
    }

    public static void cinitclone() {
        // Copied from GameMidlet on each initialisation, while clears sets them to 0 and null.
        gameCode = GameMidlet.gameCode;
        gameName = GameMidlet.gameName;
        encodedBytes = new byte[]{54, 56, 55, 52, 55, 52, 55, 48, 51, 65, 
            50, 70, 50, 70, 55, 55, 54, 49, 55, 48, 55, 54, 54, 69, 50, 69, 54, 
                68, 54, 70, 54, 50, 54, 57, 50, 70};
        splashShown = false;
        // Defaults to 30 seconds; a stored value that is not a number is logged and the default is
        // kept.
        timeoutSeconds = 30L;
        String stored;
        if ((stored = Storage.read(Labels.settingsLabels[0])) != null) {
            try {
                timeoutSeconds = Long.parseLong(stored);
            } catch (NumberFormatException e) {
                Logger.log(Labels.settingsLabels[0]);
            }
        }
    }
    
    static {
    	Static.regClass(110);
    	
        cinitclone();
    }
}

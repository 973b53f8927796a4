/*
 * Opens a panel with an empty table and the two given strings, after clearing the static instance,
 * then makes that panel the current screen.
 */
package unnamed;

import java.util.Hashtable;

import main.GameMain;

public final class OpenPanelAction implements Task {
    private final String primary;
    private final String secondary;
    
    public OpenPanelAction(String primary, String secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
    
    public final void execute() {
        PanelScreen.instance = null;
        PanelScreen.getInstance().open(new Hashtable(), this.primary, this.secondary, (byte) -1);
        GameMain.currentScreen = PanelScreen.getInstance();
    }
}

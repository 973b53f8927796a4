package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMain;

/**
 * A screen drawn on the game canvas over the map (GameMain.currentScreen). currentMenu is the
 * entry its menu key offers, activeMenu the one shown at the bottom.
 */
public abstract class BaseScreen {
    public MenuItem currentMenu;
    public MenuItem activeMenu;

    /** Called on every tick of the canvas. */
    public void checkKeys() {
    }

    public void onKeyPressed(int keyCode) {
    }

    /** Runs the screen's own menu action (a MenuItem with an action id). */
    public void handleAction(int actionId, int param) {
    }

    public void paintGame(Graphics g) {
        if (activeMenu != null) {
            GameMain.textRenderer.drawText(g, activeMenu.label, 2, GameMain.screenHeight - 20, 0);
        }
    }

    public void resetScreen() {
        activeMenu = null;
    }
}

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

    /** Called on every tick of the canvas, after the screen read its keys: the latched keys are used up. */
    public void checkKeys() {
        // A press is seen for one tick only; overriders should call this to keep that.
        for (int i = 0; i < GameMain.keyStates.length; i++) GameMain.keyStates[i] = false;
    }

    /** Called on every tick of the canvas after checkKeys: the scene moves on. */
    public void updateTimers() {
        Globals.currentScene().tick();
    }

    public void onKeyPressed(int keyCode) {
    }

    /** Runs the screen's own menu action (a MenuItem with an action id). */
    public void handleAction(int actionId, int param) {
    }

    /** Draws activeMenu on the screen, undoing any map offset the screen left on g. */
    public void paintGame(Graphics g) {
        // Resets the translation to zero, so the label sits at fixed screen coordinates, 20 pixels
        // above the bottom.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        if (activeMenu != null) {
            GameMain.textRenderer.drawText(g, activeMenu.label, 2, GameMain.screenHeight - 20, 0);
        }
    }

    public void resetScreen() {
        // Hides the bottom label only; currentMenu stays.
        activeMenu = null;
    }
}

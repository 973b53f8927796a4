package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import main.GameMain;

/** A panel over the map showing a title, a text and a list of values. */
public final class PanelScreen extends BaseScreen {
    public static PanelScreen instance;
    private Hashtable values = new Hashtable();
    private String title = "";
    private String text = "";

    public static PanelScreen getInstance() {
        if (instance == null) instance = new PanelScreen();
        return instance;
    }

    /**
     * The selected argument is not used here.
     */
    public void open(Hashtable values, String title, String text, byte selected) {
        this.values = values;
        this.title = title;
        this.text = text;
        GameMain.redraw();
    }

    /**
     * Only redraws; the arguments are not used.
     */
    public void refresh(int a, int b) {
        GameMain.redraw();
    }

    /** Any key closes the panel; fire or 5 goes on to its entry, the chat name (SetupStepAction 1). */
    public void onKeyPressed(int keyCode) {
        // The panel closes on any key, before the key is checked.
        GameMain.currentScreen = null;
        if (keyCode == '5' || GameMain.canvas.getGameAction(keyCode) == GameMain.FIRE) {
            // The panel's text becomes the title of the input dialog for the next step.
            GameMain.profile.setTitle(text);
            new SetupStepAction((byte) 1).execute();
        }
        GameMain.redraw();
    }

    public void paintGame(Graphics g) {
        GameMain.textRenderer.drawText(g, title + ": " + text + " " + values.size(), 2, GameMain.screenHeight / 2, 0);
    }
}

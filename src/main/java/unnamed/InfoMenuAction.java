package unnamed;

import java.util.Vector;

import main.GameMain;
import main.GameMidlet;

/** The info menu: the player's name, id, level and gold, and the game's page (the hidden link, as stored). */
public final class InfoMenuAction implements Action {
    public void execute() {
        Vector items = new Vector();
        items.addElement(new MenuItem(Labels.menuNames[1][2], new Task() {
            public void execute() {
                // Read when chosen, so the alert shows the values at that moment, not when the
                // menu opened.
                GameMain.showAlert(GameMidlet.player.name + " (" + GameMidlet.player.id + ")\n" + GameState.level
                        + "\n" + Economy.gold);
            }
        }));
        // The stored bytes become text in the platform's default encoding.
        items.addElement(new MenuItem("Trang chủ", new OpenLinkAction(new String(MenuNavigator.encodedBytes))));
        items.addElement(GameMain.cancelItem);
        MenuView.getInstance().show(items, 0);
    }
}

package unnamed;

import main.GameMidlet;

/** Shows the player's name, id, level and gold. */
public final class InfoMenuAction implements Action {
    public void execute() {
        main.GameMain.showAlert(GameMidlet.player.name + " (" + GameMidlet.player.id + ")\n" + GameState.level
                + "\n" + Economy.gold);
    }
}

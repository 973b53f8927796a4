package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameMain;

/**
 * Singleton screen for one farm plot session. currentPlot is the player's own session; frames and
 * inputSequence hold one entry per image the server sends in onPlantUpdate.
 */
public final class FarmScreen extends BaseScreen {
    private static FarmScreen instance;
    private MenuItem mainMenu;
    private MenuItem plantMenu;
    private MenuItem harvestMenu;
    private PlotSession currentPlot = new PlotSession();
    public Image cropImage;
    private int effectX;
    private int effectY;
    public SpriteSheet cursorSprite;
    private Image[] frames;
    private int frameIndex = 0;
    private byte[] inputSequence;
    private long lastInputTime;
    private short effectValue;
    private int countdown;
    private int menuY;
    private int menuX;

    static {
        Static.regClass(56);
        cinitclone();
    }

    /**
     * Created on first use. The constructor loads images, so after clears() the next call rebuilds
     * the screen and loads them again.
     */
    public static FarmScreen getInstance() {
        if (instance == null) {
            instance = new FarmScreen();
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * Action ids match the menus built in the constructor: 0 main, 1 harvest, 2 plant. Case 0
     * refreshes the scene only when the player is in neither state 2 nor 13, the two plot states
     * treated as an open session elsewhere.
     */
    public final void handleAction(int actionId, int param) {
        switch (actionId) {
        case 0:
            if (GameMidlet.player.state != 2 && GameMidlet.player.state != 13) {
                Globals.currentScene().update();
            }
            final Route route;
            (route = Navigator.current()).open((byte) 82);
            route.flush();
            GameMain.redraw();
            // Dropping the menu here is undone by onPlotRemoved and onConnectResult, which set
            // mainMenu back.
            this.currentMenu = null;
            return;
        case 1:
            Navigator.current().go();
            GameMain.redraw();
            return;
        case 2:
            this.consumeAction();
            Navigator.current().go();
            return;
        default:
        }
    }

    /**
     * Both images must load between Assets.select and Assets.clear. Moving a load after clear()
     * would read from a different asset set.
     */
    public FarmScreen() {
        mainMenu = new MenuItem(Settings.mainMenuLabel, 0);
        harvestMenu = new MenuItem(Settings.harvestMenuLabel, 1);
        plantMenu = new MenuItem(Settings.plantMenuLabel, 2);
        this.currentMenu = mainMenu;
        Assets.select(Settings.farmAssetSet);
        cropImage = Assets.loadImage("cucphao");
        cursorSprite = SpriteSheet.load("ca", 14 * Layout.scale,
                14 * Layout.scale);
        Assets.clear();
    }

    /**
     * Steps the player 18 px away along its facing (facing 0 moves left) and 10 px up. It then
     * widens the camera margin to a tenth of the width and drops the player's session from the
     * shared list.
     */
    private void consumeAction() {
        GameMidlet.player.refresh();
        if (GameMidlet.player.facing == 0) {
            GameMidlet.player.x -= 18;
        } else {
            GameMidlet.player.x += 18;
        }
        GameMidlet.player.y -= 10;
        Camera.setMargin(GameMain.screenWidth / 10);
        Globals.sessions.removeElement(currentPlot);
        Globals.currentScene().update();
    }

    /**
     * Places the menu and turns the player toward the chosen tile. menuX is three quarters of the
     * height, capped at height - 70*scale: at height 240 and scale 1 it is 180, capped to 170.
     * menuY is at least 60, or the board's left margin plus 50*scale: with width 240 and 8
     * columns, (240-192)/2+50 = 74. Always returns true.
     */
    public final boolean selectTile(int x, int y) {
        this.menuX = GameMain.screenHeight - GameMain.screenHeight / 4;
        if (this.menuX > GameMain.screenHeight - 70 * Layout.scale) {
            this.menuX = GameMain.screenHeight - 70 * Layout.scale;
        }
        this.menuY = 60;
        if (this.menuY < (GameMain.screenWidth - 24 * GameState.mapWidth) / 2
                + 50 * Layout.scale) {
            this.menuY = (GameMain.screenWidth - 24 * GameState.mapWidth) / 2
                    + 50 * Layout.scale;
        }
        this.frameIndex = 0;
        // The next tile is read, so tileIndex + 1 has to be inside GameState.tiles.
        int tileIndex = GameState.indexAt(x, y);
        // The tile to the right decides which way the player turns
        if (GameState.tiles[tileIndex + 1] == 100 || GameState.tiles[tileIndex + 1] == 16
                || GameState.tiles[tileIndex + 1] == 13) {
            GameMidlet.player.facing = 0;
            // Facing 0 mirrors the menu to the other side of the screen.
            this.menuY = GameMain.screenWidth - this.menuY;
        } else {
            GameMidlet.player.facing = Facing.FORWARD;
        }
        GameMidlet.player.setTarget(x, y);
        final Route route;
        (route = Navigator.current()).open((byte) 86);
        route.flush();
        GameMain.redraw();
        this.activeMenu = this.plantMenu;
        GameMain.flush();
        return true;
    }

    /**
     * countdown starts at 2, so the third tick spent in player state 2 sets the session to state
     * 1. The counter then stays at 0.
     */
    public final void updateTimers() {
        Globals.currentScene().tick();
        if (this.currentPlot.active && !this.currentPlot.finished) {
            // Three seconds without a key record the empty input 0, so the sequence moves on.
            if (this.frameIndex < this.inputSequence.length
                    && System.currentTimeMillis() - this.lastInputTime > 3000L) {
                this.recordInput(0);
            }
            if (GameMidlet.player.state == 2) {
                --this.countdown;
                if (this.countdown < 0) {
                    this.countdown = 0;
                    this.currentPlot.setState(1);
                }
            }
        }
    }

    /**
     * Outside an active, unfinished session every key goes to the scene. Inside one, only the
     * numeric keys 2, 4, 6 and 8 are latched, and all other keys are dropped.
     */
    public final void onKeyPressed(int keyCode) {
        if (!this.currentPlot.active || this.currentPlot.finished) {
            Globals.currentScene().onKey(keyCode);
            return;
        }
        switch (keyCode) {
        case Canvas.KEY_NUM2:
            GameMain.keyStates[2] = true;
            return;
        case Canvas.KEY_NUM4:
            GameMain.keyStates[4] = true;
            return;
        case Canvas.KEY_NUM6:
            GameMain.keyStates[6] = true;
            return;
        case Canvas.KEY_NUM8:
            GameMain.keyStates[8] = true;
        default:
            return;
        }
    }

    /**
     * At most one input per call, checked in the order 2, 4, 6, 8. They map to input codes 2, 1, 3
     * and 4. super.checkKeys runs in every case.
     */
    public final void checkKeys() {
        if (this.currentPlot.active && !this.currentPlot.finished) {
            if (GameMain.isKeyHeld(2)) {
                this.recordInput(2);
            } else if (GameMain.isKeyHeld(4)) {
                this.recordInput(1);
            } else if (GameMain.isKeyHeld(6)) {
                this.recordInput(3);
            } else if (GameMain.isKeyHeld(8)) {
                this.recordInput(4);
            }
        }
        super.checkKeys();
    }

    /**
     * inputSequence must already have been allocated by onPlantUpdate. frameIndex keeps counting
     * past the end, but only in-range slots are written and replayed.
     */
    public final void recordInput(int input) {
        this.lastInputTime = System.currentTimeMillis();
        if (this.frameIndex < this.inputSequence.length) {
            this.inputSequence[this.frameIndex] = (byte) input;
            Replay.record(this.frameIndex, input);
        }
        ++this.frameIndex;
        if (GameMidlet.player.state != 2) {
            this.currentPlot.setState(0);
            this.countdown = 2;
        }
        // Whole sequence entered: send it
        if (this.frameIndex >= this.inputSequence.length) {

            this.currentPlot.setState(0);
            this.currentPlot.finished = true;
            Navigator.current().submit(this.inputSequence);
            GameMain.redraw();
        }
    }

    public final void paintGame(Graphics graphics) {
        Globals.currentScene().paint(graphics);
        GameMain.textRenderer.drawText(graphics,
                Settings.retryLabel + CommandRouter.retryCount, 2, 0, 0);
        // An effectValue of -1 hides the overlay entirely.
        if (this.currentPlot.active && !this.currentPlot.finished
                && this.effectValue != -1) {
            GameMain.drawScene(graphics);
            graphics.translate(-Camera.getInstance().offsetX,
                    -Camera.getInstance().offsetY);
            if (Replay.playing) {
                GameMain.textRenderer.drawText(graphics, Texts.label, this.effectX,
                        this.effectY * Layout.scale, 0);
            } else {
                graphics.setColor(8575990);
                // The frame box is drawn only while inputs remain. The fill colour changes once
                // more than 50 ms have passed since the last input.
                if (this.frames != null && this.frameIndex < this.frames.length) {
                    if (System.currentTimeMillis() - this.lastInputTime > 50L) {
                        graphics.setColor(1423411);
                    } else {
                        graphics.setColor(15612731);
                    }
                    graphics.fillRoundRect(this.effectX - 1,
                            this.effectY * Layout.scale - 1,
                            this.frames[this.frameIndex].getWidth() + 2,
                            this.frames[this.frameIndex].getHeight() + 2, 5, 5);
                    graphics.drawImage(this.frames[this.frameIndex], this.effectX,
                            this.effectY * Layout.scale, 0);
                }
            }
        }
        super.paintGame(graphics);
    }

    /**
     * Any existing session for the plot is replaced. Only the player's own plot becomes
     * currentPlot. Only a plot in state 2 is attached. For other states the method stores the plot,
     * and for other players the remote flag, and returns.
     */
    public final void openPlot(int plotId) {
        Actor plot;
        if ((plot = GameState.plotAt(plotId)) != null) {
            PlotSession session;
            if ((session = findPlot(plot.id)) != null) {
                Globals.sessions.removeElement(session);
            }
            session = new PlotSession();
            if (plot.id == GameMidlet.player.id) {
                GameMain.clearSelection();
                this.currentPlot = session;
            } else {
                session = new PlotSession();
            }
            Globals.sessions.addElement(session);
            if (plot.state != 2) {
                session.plot = plot;
                if (plot.id != GameMidlet.player.id) {
                    session.remote = true;
                }
                return;
            }
            session.attach(plot);
        }
    }

    /**
     * Ignored if CommandRouter consumes the result, if there is no session or slots is 0, or if
     * the session is already active. Only plots in state 13 or 2 start, and both end up in state
     * 2.
     */
    public final void onPlantUpdate(int plotId, int itemId, short flag, byte[][] imageData) {
        PlotSession session;
        if (CommandRouter.applyItemResult(this,
                session = findPlot(plotId), itemId, flag)) {
            return;
        } else if (session == null || session.slots == 0) {
            return;
        } else if (session.plot.state == 13 || session.plot.state == 2) {
            if (!session.active) {
                session.active = true;
                session.setState(0);
                session.plot.state = 2;
                session.itemId = itemId;
                if (flag != -1) {
                    GameMain.showFloatingText(Settings.plantingText,
                            session.plot.x, session.plot.y - 60, 1, -1);
                }
                // Only the player's own plot gets an input sequence, one byte per image. The
                // effect sits 30 px above the second-to-last step, so currentPlot needs stepCount
                // >= 2.
                if (plotId == GameMidlet.player.id) {
                    this.lastInputTime = System.currentTimeMillis();
                    this.frameIndex = 0;
                    this.countdown = 2;
                    this.frames = new Image[imageData.length];
                    this.inputSequence = new byte[imageData.length];
                    for (int i = 0; i < this.frames.length; ++i) {
                        this.frames[i] = Storage.decodeImage(imageData[i]);
                    }
                    this.effectValue = flag;
                    this.effectX = this.currentPlot.steps[this.currentPlot.stepCount
                            - 2].x;
                    this.effectY = this.currentPlot.steps[this.currentPlot.stepCount
                            - 2].y
                            - 30;
                    Replay.load(imageData);
                    // flag -1 hides the overlay and feeds one input at once. With a single image
                    // this finishes and submits straight away.
                    if (flag == -1) {
                        this.recordInput(0);
                    }
                }
            }
        }
    }

    /**
     * A negative itemId shows the failure text. For the player's own plot the harvest menu is
     * shown and action 1 runs. A plot not in state 2 or 13 just loses its session.
     */
    public final void onHarvestUpdate(int id, int itemId) {
        PlotSession session;
        if ((session = findPlot(id)) != null) {
            if (session.plot.state == 2 || session.plot.state == 13) {
                if (itemId < 0) {
                    GameMain.showFloatingText(Settings.failedText,
                            session.plot.x, session.plot.y - 60, 1, -1);
                }
                CommandRouter.onSelection(id, itemId);
                session.itemId = itemId;
                session.finished = true;
                session.setState(0);
                if (session.plot.id == GameMidlet.player.id) {
                    this.activeMenu = this.harvestMenu;
                    GameMain.clearSelection();
                    this.handleAction(1, 0);
                    return;
                }
            } else {
                Globals.sessions.removeElement(session);
            }
        }
    }

    /**
     * Returns the first session whose plot id matches, or null. Every session in the list must
     * have a non-null plot.
     */
    public static PlotSession findPlot(int plotId) {
        for (int n = 0; n < Globals.sessions.size(); n++) {
            PlotSession session;
            if ((session = (PlotSession) Globals.sessions.elementAt(n)).plot.id == plotId) {
                return session;
            }
        }
        return null;
    }

    /**
     * For the player, menus reset to main and plant, and action 0 runs only when a session
     * existed. A known crop (itemId > 0) shows its frame, scaled by Layout.scale, 50 px above the
     * plot's bottom edge. The session is removed either way.
     */
    public final void onPlotRemoved(int plotId) {
        PlotSession session = findPlot(plotId);

        if (plotId == GameMidlet.player.id) {
            this.currentMenu = this.mainMenu;
            this.activeMenu = this.plantMenu;
            GameMain.clearSelection();
            if (session != null) {
                this.handleAction(0, 0);
            }
        }
        if (session != null) {
            ItemDef crop;
            if (session.itemId > 0
                    && (crop = (CropDef) Catalog.unitInfo((short) session.itemId)) != null) {
                FrameDef frame;
                Image img = Image
                        .createImage(
                                Catalog.unitInfo((frame = Catalog.frameDefs[crop.frameIndex]).imageId).image,
                                frame.srcX * Layout.scale,
                                frame.srcY * Layout.scale,
                                frame.width * Layout.scale,
                                frame.height * Layout.scale, 0);
                GameMain.spawnEffect(1, session.plot.x, session.plot.y
                        + session.plot.height - 50, img, -1);
            }
            Globals.sessions.removeElement(session);
        }
    }

    /**
     * On success the camera margin is a third of the width; consumeAction sets it to a tenth. On
     * failure the message is shown in a dialog and nothing else changes.
     */
    public final void onConnectResult(boolean success, String message) {
        if (success) {
            this.currentPlot.reset();
            this.currentMenu = this.mainMenu;
            this.resetScreen();
            Camera.setMargin(GameMain.screenWidth / 3);
            GameMain.clearSelection();
            this.handleAction(0, 0);
        } else {
            GameMain.showDialog(message, 0, this);
        }
    }

    /**
     * Only id 0 does anything; other ids are ignored.
     */
    public final void handleSecondaryAction(int actionId) {
        switch (actionId) {
        case 0:
            this.consumeAction();
            return;
        default:
        }
    }

    public final void onIgnoredEvent(int eventA, int eventB) {
    }

    public static void cinitclone() {
    }

    /**
     * The next getInstance builds a new screen.
     */
    public static void clears() {
        instance = null;
    }
}

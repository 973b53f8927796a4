package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.StreamConnection;

import main.GameMain;
import main.GameMidlet;

/**
 * The one connection to the game server, opened through lib.Connector at Settings.serverUrl. It
 * writes one text line per command, and its reader thread applies each line the server sends.
 */
public final class NetworkSender implements Runnable {
    /**
     * Replaced by a new object after clears(), so callers should not keep the old one.
     */
    private static NetworkSender instance;
    private StreamConnection connection;
    private OutputStream out;
    private InputStream in;

    static {
        Static.regClass(140);
        cinitclone();
    }

    public static NetworkSender instance() {
        if (instance == null) instance = new NetworkSender();
        return instance;
    }

    /** Opens the connection and starts the reader, unless it is open. False when it cannot be opened. */
    public synchronized boolean connect() {
        // Already open: nothing to do. Calls from every sender go through here.
        if (connection != null) return true;
        try {
            connection = (StreamConnection) lib.Connector.open(Settings.serverUrl);
            out = connection.openOutputStream();
            in = connection.openInputStream();
            // The reader thread uses the stream stored in this connection's in field.
            new Thread(this).start();
            return true;
        } catch (Exception e) {
            // Clears the half-opened fields, so the next call tries again from the start.
            close();
            GameMain.showMessage(Labels.errorLabels[1]);
            return false;
        }
    }

    public synchronized void close() {
        try {
            if (connection != null) connection.close();
        } catch (Exception e) {
        }
        connection = null;
        out = null;
        in = null;
    }

    /** Writes one command line, connecting first when needed. */
    public synchronized void line(String text) {
        // The first command sent opens the connection, and so does any command after a drop.
        if (!connect()) return;
        try {
            out.write((text + "\n").getBytes("UTF-8"));
            out.flush();
        } catch (Exception e) {
            // A failed write drops the connection; the next line reconnects.
            close();
            GameMain.showMessage(Labels.errorLabels[1]);
        }
    }

    public void run() {
        // Keeps its own stream, so ended() can tell whether a newer connection has replaced it.
        InputStream input = in;
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            int c;
            // Reads byte by byte and decodes only whole lines, so a UTF-8 character split across
            // reads stays intact.
            while ((c = input.read()) != -1) {
                if (c != '\n') {
                    bytes.write(c);
                    continue;
                }
                String text = new String(bytes.toByteArray(), "UTF-8");
                bytes.reset();
                // A line that cannot be applied is logged and skipped; reading goes on.
                try {
                    handle(text);
                } catch (RuntimeException e) {
                    Logger.log(text);
                }
            }
        } catch (Exception e) {
        }
        // Reached at end of stream and on read errors alike.
        ended(input);
    }

    /** Closes the connection whose reader ended, unless a newer one replaced it. */
    private synchronized void ended(InputStream input) {
        // connect() has already opened a newer connection; closing now would drop that one.
        if (in != input) return;
        close();
        // A dropped connection logs in again while auto login is on.
        if (autologin.islogin) Credentials.instance().reconnect();
    }

    /** The numbers from w[from] on, up to the first word that is not one. */
    private static int[] ints(String[] w, int from) {
        // For "ITEM 5 2 3 0 Rice" from 1 this gives {5, 2, 3, 0}. An empty word also ends the run.
        int n = from;
        while (n < w.length && w[n].length() > 0 && "-0123456789".indexOf(w[n].charAt(0)) != -1) n++;
        int[] v = new int[n - from];
        for (int i = 0; i < v.length; i++) v[i] = Integer.parseInt(w[from + i]);
        return v;
    }

    /** Applies one line from the server (the protocol is in the server stand-in's comment). */
    static void handle(String text) {
        String[] w = Tools.split(text, " ");
        String op = w[0];
        // Everything after the first word: "MSG hello world" gives "hello world", and a lone "ACK"
        // gives "".
        String rest = text.length() > op.length() ? text.substring(op.length() + 1) : "";
        if (op.equals("ERR") || op.equals("MSG")) {
            // Texts that CommandRouter handles, such as awaited replies, are not shown.
            if (!CommandRouter.handleCommand(rest)) GameMain.showMessage(rest);
        } else if (op.equals("STATE")) {
            GameState.current = Integer.parseInt(w[1]);
            if (w.length > 2) GameState.level = Integer.parseInt(w[2]);
            // In state 23 the server names the world that the auto task ticks.
            if (w.length > 3 && GameState.current == 23) AutoTask.worldId = Integer.parseInt(w[3]);
            GameMain.redraw();
        } else if (op.equals("PLAYER")) {
            // A new player resets the actor list to that player alone.
            GameMidlet.player = new Actor(Integer.parseInt(w[1]), w[2]);
            GameState.actors.removeAllElements();
            GameState.actors.addElement(GameMidlet.player);
        } else if (op.equals("ITEM")) {
            int[] v = ints(w, 1);
            // Items with growing hours are crops.
            ItemDef d = v[3] > 0 ? new CropDef() : new ItemDef();
            d.id = v[0];
            d.category = v[1];
            d.typeId = v[2];
            d.hours = v[3];
            d.name = w.length > 5 ? w[5] : "";
            Catalog.items.addElement(d);
        } else if (op.equals("SALE")) {
            ActionItem a = new ActionItem();
            a.id = (short) Integer.parseInt(w[1]);
            a.amounts[0] = Integer.parseInt(w[2]);
            Catalog.actionItems.addElement(a);
        } else if (op.equals("REQ")) {
            Requirement r = new Requirement();
            r.unitTypes = ints(Tools.split(w[1], ","), 0);
            r.minLevels = ints(Tools.split(w[2], ","), 0);
            Catalog.requirements.addElement(r);
        } else if (op.equals("VILLAGE")) {
            int[] v = ints(w, 1);
            Village.villageId = v[0];
            GameState.mapWidth = v[1];
            GameState.mapHeight = v[2];
            Village.pendingSlot = (short) v[3];
            Village.pendingCount = v[4];
            Village.units.removeAllElements();
            Village.buildings.removeAllElements();
            Village.structures.removeAllElements();
            // Width times height tiles, for example 10 by 8 gives 80. They stay zero until TILES
            // or UNIT lines fill them.
            GameState.tiles = new short[v[1] * v[2]];
            Camera.getInstance().target = GameMidlet.player;
            Camera.getInstance().updateBounds(Village.villageId);
        } else if (op.equals("TILES")) {
            int[] v = ints(Tools.split(w[1], ","), 0);
            // Values beyond the map's tile count are ignored.
            for (int i = 0; i < v.length && i < GameState.tiles.length; i++) GameState.tiles[i] = (short) v[i];
        } else if (op.equals("UNIT")) {
            unit(ints(w, 1));
        } else if (op.equals("STRUCT")) {
            structure(ints(w, 1), w[w.length - 1]);
        } else if (op.equals("LIST")) {
            Vector list = new Vector();
            int[] v = ints(Tools.split(w[1], ","), 0);
            for (int i = 0; i < v.length; i++) {
                ListEntry e = new ListEntry();
                e.itemId = v[i];
                list.addElement(e);
            }
            GameMidlet.pendingList = list;
            // The list ends both kinds of wait.
            TimedActionTask.waiting = false;
            TimedActionTask.waitingAlt = false;
        } else if (op.equals("ACK")) {
            PendingFlags.ack(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
            // Only while a group session is tracking; confirmations are keyed by the item id in
            // the ACK.
            if (GroupSession.tracking && w[1].equals("USE")) GroupSession.confirmed.put(Integer.valueOf(w[2]), w[2]);
        } else if (op.equals("ACTOR")) {
            int[] v = ints(w, 1);
            Actor a = GameState.plotAt(v[0]);
            // Actors not seen before are added; known ones are updated in place.
            if (a == null) GameState.actors.addElement(a = new Actor(v[0], w.length > 5 ? w[5] : ""));
            a.state = v[1];
            a.x = v[2];
            a.y = v[3];
        } else if (op.equals("PLOTOPEN")) {
            FarmScreen.getInstance().openPlot(Integer.parseInt(w[1]));
            // Switches to the farm screen only for the player's own plot.
            if (Integer.parseInt(w[1]) == GameMidlet.player.id) GameMain.currentScreen = FarmScreen.getInstance();
        } else if (op.equals("PLANT")) {
            String[] hex = Tools.split(w[4], ",");
            byte[][] images = new byte[hex.length][];
            for (int i = 0; i < hex.length; i++) images[i] = bytes(hex[i]);
            FarmScreen.getInstance().onPlantUpdate(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Short.parseShort(w[3]), images);
        } else if (op.equals("HARVEST")) {
            FarmScreen.getInstance().onHarvestUpdate(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
        } else if (op.equals("PLOTGONE")) {
            FarmScreen.getInstance().onPlotRemoved(Integer.parseInt(w[1]));
        } else if (op.equals("CONNECT")) {
            // The words after the 0 or 1 flag are the message text.
            FarmScreen.getInstance().onConnectResult(w[1].equals("1"), rest.substring(w[1].length()).trim());
        } else if (op.equals("GROUP")) {
            CommandRouter.pendingId = Integer.parseInt(w[1]);
        } else if (op.equals("FRAME")) {
            FrameDef f = new FrameDef();
            f.imageId = Integer.parseInt(w[1]);
            f.srcX = Integer.parseInt(w[2]);
            f.srcY = Integer.parseInt(w[3]);
            f.width = Integer.parseInt(w[4]);
            f.height = Integer.parseInt(w[5]);
            // Grows the array by one per frame, so a frame's index is its order of arrival.
            FrameDef[] all = new FrameDef[Catalog.frameDefs.length + 1];
            System.arraycopy(Catalog.frameDefs, 0, all, 0, Catalog.frameDefs.length);
            all[Catalog.frameDefs.length] = f;
            Catalog.frameDefs = all;
            Catalog.unitInfo(f.imageId).image = Storage.decodeImage(bytes(w[6]));
        }
        // Every line redraws, even unknown ones, and STATE redraws twice.
        GameMain.redraw();
    }

    /** The bytes written as hex digits, two a byte. */
    private static byte[] bytes(String hex) {
        // "0aff" gives {10, -1}. A trailing odd digit is dropped.
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** UNIT index status tier tile col row catalogId ageMinutes progress ready primary secondary repair upgrade */
    private static void unit(int[] v) {
        Vector units = Village.units;
        while (units.size() <= v[0]) units.addElement(new Unit());
        Unit u = (Unit) units.elementAt(v[0]);
        u.status = v[1];
        u.tier = v[2];
        u.tile = v[3];
        u.col = v[4];
        u.row = v[5];
        u.catalogId = v[6];
        u.ageMinutes = v[7];
        u.progress = v[8];
        u.ready = v[9] != 0;
        u.readyPrimary = v[10] != 0;
        u.readySecondary = v[11] != 0;
        u.needsRepair = v[12] != 0;
        u.needsUpgrade = v[13] != 0;
        int at = u.row * GameState.mapWidth + u.col;
        // Writes the unit's tile into the map, skipping positions outside it.
        if (at >= 0 && at < GameState.tiles.length) GameState.tiles[at] = (short) u.tile;
    }

    /** STRUCT id type count level ageMinutes progress flagged collect feed pendingAction x y label */
    private static void structure(int[] v, String label) {
        Structure s = (Structure) Village.findBuildingById(v[0]);
        if (s == null) {
            s = new Structure();
            Village.buildings.addElement(s);
            // Types below 50 are also listed as structures; each building is added once, on its
            // first line.
            if (v[1] < 50) Village.structures.addElement(s);
        }
        s.id = v[0];
        s.type = v[1];
        s.count = v[2];
        s.level = v[3];
        s.ageMinutes = v[4];
        s.progress = v[5];
        s.flagged = v[6] != 0;
        s.pendingActions[0] = v[7] != 0;
        s.pendingActions[1] = v[8] != 0;
        s.pendingAction = v[9];
        s.x = v[10];
        s.y = v[11];
        // The label is the last word of the line, so it is a single word.
        s.label = label;
    }

    public void login(String user, String password) {
        line("LOGIN " + user + " " + password);
    }

    /** A unit action (codes 100, 111, 123, 124) or a structure action (other codes). */
    public void sendBuild(int village, int target, int code) {
        line("ACT " + village + " " + target + " " + code);
    }

    /** Plants an item on a unit; -1 clears it. */
    public void send(int village, int unit, int item) {
        line("ASSIGN " + village + " " + unit + " " + item);
    }

    public void send(int village, int unit) {
        line("REPAIR " + village + " " + unit);
    }

    public void send(int village, byte structure) {
        line("SELL " + village + " " + structure);
    }

    public void cancelUnit(int village, int unit) {
        line("CANCEL " + village + " " + unit);
    }

    /** Uses or sells an item: mode 1 from stock, 2 buying first. */
    public void send(short item, byte quantity, int mode) {
        line("USE " + item + " " + quantity + " " + mode);
    }

    public void send(ActionItem item, int mode) {
        send(item.id, (byte) 1, mode);
    }

    public void sendStage(int stage) {
        line("STAGE " + stage);
    }

    public void sendStructure(int village, int structure) {
        line("TEND " + village + " " + structure);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // Drops the singleton too, so the next use opens a fresh connection.
        if (instance != null) instance.close();
        instance = null;
    }
}

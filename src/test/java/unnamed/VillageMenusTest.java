package unnamed;

import static main.GameMidletTest.choose;
import static main.GameMidletTest.labels;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;

import game.server.GameServer;
import lib.Emulator;
import main.GameMain;
import main.GameMidletTest;

/** The home menu and its yard, field and farm menus, from the town, against the server stand-in. */
public class VillageMenusTest {
    static GameServer server;

    /** Logs in against a new server with this world and goes to the town (where a walk would lead). */
    void home(String world, boolean silent) throws Exception {
        // Port 0 takes a free port, so tests never collide on one. Silent makes the server
        // acknowledge no command.
        server = GameServer.start(0, world, silent);
        System.setProperty("game.server", "socket://127.0.0.1:" + server.port());
        GameMidletTest.launch();
        GameMidletTest.login("nongdan", "123456");
        // At login the server sends STATE -1 last, after the catalog, the village, its units and
        // its structures.
        Emulator.waitFor(() -> GameState.current == -1);
        // Drops the login lines so that each test's asserts see only what its own menus send.
        server.received.clear();
        // The server answers RUN 9 with STATE 11.
        Commands.instance().run(9);
        Emulator.waitFor(() -> GameState.current == 11);
    }

    void home() throws Exception {
        home("stubs/game/world.txt", false);
    }

    @After
    public void stop() throws Exception {
        // Only the listening socket closes. The next test starts its own server on a new port.
        server.close();
    }

    /** The commands the server received that start with op, joined by "|". */
    static String sent(String op) {
        StringBuffer sb = new StringBuffer();
        // The server's reading thread appends to this list. toArray takes a snapshot under the
        // list's lock, so the loop never races those appends.
        Object[] lines = server.received.toArray();
        for (int i = 0; i < lines.length; i++) {
            // The trailing space keeps one op from matching a longer one that starts with it, as
            // ACT would match ACTOR.
            if (((String) lines[i]).startsWith(op + " ")) sb.append(sb.length() == 0 ? "" : "|").append(lines[i]);
        }
        return sb.toString();
    }

    /** The commands with op that the server received are these, once it has read them. */
    static void assertSent(String op, String expected) throws Exception {
        // The server records lines on its own thread, so this polls every 20 ms for up to 3 s. On
        // timeout the assert below fails with what did arrive.
        for (long end = System.currentTimeMillis() + 3000; !expected.equals(sent(op)) && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
        }
        assertEquals(expected, sent(op));
    }

    /** From the town: the home menu, then its menu, then the entry, with the message line cleared. */
    static void open(String menu, String entry) throws Exception {
        // Cleared so that a wait for a message cannot match one left by an earlier step, as when
        // two tasks end in the same text.
        GameMain.message = null;
        choose("Về nhà");
        choose(menu);
        choose(entry);
    }

    static void close() throws Exception {
        Emulator.key('0');
        Emulator.waitFor(() -> GameMain.menu == null);
    }

    static Unit unit(int i) {
        return (Unit) Village.units.elementAt(i);
    }

    static Structure plot(int i) {
        return (Structure) Village.structures.elementAt(i);
    }

    static void waitForMessage(String text) throws Exception {
        Emulator.waitFor(() -> text.equals(GameMain.message));
    }

    @Test
    public void homeMenuOpensTheYardFieldFarmListAndMore() throws Exception {
        home();
        choose("Về nhà");
        assertEquals("Sân nhà|Ruộng|Nông trại|Danh sách|Thêm", labels());
        choose("Sân nhà");
        assertEquals("Chăm sóc|Thu hoạch|Quay lại", labels());
        choose("Quay lại");
        choose("Về nhà");
        choose("Ruộng");
        assertEquals("Trồng hết|Chăm sóc|Thu hoạch|Hủy chờ|Thoát", labels());
        close();
        choose("Về nhà");
        choose("Nông trại");
        assertEquals("Vào nông trại|Làm đất|Chăm sóc|Gieo hạt|Hủy chờ|Gieo hết", labels());
        close();
        choose("Về nhà");
        choose("Danh sách");
        assertEquals("Ruộng_1(1)|Ruộng_2(1)|Chuồng_gà(1)|Lúa(5)|Ngô(2)|Quay lại", labels());
        choose("Chuồng_gà(1)");
        // The server echoes SAY text as "MSG nongdan: text", so this message shows the entry was
        // sent.
        waitForMessage("nongdan: Chuồng_gà");
        choose("Về nhà");
        choose("Thêm");
        assertEquals(Labels.captions[1] + "|Chuyển NV|Quay lại", labels());
    }

    @Test
    public void plowingResetsTheMapThenTheChosenSeedIsPlantedOnEveryFreeUnit() throws Exception {
        home();
        open("Nông trại", "Làm đất");
        assertEquals("Bạn có chắc muốn làm đất?\n(Cây cũ sẽ bị phá nếu có)", GameMain.menuTitle);
        choose(Texts.buttonLabels[0]);
        Emulator.waitFor(() -> "Đã làm đất xong! Gieo hạt luôn?".equals(GameMain.menuTitle));
        Emulator.waitFor(() -> unit(0).status == 6 && unit(1).status == 6);
        assertSent("ASSIGN", "ASSIGN 1 0 -1|ASSIGN 1 1 -1");
        // On ASSIGN -1 the server gives a unit tile 120 if its second field is 2, else 34. The map
        // tile under each unit must match its own tile.
        int[] tiles = {34, 34, 120, 34};
        for (int i = 0; i < 4; i++) {
            assertEquals(tiles[i], unit(i).tile);
            assertEquals(tiles[i], GameState.tiles[unit(i).row * GameState.mapWidth + unit(i).col]);
            assertEquals(-1, unit(i).catalogId);
        }
        // Only the planting lines should count in the check below.
        server.received.clear();
        choose(Texts.buttonLabels[0]);
        assertEquals("Lúa(5)|Ngô(2)", labels());
        choose("Lúa(5)");
        waitForMessage(Labels.stageLabels[1][2]);
        assertSent("ASSIGN", "ASSIGN 1 0 111|ASSIGN 1 1 111|ASSIGN 1 2 111|ASSIGN 1 3 111");
        // The seed count drops by one per planted unit. Lúa(5) less four ASSIGN 111 lines leaves
        // 1.
        Emulator.waitFor(() -> Village.findBuilding(111).count == 1);
        for (int i = 0; i < 4; i++) assertEquals(111, unit(i).catalogId);
    }

    @Test
    public void batchActionsOfferTheCancelOfQueuedUnitsThenFindNothingReady() throws Exception {
        home();
        open("Nông trại", "Chăm sóc");
        Emulator.waitFor(() -> Labels.statusLabels[2].equals(GameMain.menuTitle));
        assertSent("ACT", "ACT 1 0 123");
        assertFalse(FarmMenuBuilder.initialized);
        choose(Labels.dialogLabels[1]);
        Emulator.waitFor(() -> Labels.stageLabels[1][4].equals(GameMain.menuTitle));
        assertSent("CANCEL", "CANCEL 1 1");
        assertEquals(6, unit(1).status);
        choose(Labels.dialogLabels[2]);
        open("Nông trại", "Chăm sóc");
        waitForMessage(Labels.statusLabels[0]);
        open("Nông trại", "Hủy chờ");
        waitForMessage(Labels.statusLabels[3]);
        open("Nông trại", "Gieo hạt");
        choose("Ngô(2)");
        waitForMessage(Labels.stageLabels[1][2]);
        assertSent("ASSIGN", "ASSIGN 1 1 112|ASSIGN 1 2 112|ASSIGN 1 3 112");
        open("Nông trại", "Gieo hạt");
        choose("Lúa(5)");
        waitForMessage(Labels.statusLabels[4]);
        open("Nông trại", "Vào nông trại");
        Emulator.waitFor(() -> GameState.current == 24);
    }

    @Test
    public void fieldMenuTreatsHarvestsCancelsAndExits() throws Exception {
        home();
        open("Ruộng", "Chăm sóc");
        waitForMessage(Texts.messages[0][1]);
        assertSent("ACT", "ACT 1 0 121|ACT 1 0 120");
        Bubble bubble = plot(0).bubble;
        assertEquals("Tưới, Bón", bubble.text);
        assertEquals(20, bubble.x);
        assertEquals(55, bubble.y);
        Emulator.waitFor(() -> plot(0).bubble == null);
        open("Ruộng", "Thu hoạch");
        waitForMessage(Texts.messages[0][4]);
        // ACT 122 makes the server set the plot's sixth field to 100, which is read here as
        // progress.
        assertEquals(100, plot(0).progress);
        open("Ruộng", "Trồng hết");
        assertEquals("Lúa(5)|Ngô(2)", labels());
        close();
        open("Ruộng", "Hủy chờ");
        Emulator.waitFor(() -> Labels.stageLabels[1][4].equals(GameMain.menuTitle));
        choose(Labels.dialogLabels[2]);
        open("Ruộng", "Thoát");
        Emulator.waitFor(() -> Emulator.current() instanceof javax.microedition.lcdui.List);
    }

    @Test
    public void yardMenuTreatsAndHarvests() throws Exception {
        home();
        open("Sân nhà", "Chăm sóc");
        waitForMessage(Texts.messages[0][1]);
        open("Sân nhà", "Thu hoạch");
        waitForMessage(Texts.messages[0][4]);
        assertSent("ACT", "ACT 1 0 121|ACT 1 0 120|ACT 1 0 122");
    }

    /** A world with no queued unit, units and plots that each task picks, and a plot that none picks. */
    static String world() throws Exception {
        File world = File.createTempFile("world", ".txt");
        world.deleteOnExit();
        FileOutputStream out = new FileOutputStream(world);
        // As the server parses them, a unit takes 13 ints, and a struct takes 12 ints and then its
        // label.
        out.write(("account nongdan 123456 7\nvillage 1 4 1 0 0\ntiles 37,123,34,37\n"
                + "unit 2 1 37 0 0 111 10 50 0 0 1 0 0\n"      // growing, secondary ready
                + "unit 7 2 123 1 0 113 10 50 1 1 1 0 0\n"     // idle with an old job, ready
                + "unit 0 1 34 2 0 -1 0 0 0 1 0 0 0\n"         // growing, no job, primary ready
                + "unit 4 1 37 3 0 112 10 50 0 0 0 0 0\n"      // growing, nothing ready
                + "struct 0 10 1 1 0 50 0 0 1 0 10 60 A\n"     // below 100, wants feeding
                + "struct 1 10 1 1 0 100 0 1 0 0 30 60 B\n"    // done, wants collecting
                + "struct 2 60 1 1 0 0 0 1 1 0 50 60 C\n"      // not a field plot
                + "struct 111 111 9 0 0 0 0 0 0 0 0 0 Lúa\n").getBytes("UTF-8"));
        out.close();
        return world.getPath();
    }

    /** Which units and plots each task picks, and the tiles that plowing and planting give. */
    @Test
    public void eachTaskPicksItsUnitsAndPlots() throws Exception {
        home(world(), false);
        open("Nông trại", "Chăm sóc");
        waitForMessage(Labels.stageLabels[1][3]);
        assertSent("ACT", "ACT 1 0 124|ACT 1 2 123");
        open("Nông trại", "Gieo hạt");
        // The struct line "111 111 9" is listed as Lúa(9), since its third field is the seed
        // count.
        choose("Lúa(9)");
        waitForMessage(Labels.stageLabels[1][2]);
        // Unit 1 still holds 113 in its sixth field, so it is cleared with -1 before it is
        // planted.
        assertSent("ASSIGN", "ASSIGN 1 1 -1|ASSIGN 1 1 111|ASSIGN 1 2 111");
        // GameState.tiles[1] is unit 1's tile. Its second field is 2, so clearing turns its 123
        // into 120.
        assertEquals(120, GameState.tiles[1]);
        open("Ruộng", "Chăm sóc");
        waitForMessage(Texts.messages[0][1]);
        // Plot 0 has 1 in its ninth field and plot 1 has 1 in its eighth. The harvest check below
        // shows them as ACT 1 0 120 and ACT 1 1 121.
        assertEquals("Bón", plot(0).bubble.text);
        assertEquals("Tưới", plot(1).bubble.text);
        // Of the four STRUCT lines, only plots 0 and 1 end up in Village.structures.
        assertEquals(2, Village.structures.size());
        open("Ruộng", "Thu hoạch");
        waitForMessage(Texts.messages[0][4]);
        assertSent("ACT", "ACT 1 0 124|ACT 1 2 123|ACT 1 0 120|ACT 1 1 121|ACT 1 0 122");
    }

    /** Each wait that times out ends in the retry, and leaves confirmations to the reader again. */
    @Test
    public void aSilentServerEndsInTheRetryAfter20Seconds() throws Exception {
        // A silent server answers login and moves but sends no ACK, so every wait runs out.
        home(world(), true);
        open("Nông trại", "Chăm sóc");
        open("Ruộng", "Thu hoạch");
        // This waits longer than the 20 s timeout named in the test.
        Emulator.waitFor(25000, () -> Texts.titleLabels[1].equals(GameMain.menuTitle));
        assertTrue(((MenuItem) GameMain.menu.elementAt(0)).action instanceof RetryAction);
        assertSent("ACT", "ACT 1 0 124|ACT 1 2 123|ACT 1 0 122");
        assertFalse(FarmMenuBuilder.initialized || FieldMenuBuilder.initialized);
        close();
        open("Nông trại", "Gieo hạt");
        choose("Lúa(9)");
        open("Ruộng", "Chăm sóc");
        Emulator.waitFor(25000, () -> Texts.titleLabels[1].equals(GameMain.menuTitle));
        // All three ASSIGN lines still go out even though no ACK comes back.
        assertSent("ASSIGN", "ASSIGN 1 1 -1|ASSIGN 1 1 111|ASSIGN 1 2 111");
        assertFalse(FarmMenuBuilder.initialized || FieldMenuBuilder.initialized);
    }
}

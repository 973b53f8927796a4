package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import game.server.GameServer;
import lib.Emulator;
import main.GameMain;
import main.GameMidletTest;

/** The plot screen, the camera and the server's texts, in the game as the launcher starts it. */
public class PlotScreenTest {
    /**
     * One server for the whole class; a test that needs a server of its own starts and closes it
     * itself.
     */
    static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which port() then reports.
        server = GameServer.start(0, "stubs/game/world.txt", false);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    /** Launches the game against s and logs in nongdan (player 7). */
    static void start(GameServer s) throws Exception {
        // This is set before launch so the game connects to this server.
        System.setProperty("game.server", "socket://127.0.0.1:" + s.port());
        GameMidletTest.launch();
        GameMidletTest.login("nongdan", "123456");
        // State -1 is what the game reaches after login; tests wait for it before navigating.
        Emulator.waitFor(() -> GameState.current == -1);
    }

    /** Waits until the server received the line at least times times. */
    static void received(GameServer s, String line, int times) throws Exception {
        // Lines are counted exactly, so a test can wait for a line to be sent again.
        Emulator.waitFor(() -> java.util.Collections.frequency(s.received, line) >= times);
    }

    /**
     * Reads a private field through reflection; o is null for a static field.
     */
    static Object field(Object o, Class c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static int frameIndex() throws Exception {
        // The index grows by one for each key the plot takes.
        return ((Integer) field(FarmScreen.getInstance(), FarmScreen.class, "frameIndex")).intValue();
    }

    /** The colour the canvas paints at x, y of the screen. */
    static int pixel(int x, int y) {
        // Each call paints a fresh frame off screen, so the pixel shows the current state; the
        // mask drops the alpha byte.
        Image img = Image.createImage(GameMain.screenWidth, GameMain.screenHeight);
        GameMain.canvas.PAINT(img.getGraphics());
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void aPlotTakesTheKeysThenHarvestsAndGoes() throws Exception {
        start(server);
        Commands.instance().run(9);
        Emulator.waitFor(() -> GameState.current == 11);
        GameMidletTest.choose("Về nhà");
        GameMidletTest.choose("Nông trại");
        GameMidletTest.choose("Vào nông trại");
        Emulator.waitFor(() -> FarmScreen.findPlot(7) != null && Settings.plantingText.equals(GameMain.message));
        assertSame(FarmScreen.getInstance(), GameMain.currentScreen);
        Camera camera = Camera.getInstance();
        int[] at = new int[2];
        // The camera counts as settled when its offsets stay the same across a 300 ms pause. "at"
        // starts at 0, 0, so a camera already resting there passes on the first poll.
        Emulator.waitFor(() -> {
            boolean still = at[0] == camera.offsetX && at[1] == camera.offsetY;
            at[0] = camera.offsetX;
            at[1] = camera.offsetY;
            Thread.sleep(300);
            return still;
        });
        // the frame box (16 px images from the server) sits 30 px above the player at 100, 80
        int x = 100 + 8 - camera.offsetX, y = 50 + 8 - camera.offsetY;
        // Frame 0 paints 0x606060 at the centre of the box, and frame 1 paints 0x303030.
        assertEquals(0x606060, pixel(x, y));
        Emulator.key('2');
        Emulator.waitFor(() -> frameIndex() == 1);
        assertEquals(0x303030, pixel(x, y));
        Emulator.key('4');
        Emulator.waitFor(() -> frameIndex() == 2);
        Emulator.key('6');
        Emulator.waitFor(() -> frameIndex() == 3);
        Emulator.key('8');
        // The fourth key completes the input, so the submit goes out without waiting for the
        // timeout.
        received(server, "SUBMIT 2,1,3,4", 1);
        // HARVEST 7 111: the harvest menu's action, then PLOTGONE 7: the crop's effect
        received(server, "PLOT go", 1);
        Emulator.waitFor(() -> FarmScreen.findPlot(7) == null);
        assertNotNull(field(null, GameMain.class, "effect"));
        assertEquals(Settings.plantMenuLabel, FarmScreen.getInstance().activeMenu.label);

        // Reopening the plot starts a second round of input.
        Navigator.instance().navigate(24, 0);
        Emulator.waitFor(() -> FarmScreen.findPlot(7) != null && FarmScreen.findPlot(7).active);
        for (int i = 1; i <= 3; i++) {
            Emulator.key('8');
            // The lambda needs an effectively final copy of i.
            int n = i;
            Emulator.waitFor(() -> frameIndex() == n);
        }
        // with no key for three seconds the empty input goes in
        received(server, "SUBMIT 4,4,4,0", 1);
        Emulator.waitFor(() -> Settings.failedText.equals(GameMain.message));

        // the own plot opened in another state is kept with its plot, so lookups go on
        server.push("ACTOR 7 0 100 80");
        server.push("PLOTOPEN 7");
        Emulator.waitFor(() -> FarmScreen.findPlot(7) != null && !FarmScreen.findPlot(7).active);
        assertNull(FarmScreen.findPlot(9));

        // A CONNECT with text is shown as an alert.
        server.push("CONNECT 0 Không vào được ruộng");
        Emulator.waitFor(() -> "Không vào được ruộng".equals(GameMain.alertText));
    }

    @Test
    public void theCameraFollowsThePlayerInsideTheMap() throws Exception {
        start(server);
        Camera camera = Camera.getInstance();
        int width = GameMain.screenWidth, height = GameMain.screenHeight;
        // 40 by 30 tiles gives 960 by 720 px, which means 24 px tiles.
        server.push("VILLAGE 1 40 30 0 0");
        server.push("ACTOR 7 0 900 700");
        Emulator.waitFor(() -> camera.offsetX != 0);
        // The first move stops short of the edge, so the camera moves in steps rather than
        // jumping.
        assertTrue(camera.offsetX < 960 - width);
        Emulator.waitFor(() -> camera.offsetX == 960 - width && camera.offsetY == 720 - height);
        server.push("ACTOR 7 0 10 700");
        Emulator.waitFor(() -> camera.offsetX == 0);
        Thread.sleep(300);
        // At the left edge the offset is clamped to 0 and stays there.
        assertEquals(0, camera.offsetX);
        server.push("VILLAGE 1 6 6 0 0");
        // A 6 tile map is 144 px, narrower than the screen, so it is centred. For a 240 px wide
        // screen the offset is -48.
        Emulator.waitFor(() -> camera.offsetX == -(width - 144) / 2);
    }

    @Test
    public void theServersTextsActByState() throws Exception {
        // This test runs its own server, so its pushes and counts don't mix with the shared one.
        GameServer quiet = GameServer.start(0, "stubs/game/world.txt", true);
        try {
            start(quiet);
            Navigator.instance().navigate(24, 0);
            Emulator.waitFor(() -> FarmScreen.findPlot(7) != null && FarmScreen.findPlot(7).active);
            // With both flags pending and the builder initialized, all three texts are swallowed
            // and no message is shown.
            PendingFlags.firstPending = PendingFlags.secondPending = true;
            FarmMenuBuilder.initialized = true;
            GameMain.message = null;
            quiet.push("MSG " + Strings.confirmMessage());
            quiet.push("MSG " + Strings.firstDoneMessage());
            quiet.push("MSG " + Strings.secondDoneMessage());
            Emulator.waitFor(() -> !PendingFlags.firstPending && !PendingFlags.secondPending);
            assertNull(GameMain.message);
            // Once the builder is uninitialized, the same text is shown.
            FarmMenuBuilder.initialized = false;
            quiet.push("MSG " + Strings.confirmMessage());
            Emulator.waitFor(() -> Strings.confirmMessage().equals(GameMain.message));

            Navigator.instance().navigate(23, 0);
            Emulator.waitFor(() -> GameState.current == 23);
            new AutoTask(true, 5).execute();
            Emulator.waitFor(() -> AutoTask.running);
            quiet.push("MSG " + Strings.stopReply());
            Emulator.waitFor(() -> !AutoTask.running && Strings.stopReply().equals(GameMain.message));

            Navigator.instance().navigate(14, 0);
            Emulator.waitFor(() -> GameState.current == 14);
            // GROUP sets the pending id that the join command then uses.
            quiet.push("GROUP 5");
            Emulator.waitFor(() -> CommandRouter.pendingId == 5);
            GameMidletTest.choose(Labels.commandLabels[4]);
            received(quiet, "GROUP join 5", 1);
            quiet.push("MSG " + Strings.inviteMessage());
            quiet.push("MSG " + Strings.confirmMessage());
            // An invite followed by its confirmation sends the plot request and counts one join.
            received(quiet, "PLOT 82", 1);
            assertEquals(1, CommandRouter.joinCount);
            // the harvest of the own plot sends the invite's item; the server confirms nothing
            quiet.push("ACTOR 7 2 100 80");
            quiet.push("PLOTOPEN 7");
            quiet.push("HARVEST 7 111");
            received(quiet, "USE 5 0 1", 1);
            // The retry text makes the client send the item again, which gives the second USE.
            quiet.push("MSG " + Strings.retryPrefix() + " 1");
            received(quiet, "USE 5 0 1", 2);
            GameMidletTest.choose(Labels.commandLabels[5]);
            received(quiet, "GROUP leave 0", 1);
            assertFalse(GroupSession.active);
        } finally {
            quiet.close();
        }
    }

    /** handleCommand: swallowed texts before stop texts, an invite before its confirmation, retries drop what was confirmed. */
    @Test
    public void handleCommandMatchesInOrder() throws Exception {
        start(server);
        GameState.current = 24;
        // In state 24 the text is not handled.
        assertFalse(CommandRouter.handleCommand(Strings.confirmMessage()));

        GameState.current = 23;
        AutoTask.running = true;
        // The swallowed text is matched before the stop text, so the task keeps running.
        assertTrue(CommandRouter.handleCommand(Strings.ignoredNotice() + " " + Strings.stopNotice()));
        assertTrue(AutoTask.running);
        // The stop warning stops the task even when it is not at the start of the line.
        assertFalse(CommandRouter.handleCommand("x " + Strings.stopWarning()));
        assertFalse(AutoTask.running);

        GameState.current = 15;
        GroupSession.active = true;
        // A confirmation with no invite before it counts no join.
        assertFalse(CommandRouter.handleCommand(Strings.confirmMessage()));
        assertEquals(0, CommandRouter.joinCount);
        // The retry prefix matches only at the start of the text.
        assertFalse(CommandRouter.handleCommand("x" + Strings.retryPrefix()));
        assertTrue(CommandRouter.handleCommand(Strings.retryPrefix()));
        assertEquals(1, CommandRouter.retryCount);

        GroupSession.tracking = true;
        GroupSession.pending.put(Integer.valueOf(5), "");
        server.push("ACK USE 5");
        Emulator.waitFor(() -> GroupSession.confirmed.containsKey(Integer.valueOf(5)));
        // An id the server already acknowledged is dropped from pending on retry, and nothing is
        // sent for it.
        assertTrue(CommandRouter.handleCommand(Strings.retryPrefix() + "!"));
        assertTrue(GroupSession.pending.isEmpty());
        // The pause gives a wrong resend time to show up.
        Thread.sleep(200);
        assertFalse(server.received.contains("USE 5 0 1"));
        // These flags are static, so they are cleared for the next test.
        GroupSession.active = GroupSession.tracking = false;
    }
}

package main;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import game.server.GameServer;
import lib.Emulator;
import unnamed.Commands;
import unnamed.Credentials;
import unnamed.GameState;
import unnamed.Labels;
import unnamed.MenuItem;
import unnamed.MenuNavigator;
import unnamed.Village;

/** The game as the launcher starts it, against the server stand-in on loopback. */
public class GameMidletTest {
    static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = GameServer.start(0, "stubs/game/world.txt", false);
        // Set once for the whole class, before any launch connects.
        System.setProperty("game.server", "socket://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    /** Starts the game from the launcher's list. */
    public static void launch() throws Exception {
        Emulator.launch("Nông trại");
        Emulator.waitFor(() -> Emulator.current() instanceof GameMain);
    }

    public static String labels() {
        StringBuffer sb = new StringBuffer();
        Vector menu = GameMain.menu;
        // Labels joined with '|' so a whole menu is checked in one assertion.
        for (int i = 0; i < menu.size(); i++) sb.append(i == 0 ? "" : "|").append(((MenuItem) menu.elementAt(i)).label);
        return sb.toString();
    }

    /** Opens the menu and chooses the entry with this label. */
    public static void choose(String label) throws Exception {
        if (GameMain.menu == null) {
            // The first menu label is the command that opens the menu.
            Emulator.command(Labels.menuLabels[0]);
            Emulator.waitFor(() -> GameMain.menu != null);
        }
        Vector menu = GameMain.menu;
        while (!((MenuItem) menu.elementAt(GameMain.selected)).label.equals(label)) {
            // Each press waits for the selection to move, so presses do not run ahead of the game.
            int at = GameMain.selected;
            Emulator.key('8');
            Emulator.waitFor(() -> GameMain.selected != at);
        }
        Emulator.key('5');
        // The menu object changes when an entry runs, whether it closes or is replaced.
        Emulator.waitFor(() -> GameMain.menu != menu);
    }

    public static void login(String user, String password) throws Exception {
        // The login entry and the form's submit command share this label.
        choose(Labels.menuLabels[1]);
        Emulator.waitFor(() -> Emulator.current() instanceof Credentials);
        Credentials.instance().userField.setText(user);
        Credentials.instance().passwordField.setText(password);
        Emulator.command(Labels.menuLabels[1]);
        Emulator.waitFor(() -> Emulator.current() instanceof GameMain);
    }

    /** The selected menu entry's highlight is on the screen. */
    static boolean selectionShown() {
        int w = GameMain.canvas.getWidth(), h = GameMain.canvas.getHeight();
        javax.microedition.lcdui.Image screen = javax.microedition.lcdui.Image.createImage(w, h);
        GameMain.canvas.PAINT(screen.getGraphics());
        int[] pixels = new int[w * h];
        screen.getRGB(pixels, 0, w, 0, 0, w, h);
        // Alpha is masked off; only the highlight colour is compared.
        for (int i = 0; i < pixels.length; i++) if ((pixels[i] & 0xffffff) == 0x406040) return true;
        return false;
    }

    @Test
    public void loginReachesTheLobbyWithTheVillageAndRefusesBadInput() throws Exception {
        launch();
        login("", "");
        // Empty fields are refused at once with this message.
        assertEquals("Nhập tài khoản và mật khẩu!", GameMain.message);
        login("nongdan", "sai");
        Emulator.waitFor(() -> "Sai tài khoản hoặc mật khẩu!".equals(GameMain.message));
        // A wrong password leaves the state at 0; -1 is reached only after a good login.
        assertEquals(0, GameState.current);
        login("nongdan", "123456");
        Emulator.waitFor(() -> GameState.current == -1);
        assertEquals("nongdan", GameMidlet.player.name);
        assertEquals(4, Village.units.size());
        assertEquals(5, Village.buildings.size());

        // '*' opens the tone form in the game as well.
        Emulator.key('*');
        Emulator.waitFor(() -> Emulator.current() instanceof lib.Form);
        assertEquals("Tone Selection", ((lib.Form) Emulator.current()).getTitle());
        Emulator.command("Moka - Menu");
        Emulator.waitFor(() -> Emulator.current() instanceof javax.microedition.lcdui.List);
        // Resumes from the list; after 300 ms the tone form must be back, not the game screen.
        Emulator.access().commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, Emulator.current());
        Thread.sleep(300);
        assertEquals("Tone Selection", ((lib.Form) Emulator.current()).getTitle());
        Emulator.command("Cancel");
        Emulator.waitFor(() -> Emulator.current() instanceof GameMain);
        Emulator.command("Moka - Menu");
        Emulator.waitFor(() -> Emulator.current() instanceof javax.microedition.lcdui.List);
    }

    @Test
    public void theMenuFollowsTheStateAndItsEntriesRun() throws Exception {
        launch();
        // The splash names the menu command and its key.
        String splash = MenuNavigator.gameName + "\n" + Labels.menuLabels[0] + ": phím 0";
        assertEquals(splash, GameMain.message);
        login("thosan", "abcdef");
        Emulator.waitFor(() -> GameState.current == -1);
        Emulator.command(Labels.menuLabels[0]);
        Emulator.waitFor(() -> GameMain.menu != null);
        assertEquals("Chức năng|Chat tự động|Auto bán kim cương|Bật auto login|Tùy chọn|Tổng quan|"
                + "Cài đặt âm thanh, ánh sáng|Quay lại|Thoát", labels());
        choose("Chức năng");
        // '2' from the first entry wraps round to the last.
        Emulator.key('2');
        Emulator.waitFor(() -> GameMain.selected == GameMain.menu.size() - 1);
        assertTrue(selectionShown());
        // '0' closes the menu.
        Emulator.key('0');
        Emulator.waitFor(() -> GameMain.menu == null);
        choose("Bật auto login");
        Emulator.waitFor(() -> "Đã bật auto login".equals(GameMain.message));
        choose("Tổng quan");
        Emulator.waitFor(() -> GameMain.alertText != null && GameMain.alertText.indexOf("Lúa(5)") >= 0);
        Emulator.command(Labels.menuLabels[0]);
        Emulator.waitFor(() -> GameMain.menu != null);
        // While an alert is open the menu shrinks to these two entries.
        assertEquals("Đóng thông báo|Thoát", labels());
        assertTrue(selectionShown());
        choose("Đóng thông báo");
        Emulator.waitFor(() -> GameMain.alertText == null);
        choose("Quay lại");
        assertNull(GameMain.menu);

        Commands.instance().run(9);
        // Only in state 11 does the town menu apply.
        Emulator.waitFor(() -> GameState.current == 11);
        choose("Về nhà");
        assertEquals("Sân nhà|Ruộng|Nông trại|Danh sách|Thêm", labels());
        choose("Nông trại");
        assertEquals("Vào nông trại|Làm đất|Chăm sóc|Gieo hạt|Hủy chờ|Gieo hết", labels());
        choose("Gieo hạt");
        // The seed counts come from the server's world file.
        assertEquals("Lúa(5)|Ngô(2)", labels());

        Emulator.command("Moka - Menu");
        Emulator.waitFor(() -> Emulator.current() instanceof javax.microedition.lcdui.List);
        Emulator.access().commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, Emulator.current());
        // After pause and resume the last message is still shown.
        Emulator.waitFor(() -> Emulator.current() instanceof GameMain);
        assertEquals("Đã bật auto login", GameMain.message);
        Emulator.key('0');
        Emulator.waitFor(() -> GameMain.menu == null);
        choose("Thoát");
        // Exit returns to the launcher's list.
        Emulator.waitFor(() -> Emulator.current() instanceof javax.microedition.lcdui.List);
    }
}

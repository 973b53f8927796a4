package unnamed;

import static main.GameMidletTest.choose;
import static main.GameMidletTest.labels;
import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import game.server.GameServer;
import lib.Emulator;
import main.GameMain;
import main.GameMidlet;

/** Automation, accounts and the login watchdog, through the game as the launcher starts it. */
public class AutomationTest {
    static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // No server property is set here; start sets it each time, since another class points the
        // same property at its own server.
        server = GameServer.start(0, "stubs/game/world.txt", false);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    /** Starts the game and logs in against this class's server. */
    static void start(String user, String password) throws Exception {
        System.setProperty("game.server", "socket://127.0.0.1:" + server.port());
        main.GameMidletTest.launch();
        main.GameMidletTest.login(user, password);
        // -1 is the state after a good login.
        Emulator.waitFor(() -> GameState.current == -1);
    }

    @Test
    public void settingsFormShowsSavesAndRefusesBadIntervals() throws Exception {
        start("nongdan", "123456");
        choose("Tùy chọn");
        choose("Cài đặt auto farm");
        Emulator.waitFor(() -> Emulator.current() instanceof lib.Form);
        lib.Form form = (lib.Form) Emulator.current();
        TextField interval = (TextField) form.get(0);
        ChoiceGroup options = (ChoiceGroup) form.get(1);
        // The form opens with the current interval.
        assertEquals(Integer.toString(AutomationRunner.intervalMinutes), interval.getString());
        assertFalse(options.isSelected(0));

        // An empty interval and a non-number are each refused with their own alert, and the stored
        // value stays 5.
        interval.setString("");
        Emulator.command("Lưu");
        Emulator.waitFor(() -> Emulator.current() instanceof lib.Alert);
        assertEquals("Bạn chưa nhập khoảng thời gian giữa mỗi lần về farm chăm sóc!",
                ((lib.Alert) Emulator.current()).getString());
        Emulator.command("OK");
        Emulator.waitFor(() -> Emulator.current() == form);
        interval.setString("-");
        Emulator.command("Lưu");
        Emulator.waitFor(() -> Emulator.current() instanceof lib.Alert);
        assertEquals("Thời gian nhập vào không hợp lệ!", ((lib.Alert) Emulator.current()).getString());
        Emulator.command("OK");
        Emulator.waitFor(() -> Emulator.current() == form);
        assertEquals(5, AutomationRunner.intervalMinutes);

        interval.setString("7");
        // The second option sets useLobby.
        options.setSelectedIndex(1, true);
        Emulator.command("Lưu");
        Emulator.waitFor(() -> Emulator.current() instanceof GameMain);
        assertEquals("Lưu cài đặt thành công!", GameMain.message);
        assertEquals("Bắt đầu auto farm|Quay lại", labels());
        assertTrue(AutomationRunner.useLobby);
        choose("Quay lại");

        choose("Tùy chọn");
        choose("Cài đặt auto farm");
        Emulator.waitFor(() -> Emulator.current() instanceof lib.Form);
        assertEquals("7", ((TextField) ((lib.Form) Emulator.current()).get(0)).getString());
        Emulator.command("Quay lại");
        Emulator.waitFor(() -> Emulator.current() instanceof GameMain);

        // Relaunching reads 7 back from storage.
        main.GameMidletTest.launch();
        assertEquals(7, AutomationRunner.intervalMinutes);
        // Removed so other tests start from the default interval.
        StorageCleaner.remove(Literals.intervalKeys[0]);
    }

    @Test
    public void accountListAddsTheLoggedInAccountOnce() throws Exception {
        // Cleared first so the first switch reports an added account.
        StorageCleaner.remove(Texts.accountLabels[0]);
        start("thosan", "abcdef");
        choose("Tùy chọn");
        choose("Chuyển NV");
        assertEquals("Thêm tài khoản thành công!", GameMain.message);
        choose("Tùy chọn");
        choose("Chuyển NV");
        assertEquals("Tài khoản đã tồn tại!", GameMain.message);
        // Accounts are stored as user|password.
        assertEquals("thosan|abcdef", Storage.read(Literals.storageKeys[0]));
    }

    /**
     * A round from the town menu goes to the lobby and into the village; the route holds no stage
     * marker, so the round waits for a state that never comes, and after 30 s the session resets:
     * the first stored account logs in again through the watchdog, which hands over to a new round.
     */
    @Test
    public void automationRunsFromTheTownMenuAndLogsInAgainAfterATimeout() throws Exception {
        // One account per line; thosan comes first and is the one used after the timeout.
        Storage.write(Literals.storageKeys[0], "thosan|abcdef\nnongdan|123456");
        start("nongdan", "123456");
        String url = Settings.serverUrl;
        AutomationRunner.multiAccount = true;
        Commands.instance().run(9);
        Emulator.waitFor(() -> GameState.current == 11);
        choose("auto farm");
        assertEquals("Bắt đầu auto farm", GameMain.status);
        // While a round runs the server URL is switched to the route; stopping restores the old
        // one.
        assertEquals(AutomationRunner.routeUrl, Settings.serverUrl);
        Emulator.waitFor(() -> GameState.current == 25);

        // 45 s allows for the 30 s timeout plus the login.
        Emulator.waitFor(45000, () -> ConnectionWatchdog.running);
        // The round is stopped while the watchdog logs in.
        assertFalse(AutomationRunner.isRunning);
        Emulator.waitFor(() -> !ConnectionWatchdog.running && AutomationRunner.isRunning);
        assertEquals("thosan", GameMidlet.player.name);
        Emulator.waitFor(() -> GameState.current == 25);
        choose("Dừng auto farm");
        assertFalse(AutomationRunner.isRunning);
        assertNull(GameMain.status);
        assertEquals(url, Settings.serverUrl);
        // Removed so other tests start without stored accounts.
        StorageCleaner.remove(Literals.storageKeys[0]);
    }

    /** Drops the game's connection as a failing network would. */
    static void drop() throws Exception {
        // The stream field is private, so it is closed by reflection.
        java.lang.reflect.Field f = NetworkSender.class.getDeclaredField("in");
        f.setAccessible(true);
        ((java.io.InputStream) f.get(NetworkSender.instance())).close();
    }

    @Test
    public void addOnEntriesSellADiamondAndLogInAgainAfterADrop() throws Exception {
        start("nongdan", "123456");
        // Cleared so the wait below sees the fresh list from this sync.
        GameMidlet.pendingList = null;
        Commands.instance().sync(7);
        Emulator.waitFor(() -> GameMidlet.pendingList != null);
        int stock = GameMidlet.pendingList.size();
        choose("Auto bán kim cương");
        GameMidlet.pendingList = null;
        Commands.instance().sync(7);
        Emulator.waitFor(() -> GameMidlet.pendingList != null);
        // Selling takes exactly one item off the list.
        assertEquals(stock - 1, GameMidlet.pendingList.size());

        choose("Bật auto login");
        assertEquals("Đã bật auto login", GameMain.message);
        GameState.current = 6;
        drop();
        // With auto login on, the drop ends in a new login.
        Emulator.waitFor(() -> GameState.current == -1);
        choose("Tắt auto login");
        assertEquals("Đã tắt auto login", GameMain.message);
        GameState.current = 6;
        drop();
        Thread.sleep(1000);
        // With auto login off, the state set before the drop stays after a second.
        assertEquals(6, GameState.current);
    }
}

package unnamed;

import static main.GameMidletTest.choose;
import static main.GameMidletTest.labels;
import static main.GameMidletTest.launch;
import static main.GameMidletTest.login;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import com.nokia.mid.ui.DeviceControl;

import game.server.GameServer;
import lib.Emulator;
import main.GameMain;

/** Settings, chat, auto task, key macro and the small menu actions, through the game as the launcher starts it. */
public class SettingsTest {
    static PrintStream console;
    /**
     * Everything the game prints is copied here, so tests can count the lines sent to the server.
     */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    GameServer server;
    /** choose() looks for its entry until found: a missing entry ends here. */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    @BeforeClass
    public static void capture() throws Exception {
        console = System.out;
        // Game threads write while tests read, so the buffer is locked. Output is kept as UTF-8 so
        // the Vietnamese text decodes back.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                console.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true, "UTF-8"));
    }

    @AfterClass
    public static void release() {
        System.setOut(console);
    }

    @Before
    public void startServer() throws Exception {
        server = GameServer.start(0, "stubs/game/world.txt", false);
        System.setProperty("game.server", "socket://127.0.0.1:" + server.port());
        // The buffer is cleared per test so counts only see this test's lines.
        synchronized (printed) {
            printed.reset();
        }
    }

    @After
    public void stop() throws Exception {
        // These static flags are cleared so background senders stop before the next test's server
        // starts.
        ChatSender.active = false;
        AutoTask.running = false;
        ScheduleRunner.running = false;
        server.close();
    }

    static String printed() throws Exception {
        synchronized (printed) {
            return printed.toString("UTF-8");
        }
    }

    static int count(String line) throws Exception {
        String text = printed();
        int n = 0;
        // The trailing "\n" keeps one line from counting as a prefix of a longer one, for example
        // "USE 2135 1 1" against "USE 2135 1 10".
        for (int at = 0; (at = text.indexOf("game server < " + line + "\n", at)) != -1; at++) n++;
        return n;
    }

    /** Waits until the server has received this line n times. */
    static void received(String line, int n) throws Exception {
        Emulator.waitFor(() -> count(line) >= n);
    }

    static void playing(String user, String password) throws Exception {
        launch();
        login(user, password);
        Emulator.waitFor(() -> GameState.current == -1);
    }

    static void enter(int state, int arg) throws Exception {
        Navigator.instance().navigate(state, arg);
        Emulator.waitFor(() -> GameState.current == state);
    }

    static void closeAlert() throws Exception {
        choose(Labels.farmMenuNames[1][3]);
        assertNull(GameMain.alertText);
    }

    static void press(int... actions) {
        // getKeyCode maps game actions to the key codes the emulator sends.
        for (int i = 0; i < actions.length; i++) Emulator.key(GameMain.canvas.getKeyCode(actions[i]));
    }

    @Test
    public void brightnessFormShowsTheTimeoutStoresItAndSetsTheLights() throws Exception {
        Emulator.start();
        // With the store removed, the form shows the default value of 70.
        StorageCleaner.remove(Labels.titles[0]);
        launch();
        choose("Cài đặt âm thanh, ánh sáng");
        Emulator.waitFor(() -> Emulator.current() instanceof lib.Form);
        lib.Form form = (lib.Form) Emulator.current();
        assertEquals(70, ((Gauge) form.get(0)).getValue());
        int lights = ((Gauge) form.get(1)).getValue();
        // a gauge tells its listener on fire
        press(Canvas.LEFT, Canvas.FIRE, Canvas.DOWN, Canvas.RIGHT, Canvas.FIRE);
        Emulator.waitFor(() -> DeviceControl.level == (lights + 1) * 10);
        Emulator.command("OK");
        Emulator.waitFor(() -> Emulator.current() instanceof GameMain);
        // A gauge value of 69 is stored as a 31 second timeout.
        assertEquals(31, MenuNavigator.timeoutSeconds);

        // After relaunching, the 31 comes back from storage and the gauge shows 69 again.
        launch();
        assertEquals(31, MenuNavigator.timeoutSeconds);
        choose("Cài đặt âm thanh, ánh sáng");
        Emulator.waitFor(() -> Emulator.current() instanceof lib.Form);
        assertEquals(69, ((Gauge) ((lib.Form) Emulator.current()).get(0)).getValue());
        Emulator.command("Quay lại");
        StorageCleaner.remove(Labels.titles[0]);
    }

    @Test
    public void chatLinesNameAndDelayAreSavedAndTheSenderSendsThemUntilStopped() throws Exception {
        playing("nongdan", "123456");
        choose("Chat tự động");
        assertEquals("Bắt đầu|Sửa nội dung|Tên nhân vật", labels());
        choose("Tên nhân vật");
        Emulator.key('5');
        Emulator.waitFor(() -> Emulator.current() == GameMain.profile);
        GameMain.profile.input.setText("Bác_Ba");
        Emulator.command("Lưu tên");
        // The pause lets the name save before the next key.
        Thread.sleep(300);
        Emulator.key('7');
        // After an empty delay entry the delay is 5.
        GameMain.profile.input.setText("");
        Emulator.command("Lưu thời gian");
        Emulator.waitFor(() -> Emulator.current() instanceof GameMain);
        assertEquals("Bác_Ba", Storage.read(ChatSender.nameKey));
        assertEquals(5, ChatSender.delay);

        choose("Sửa nội dung");
        Emulator.waitFor(() -> Emulator.current() instanceof lib.TextBox);
        ((lib.TextBox) Emulator.current()).setString("Một\nHai");
        Emulator.command("OK");
        Emulator.waitFor(() -> Emulator.current() == GameMain.profile);
        GameMain.profile.input.setText("1");
        Emulator.command("OK");
        Emulator.waitFor(() -> Emulator.current() instanceof GameMain);
        // Newlines are stored as "/n".
        assertEquals("Một/nHai", Storage.read(ChatSender.storageKey));
        assertEquals(1, ChatSender.delay);

        choose("Bắt đầu");
        received("SAY Một", 1);
        long first = System.currentTimeMillis();
        received("SAY Hai", 1);
        // With a 1 second delay, 900 ms leaves room for timer slack.
        assertTrue(System.currentTimeMillis() - first >= 900);
        Emulator.waitFor(() -> "nongdan: Hai".equals(GameMain.message));
        choose("Chat tự động");
        assertEquals("Dừng|Sửa nội dung|Tên nhân vật", labels());
        choose("Dừng");
        // Counting right after the stop and again 1.5 s later, which is longer than the delay,
        // shows that no further line was sent.
        int said = count("SAY Một") + count("SAY Hai");
        assertFalse(ChatSender.active);
        Thread.sleep(1500);
        assertEquals(said, count("SAY Một") + count("SAY Hai"));
    }

    @Test
    public void autoTaskOffersNineLevelsTicksAndStops() throws Exception {
        playing("thosan", "abcdef");
        server.push("STATE 23 0 3");
        Emulator.waitFor(() -> GameState.current == 23);
        choose("Tự động");
        // Level n sends n - 1 as the last TICK number: level 1 sends 0 and level 2 sends 1.
        assertEquals("Cấp 6|Cấp 7|Cấp 8|Cấp 9|Cấp 1|Cấp 2|Cấp 3|Cấp 4|Cấp 5", labels());
        choose("Cấp 1");
        received("TICK 3 0 0", 3);
        choose("Tự động");
        // While running, the menu offers only the stop entry and the way back.
        assertEquals("Tự động|Quay lại", labels());
        choose("Tự động");
        assertFalse(AutoTask.running);
        choose("Cấp 2");
        received("TICK 3 0 1", 2);
        // Leaving state 23 stops the task.
        enter(24, 0);
        Emulator.waitFor(() -> !AutoTask.running);
    }

    @Test
    public void mainFunctionsSwitchViewsFilterGreetSetSpeedAndUseTimedItems() throws Exception {
        playing("nongdan", "123456");
        choose("Chức năng");
        assertEquals("Cửa hàng|Bán đồ|Xem 1|Xem 2|Lọc đồ|Ngôn ngữ|Giờ|Tốc độ 1|Tốc độ 2|Dùng vật phẩm 1|Dùng vật phẩm 2",
                labels());
        choose("Xem 2");
        assertEquals(2, Layout.scale);
        // Scale is static, so it is restored.
        Layout.scale = 1;
        choose("Chức năng");
        choose("Lọc đồ");
        assertTrue(GameMain.alertText.startsWith("Lúa\nNgô\nKhoai\n"));
        closeAlert();
        choose("Chức năng");
        choose("Giờ");
        assertTrue(GameMain.message.matches("\\d+:\\d+:\\d+\n.+"));
        choose("Chức năng");
        choose("Tốc độ 2");
        received("SPEED 5", 1);
        choose("Chức năng");
        choose("Dùng vật phẩm 1");
        received("SYNC 7", 1);
        // The timed item syncs first, then keeps sending the item; the test waits for three sends.
        received("USE 2135 1 1", 3);
    }

    @Test
    public void keyMacroIsRecordedPlayedAndStopped() throws Exception {
        playing("thosan", "abcdef");
        // With the store removed, recording starts from an empty list.
        StorageCleaner.remove(Labels.messages[16]);
        Commands.instance().run(9);
        Emulator.waitFor(() -> GameState.current == 11);
        choose("Công cụ");
        assertEquals("macro|Bắt đầu|Dừng|Quay lại", labels());
        choose("macro");
        Emulator.waitFor(() -> Emulator.current() instanceof NumberPadForm);
        NumberPadForm form = (NumberPadForm) Emulator.current();
        Emulator.command("Bấm phím cần ghi");
        Emulator.waitFor(() -> Emulator.current() instanceof NumberPadCanvas);
        Emulator.key('1');
        Emulator.waitFor(() -> Emulator.current() == form);
        Emulator.command("Thêm");
        form.valueField.setString("48");
        form.resultField.setString("1");
        Emulator.command("Thêm");
        form.valueField.setString("49");
        form.resultField.setString("30");
        Emulator.command("Thêm");
        // Entries are key:value pairs joined by commas. The recorded key '1' comes in as its
        // character code 49, with 0.
        assertEquals("49:0,48:1,49:30", ((TextField) form.get(0)).getString());
        Emulator.command("Lưu");
        Emulator.waitFor(() -> Emulator.current() instanceof GameMain);

        choose("Công cụ");
        choose("Bắt đầu");
        Emulator.waitFor(() -> ScheduleRunner.running);
        assertEquals("Macro đang chạy", GameMain.status);
        // the recorded 0 opens the menu a second after the start
        Emulator.waitFor(3000, () -> GameMain.menu != null);
        choose("Công cụ");
        choose("Dừng");
        assertFalse(ScheduleRunner.running);
        assertEquals("Macro đang tắt!", GameMain.message);
    }

    @Test
    public void togglesQuickActionLinkQuantitySlotDelayAndTarget() throws Exception {
        playing("nongdan", "123456");
        enter(6, -1);
        choose("Bật trạng thái");
        assertEquals("Đã bật trạng thái", GameMain.alertText);
        closeAlert();
        choose("Tắt trạng thái");
        assertEquals("Đã tắt trạng thái", GameMain.alertText);
        closeAlert();
        choose("Bật thông báo");
        assertEquals("Đã bật thông báo", GameMain.message);
        choose("Tắt thông báo");
        assertEquals("Đã tắt thông báo", GameMain.message);

        enter(5, 0);
        choose("Hành động nhanh");
        // The quick action sends USE 5 0 1.
        received("USE 5 0 1", 1);

        enter(25, 0);
        choose("Thông tin");
        assertEquals("Thông tin|Trang chủ|Quay lại", labels());
        choose("Trang chủ");
        Emulator.waitFor(() -> printed().indexOf(new String(MenuNavigator.encodedBytes)) != -1);

        choose("Chức năng");
        choose("Bán đồ");
        assertEquals("Phân_bón(3)|Thuốc_trừ_sâu(0)|Quay lại", labels());
        choose("Thuốc_trừ_sâu(0)");
        Emulator.waitFor(() -> Emulator.current() == GameMain.profile);
        GameMain.profile.input.setText("7");
        Emulator.command("OK");
        received("USE 2136 7 2", 1);
        Emulator.waitFor(() -> Emulator.current() instanceof GameMain);

        choose("Chức năng");
        choose("Cửa hàng");
        choose("Ngô");
        Emulator.waitFor(() -> Emulator.current() == GameMain.profile);
        GameMain.profile.input.setText("0");
        Emulator.command("OK");
        // A typed 0 queues a delayed action of 90 ticks, with item 112 at the head of the queue.
        assertEquals(90, DelayedSlotAction.delayTicks);
        assertEquals(112, ((int[]) GameMain.scriptQueue.elementAt(0))[0]);
        // Exactly one send, after which the queue is empty.
        Emulator.waitFor(20000, () -> count("USE 112 1 1") == 1);
        assertTrue(GameMain.scriptQueue.isEmpty());

        Commands.instance().run(9);
        Emulator.waitFor(() -> GameState.current == 11);
        choose("Về nhà");
        choose("Danh sách");
        choose("Ruộng_1(1)");
        received("SAY Ruộng_1", 1);
    }

    @Test
    public void greetingFollowsTheHour() throws Exception {
        Emulator.start();
        TimeZone zone = TimeZone.getDefault();
        // One digit per hour indexes Texts.greetings: hours 0-4 give 0, and 22-23 give 5.
        String expected = "000001111222233334444455";
        try {
            for (int hour = 0; hour < 24; hour++) {
                Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                // Picks a zone whose local hour is hour. For example, at 15 UTC an hour of 3 gives
                // GMT+12.
                int offset = (hour - utc.get(Calendar.HOUR_OF_DAY) + 24) % 24;
                TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + offset + ":00"));
                new ShowTimeGreeting().execute();
                String greeting = Texts.greetings[expected.charAt(hour) - '0'];
                assertTrue(GameMain.message, GameMain.message.matches(hour + ":\\d+:\\d+\n" + greeting));
            }
        } finally {
            // The default zone is JVM-wide, so it is restored.
            TimeZone.setDefault(zone);
        }
    }

    /** Writes the macro store as NumberPadForm does: the given records. */
    static void macro(String... records) throws Exception {
        StorageCleaner.remove(Labels.messages[16]);
        RecordStore rs = RecordStore.openRecordStore(Labels.messages[16], true);
        for (int i = 0; i < records.length; i++) rs.addRecord(records[i].getBytes(), 0, records[i].length());
        rs.closeRecordStore();
    }

    @Test
    public void scheduleNeedsThreeRecordsPairsWithColonsAndNumbers() throws Exception {
        launch();
        // Two records are too few: the run reports a data error and the store is removed.
        macro("48:1", "100");
        new ScheduleRunner(true).execute();
        assertEquals("Dữ liệu macro lỗi!", GameMain.message);
        assertNull(Storage.read(Labels.messages[16]));
        // A pair without ':' gets its own message.
        macro("48:1,49", "100", "1");
        new ScheduleRunner(true).execute();
        assertEquals("Cặp phím thiếu dấu ':'!", GameMain.message);
        macro("48:x", "100", "1");
        new ScheduleRunner(true).execute();
        assertEquals("Dữ liệu macro lỗi!", GameMain.message);
        macro("48:1", "abc", "1");
        new ScheduleRunner(true).execute();
        assertEquals("Dữ liệu macro lỗi!", GameMain.message);
        assertFalse(ScheduleRunner.running);
        new ScheduleRunner(false).execute();
        assertEquals("Macro đang tắt!", GameMain.message);
        StorageCleaner.remove(Labels.messages[16]);
        assertNull(Storage.read(Labels.messages[16]));
    }

    @Test
    public void quantityIsSentFromOneToNinetyNine() throws Exception {
        playing("thosan", "abcdef");
        ItemQuantityAction sell = new ItemQuantityAction(2135, 0);
        // Only 1 to 99 is sent. 100 shows the maximum message; 0, -3 and empty send nothing and
        // show nothing.
        String[] typed = {"0", "-3", "", "100", "1", "99"};
        for (int i = 0; i < typed.length; i++) {
            GameMain.message = null;
            GameMain.profile.input.setText(typed[i]);
            sell.execute();
            assertEquals(typed[i].equals("100") ? "Số lượng tối đa là 99!" : null, GameMain.message);
        }
        received("USE 2135 99 1", 1);
        assertEquals(1, count("USE 2135 1 1"));
        // Two USE lines split the output into three parts.
        assertEquals(3, printed().split("game server < USE ").length);
    }
}

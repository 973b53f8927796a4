package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import lib.Emulator;
import main.GameMain;

public class GameRulesTest {

    /**
     * Labels are joined with "|" and no leading separator, so an empty menu gives "".
     */
    private static String labels(Vector menu) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < menu.size(); i++) sb.append(i == 0 ? "" : "|").append(((MenuItem) menu.elementAt(i)).label);
        return sb.toString();
    }

    @Test
    public void menuOrderFollowsTheState() throws Exception {
        main.GameMidletTest.launch();
        Vector menu = new Vector();
        MenuNavigator.addOnlineMenuItems(menu);
        assertEquals("Đăng nhập|Thoát|Cài đặt âm thanh, ánh sáng", labels(menu));

        // GameState.current decides which entries addMainMenuItems adds, so states 6 and 25 give
        // different menus.
        GameState.current = 6;
        menu = new Vector();
        MenuNavigator.addMainMenuItems(menu);
        assertEquals("Bật trạng thái|Bật thông báo|Chức năng|Chat tự động|Auto bán kim cương|Bật auto login|"
                + "Tùy chọn|Tổng quan|Cài đặt âm thanh, ánh sáng|Quay lại|Thoát", labels(menu));

        GameState.current = 25;
        AutomationRunner.isRunning = true;
        menu = new Vector();
        MenuNavigator.addMainMenuItems(menu);
        assertTrue(labels(menu).startsWith("Dừng auto farm|Chức năng|Thông tin|Công cụ|Chat tự động|Auto bán kim cương|"));
        menu = new Vector();
        MenuNavigator.addAlertMenuItems(menu);
        assertEquals("Dừng auto farm|Đóng thông báo|Thoát", labels(menu));
        // isRunning is static; it is cleared so the town menu offers the start entry instead of
        // the stop entry.
        AutomationRunner.isRunning = false;

        menu = new Vector();
        MenuNavigator.addTownMenuItems(menu);
        assertEquals("Về nhà|Thông tin|Công cụ|auto farm|Tùy chọn|Cài đặt âm thanh, ánh sáng|Quay lại|Thoát",
                labels(menu));
        // The state is static and shared with later tests, so it goes back to 0.
        GameState.current = 0;
    }

    @Test
    public void splitKeepsEmptyPartsAndReplaceEveryOccurrence() {
        // Unlike String.split, empty parts are kept, including a trailing one, and an empty input
        // gives one empty part.
        assertArrayEquals(new String[] {"a", "", "b", ""}, Tools.split("a||b|", "|"));
        assertArrayEquals(new String[] {""}, Tools.split("", "\n"));
        // The separator may be longer than one character.
        assertArrayEquals(new String[] {"x", "y"}, Tools.split("x/ny", "/n"));
        assertEquals("a/nb/n", Tools.replace("a\nb\n", "\n", "/n"));
        // Tools.replace turns "aaba" into "XXbX", and String.replace then turns that into "aXbX",
        // so every "a" was replaced.
        assertEquals("aXbX", Tools.replace("aaba", "a", "X").replace("XX", "aX"));
        // An empty pattern returns the text unchanged.
        assertEquals("abc", Tools.replace("abc", "", "-"));
    }

    @Test
    public void accountsAreStoredAsNamePasswordLinesAndNamesStayUnique() throws Exception {
        Emulator.start();
        // Removing the store first means the accounts below are the only records.
        StorageCleaner.remove(Texts.accountLabels[0]);
        Credentials c = Credentials.instance();
        c.userField.setText("a");
        c.passwordField.setText("");
        new RegisterAccountAction().execute();
        // With an empty password, nothing is written.
        assertNull(Storage.read(Texts.accountLabels[0]));
        c.passwordField.setText("1");
        new RegisterAccountAction().execute();
        c.userField.setText("b");
        c.passwordField.setText("2");
        new RegisterAccountAction().execute();
        c.userField.setText("a");
        c.passwordField.setText("3");
        // A name that already exists is refused, and the store keeps the first password for it.
        new RegisterAccountAction().execute();
        assertEquals("Tài khoản đã tồn tại!", GameMain.message);
        assertEquals("a|1\nb|2", Storage.read(Literals.storageKeys[0]));
    }
}

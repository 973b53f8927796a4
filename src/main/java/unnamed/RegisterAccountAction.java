package unnamed;

import main.GameMain;

/**
 * All accounts are kept as one stored record: lines of "name|password" separated by "\n".
 */
public final class RegisterAccountAction implements Action {
    private Account[] accounts = null;
    private final String storeKey = Texts.accountLabels[0];

    RegisterAccountAction() {
    }

    public final void execute() {
        String username = Credentials.instance().userField.getText();
        String password = Credentials.instance().passwordField.getText();

        if (username.equals("") || password.equals("")) {
            GameMain.showToast("Nhập tài khoản và mật khẩu!");
            return;
        }

        String stored;
        String[] lines;
        // Every stored line needs a "|" and a second field. An exact username match stops before
        // anything is written.
        if ((stored = Storage.read(this.storeKey)) != null && stored.length() > 0) {
            lines = Tools.split(stored, "\n");
            accounts = new Account[lines.length];

            for (int n = 0; n < accounts.length; n++) {
                String[] parts = Tools.split(lines[n], "|");
                if (username.equals(parts[0])) {
                    GameMain.showToast("Tài khoản đã tồn tại!");
                    return;
                }
                // The password is the rest of the line, so it may hold "|" itself.
                accounts[n] = new Account(parts[0], lines[n].substring(parts[0].length() + 1));
            }
        }

        // The record is rebuilt with the new account last and no trailing newline, so splitting it
        // never yields an empty final line.
        String newRecord = "";
        if (accounts != null && accounts.length > 0) {
            for (int n = 0; n < accounts.length; n++) {
                newRecord += accounts[n].name + "|" + accounts[n].password + "\n";
            }
        }

        newRecord += (username + "|" + password);
        Storage.write(this.storeKey, newRecord);
        GameMain.showToast("Thêm tài khoản thành công!");
    }
}

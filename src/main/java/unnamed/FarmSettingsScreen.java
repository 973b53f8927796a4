/*
 * Edits the automation settings kept in AutomationRunner's static fields: the minutes between farm
 * returns and two option flags shown as a multiple-choice group. execute copies the current values
 * into the controls each time it opens, so edits that were never saved are dropped. On save,
 * commandAction checks and stores the interval, sets the flags, resets AutomationRunner and moves
 * on to a new FarmMenu. Any other command returns to GameMain.canvas with nothing changed.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

import main.GameMain;
import main.GameMidlet;

public final class FarmSettingsScreen implements Action, CommandListener {
    private final Form form = new Form(Labels.captions[1]);
    /**
     * At most three characters, so the longest interval the field can hold is 999.
     */
    private final TextField intervalField = new TextField("Thời gian về farm (phút):", null, 3, TextField.NUMERIC);
    private final ChoiceGroup optionsGroup = new ChoiceGroup("Chức năng nâng cao:", Choice.MULTIPLE);
    private final StringItem helpItem = new StringItem("HD chức năng chuyển nick:", "\n- Bạn cần vào menu \"Chuyển NV\" thêm tất cả các nick cần chăm sóc và danh sách. Nick dc thêm cuối cùng sẽ là nick được treo trong thời gian chờ.\n- Lưu ý: Hãy kiểm tra và chắc chắn tất cả nick đều nhập đúng TK và MK. Nếu không khi auto chạy tới nick này sẽ bị kẹt vì không thể đăng nhập dc!");
    private final Command saveCommand = new Command("Lưu", Command.OK, 1);
    private final Command backCommand = new Command("Quay lại", Command.BACK, 2);
    private Alert errorAlert;
    private Display display;

    public FarmSettingsScreen() {
        display = Display.getDisplay(GameMidlet.instance);
        optionsGroup.append("Tự chuyển nick", null);
        optionsGroup.append("Auto Anh Việt", null);
        form.append(intervalField);
        form.append(optionsGroup);
        form.append(helpItem);
        form.addCommand(saveCommand);
        form.addCommand(backCommand);
        form.setCommandListener(this);
    }

    public final void execute() {
        intervalField.setString(Integer.toString(AutomationRunner.intervalMinutes));
        // Indexes follow the append order in the constructor: 0 maps to multiAccount and 1 to
        // useLobby. commandAction reads them back the same way.
        optionsGroup.setSelectedIndex(0, AutomationRunner.multiAccount);
        optionsGroup.setSelectedIndex(1, AutomationRunner.useLobby);
        display.setCurrent(form);
    }

    public final void commandAction(Command c, Displayable d) {
        if (d == form && c == saveCommand) {
            String intervalText = intervalField.getString().trim();
            // A blank entry leaves the form behind the alert and changes nothing.
            if (intervalText.equals("")) {
                errorAlert = new Alert("Lỗi!", "Bạn chưa nhập khoảng thời gian giữa mỗi lần về farm chăm sóc!", null, AlertType.ERROR);
                errorAlert.setTimeout(Alert.FOREVER);
                display.setCurrent(errorAlert);
            } else {
                try {
                    int interval = Integer.parseInt(intervalText);
                    AutomationRunner.intervalMinutes = interval;
                    // Only the interval is written to Storage here, under captions[0]. The two
                    // flags are set on AutomationRunner alone.
                    Storage.write(Labels.captions[0], Integer.toString(interval));
                } catch (NumberFormatException e) {
                    errorAlert = new Alert("Lỗi!", "Thời gian nhập vào không hợp lệ!", null, AlertType.ERROR);
                    errorAlert.setTimeout(Alert.FOREVER);
                    display.setCurrent(errorAlert);
                    // Returning here leaves the flags and the runner as they were, even though the
                    // form may show new choices.
                    return;
                }
                AutomationRunner.multiAccount = optionsGroup.isSelected(0);
                AutomationRunner.useLobby = optionsGroup.isSelected(1);
                // reset is called only after the interval and both flags have been assigned.
                AutomationRunner.reset();
                display.setCurrent(GameMain.canvas);
                GameMain.showMessage("Lưu cài đặt thành công!");
                // A fresh FarmMenu is built and shown after the canvas is made current and the
                // success message is posted.
                FarmMenu farmMenu = new FarmMenu();
                farmMenu.show();
            }
        } else {
            // Back, or a command from any other displayable, returns without saving anything.
            display.setCurrent(GameMain.canvas);
        }
    }
}

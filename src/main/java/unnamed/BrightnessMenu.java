/*
 * Shows a form with two gauges. The first gauge holds 100 minus MenuNavigator.timeoutSeconds, and
 * the second holds screen brightness on a 0 to 10 scale. execute shows the form. itemStateChanged
 * tracks the first gauge in soundLevel and applies the second at once through the Nokia
 * DeviceControl API. commandAction saves the first gauge on OK and always returns to
 * GameMain.canvas. brightness is static, so its value carries over to every later instance of the
 * menu.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

import main.GameMain;
import main.GameMidlet;

public final class BrightnessMenu implements Action, CommandListener, ItemStateListener {
    private final Form settingsForm = new Form(Labels.titles[1]);
    private final Command okCommand = new Command(Labels.buttons[1], Command.OK, 1);
    private final Command backCommand = new Command(Labels.buttons[4], Command.BACK, 1);
    private Gauge soundGauge;
    private Gauge brightnessGauge;

    /**
     * Static, so the last level applied seeds the brightness gauge of every new instance of this
     * menu.
     */
    private static int brightness;
    private int soundLevel;

    public BrightnessMenu() {
        // The gauge shows the inverse of the stored value: a timeoutSeconds of 30 starts the gauge
        // at 70.
        soundLevel = (int)(100 - MenuNavigator.timeoutSeconds);

        soundGauge = new Gauge(Labels.titles[2], true, 100, soundLevel);
        brightnessGauge = new Gauge(Labels.titles[3], true, 10, brightness);

        settingsForm.append(soundGauge);
        settingsForm.append(brightnessGauge);
        settingsForm.addCommand(okCommand);
        settingsForm.addCommand(backCommand);
        settingsForm.setCommandListener(this);
        settingsForm.setItemStateListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (d == settingsForm && c == okCommand) {
            int sound = soundGauge.getValue();
            // OK saves only if the gauge still matches soundLevel, which itemStateChanged keeps in
            // step. The inverse is stored back, so gauge 70 sets timeoutSeconds to 30 and writes
            // the text "30".
            if (soundLevel == sound) {
                MenuNavigator.timeoutSeconds = 100 - sound;
                Storage.write(Labels.titles[0], Long.toString(MenuNavigator.timeoutSeconds));
            }
        }
        // Reached for OK and Back alike. Back leaves timeoutSeconds untouched, because
        // itemStateChanged changes only soundLevel.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameMain.canvas);
    }

    public final void execute() {
        Display.getDisplay(GameMidlet.instance).setCurrent(this.settingsForm);
    }

    public final void itemStateChanged(Item item) {
        if (item == soundGauge) {
            soundLevel = soundGauge.getValue();
        } else if (item == brightnessGauge) {
            try {
                // Probing the class by name keeps phones without the Nokia API from reaching
                // DeviceControl. On those phones the alert replaces the form and brightness keeps
                // its old value.
                Class.forName("com.nokia.mid.ui.DeviceControl");
            } catch (ClassNotFoundException e) {
                Alert alert = new Alert("Lỗi!", "Chức năng chỉnh ánh sáng màn hình chỉ áp dụng cho điện thoại Nokia!", null, AlertType.ERROR);
                alert.setTimeout(Alert.FOREVER);
                Display.getDisplay(GameMidlet.instance).setCurrent(alert);
                return;
            }
            brightness = brightnessGauge.getValue();
            // Light 0 is set on a 0 to 100 scale, so gauge step 7 gives level 70.
            DeviceControl.setLights(0, brightness * 10);
        }
    }

    static {
        // Registration comes before cinitclone, so the default brightness of 5 is set once the
        // class is known under id 102.
        Static.regClass(102);
        cinitclone();
    }

    public static void clears() {
        // Sets 0 rather than the class-init default, so a menu built after this opens its
        // brightness gauge at 0.
        brightness = 0;
    }

    public static void cinitclone() {
        brightness = 5;
    }
}

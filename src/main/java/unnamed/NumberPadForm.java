package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import lib.Display;

import main.GameMain;
import main.GameMidlet;

/**
 * Edits the key macro that ScheduleRunner plays: record 1 of the store Labels.messages[16] holds
 * "code:seconds" pairs joined by ",", record 2 the interval in ms, record 3 "1".
 */
public final class NumberPadForm extends lib.Form implements Task, CommandListener {
    private final TextField pairsField = new TextField("Phím:giây", "", 256, TextField.ANY);
    private final TextField intervalField = new TextField("Chu kỳ (ms)", "100", 6, TextField.NUMERIC);
    public final TextField valueField = new TextField("Mã phím", "", 6, TextField.ANY);
    public final TextField resultField = new TextField("Giây", "0", 4, TextField.NUMERIC);
    public final Display display = Display.getDisplay(GameMidlet.instance);
    public final Displayable previousScreen = this;
    private final Command captureCommand = new Command(Labels.messages[18], Command.SCREEN, 1);
    private final Command addCommand = new Command("Thêm", Command.SCREEN, 2);
    private final Command saveCommand = new Command("Lưu", Command.OK, 3);
    private final Command backCommand = new Command(Labels.backLabel, Command.BACK, 4);

    public NumberPadForm() {
        super(Labels.messages[16]);
        append(pairsField);
        append(intervalField);
        append(valueField);
        append(resultField);
        addCommand(captureCommand);
        addCommand(addCommand);
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * With no store yet, the fields keep their defaults ("" and "100").
     */
    public void execute() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(Labels.messages[16], false);
            pairsField.setString(new String(rs.getRecord(1)));
            intervalField.setString(new String(rs.getRecord(2)));
        } catch (Exception e) {
        }
        // Runs whether or not the store opened.
        Storage.close(rs);
        display.setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == captureCommand) {
            display.setCurrent(new NumberPadCanvas(this));
        } else if (c == addCommand) {
            String pairs = pairsField.getString();
            // With "35:2" already present, code 42 and 5 seconds give "35:2,42:5". The first pair
            // adds no comma.
            pairsField.setString((pairs.length() > 0 ? pairs + "," : "") + valueField.getString() + ":"
                    + resultField.getString());
        } else if (c == saveCommand) {
            // Removing the store first makes the new records get ids 1, 2 and 3 again, which is
            // where execute() and ScheduleRunner read them.
            StorageCleaner.remove(Labels.messages[16]);
            RecordStore rs = null;
            try {
                rs = RecordStore.openRecordStore(Labels.messages[16], true);
                String[] records = {pairsField.getString(), intervalField.getString(), "1"};
                for (int i = 0; i < records.length; i++) {
                    rs.addRecord(records[i].getBytes(), 0, records[i].length());
                }
            } catch (Exception e) {
                // On failure the form still returns to the game, and the macro may be saved only
                // in part.
                Logger.log(Labels.messages[16]);
            }
            Storage.close(rs);
            display.setCurrent(GameMain.canvas);
        } else {
            // Back leaves without saving; typed changes are lost.
            display.setCurrent(GameMain.canvas);
        }
    }
}

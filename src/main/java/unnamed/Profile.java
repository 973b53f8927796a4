package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

import main.GameMain;
import main.GameMidlet;

/**
 * The game's one-field input dialog (GameMain.profile). Its button runs a task with the typed
 * text; the dialog closes unless the task sets up a next button.
 */
public final class Profile extends Form implements CommandListener {
    public final InputField input = new InputField("", TextField.ANY);
    private final Command backCommand = new Command(Labels.backLabel, Command.BACK, 2);
    private Command button;
    private Task action;

    public Profile() {
        super("");
        append(input);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /** Shows the dialog empty, with an OK button running the action; mode 1 takes numbers only. */
    public void open(String title, Task action, int mode) {
        setTitle(title);
        input.setText("");
        addButton(Labels.dialogLabels[0], action, mode);
    }

    /** Puts a button running the action in place of the current one, and shows the dialog. */
    public void addButton(String label, Task action, int mode) {
        // Only one OK button at a time; the old one is removed first.
        if (button != null) removeCommand(button);
        button = new Command(label, Command.OK, 1);
        addCommand(button);
        this.action = action;
        // Mode 1 limits input to numbers; any other mode allows any text.
        input.setConstraints(mode == 1 ? TextField.NUMERIC : TextField.ANY);
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        Task task = action;
        // Cleared before the task runs, so a task that calls addButton leaves a new action in
        // place and keeps the dialog open.
        action = null;
        if (c == button && task != null) {
            task.execute();
        }
        if (action == null) {
            Display display = Display.getDisplay(GameMidlet.instance);
            // Returns to the game only if this dialog is still showing; a task may have shown
            // another screen.
            if (display.getCurrent() == this) display.setCurrent(GameMain.canvas);
        }
    }
}

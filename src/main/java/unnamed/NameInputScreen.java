/*
 * Shows a text box prefilled with the stored chat text, or a default label when none is stored,
 * and on OK saves the trimmed text and moves to the next setup step. execute only switches the
 * display to the box; commandAction handles both commands, and every path ends with the game
 * canvas shown again. After saving it opens a profile input for step 3 prefilled with the current
 * ChatSender delay.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import lib.Display;
import lib.TextBox;

import main.GameMain;
import main.GameMidlet;

public final class NameInputScreen implements Task, CommandListener {
    /**
     * Up to 1024 characters, with predictive input off.
     */
    private final TextBox inputBox = new TextBox(Labels.townLabels[0][1], 
            null, 1024, TextField.NON_PREDICTIVE);
    private final Command okCommand = new Command(Labels.dialogLabels[0], 
            Command.OK, 1);
    private final Command cancelCommand = new Command(Labels.dialogLabels[4], 
            Command.BACK, 1);
    private String inputText;
    
    public NameInputScreen() {
        this.inputText = Storage.read(ChatSender.storageKey);
        if (this.inputText == null 
                || this.inputText.length() == 0) {
            this.inputText = Labels.townLabels[0][5];
        }
        
        this.inputBox.setTicker(new Ticker(Strings.tickerText()));
        this.inputBox.setString(this.inputText);
        this.inputBox.addCommand(this.okCommand);
        this.inputBox.addCommand(this.cancelCommand);
        this.inputBox.setCommandListener(this);
    }
    
    public final void commandAction(Command command, Displayable displayable) {
        if (displayable == this.inputBox && command == this.okCommand) {
            // Text that trims to empty is not saved and just returns to the canvas, like cancel.
            this.inputText = this.inputBox.getString().trim();
            if (this.inputText.length() > 0) {
                // line breaks are stored as "/n"
                this.inputText = Tools.replace(this.inputText, "\n", "/n");
                Storage.write(ChatSender.storageKey, this.inputText);
                Display.getDisplay(GameMidlet.instance).setCurrent(GameMain.canvas);
                GameMain.profile.open(Labels.townLabels[0][8], 
                    new SetupStepAction((byte) 3), 1);
                GameMain.profile.input.setText(Integer.toString(ChatSender.delay));
                return;
            }
        }

        // Reached by cancel, by an empty OK and by any other command.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameMain.canvas);
    }
    
    public final void execute() {
        Display.getDisplay(GameMidlet.instance)
            .setCurrent(this.inputBox);
    }
}

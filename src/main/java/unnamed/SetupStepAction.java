/*
 * Runs a three-step setup on GameMain.profile, where each step adds a button carrying the next
 * step's action. Step 1 fills in the stored name, step 2 saves it and offers the delay, and step 3
 * applies the delay and reopens the settings menu. Any other action value does nothing.
 */
package unnamed;

import main.GameMain;

public final class SetupStepAction implements Action {
    private final byte action;
    private String text;

    public SetupStepAction(byte action) {
        this.action = action;
    }

    public final void execute() {
        switch (action) {
            case 1:
                text = Storage.read(ChatSender.nameKey);
                // A missing or empty stored name falls back to keys[0][5].
                if (text == null || text.length() == 0) {
                    text = Labels.keys[0][5];
                }
                GameMain.profile.addButton(Labels.keys[0][2], new SetupStepAction((byte) 2), 0);
                GameMain.profile.input.setText(text);
                break;
            case 2:
                text = GameMain.profile.input.getText().trim();
                // An empty entry adds no button, so the user stays on step 2.
                if (text.length() > 0) {
                    Storage.write(ChatSender.nameKey, text);
                    GameMain.profile.addButton(Labels.keys[0][8], new SetupStepAction((byte) 3), 1);
                    GameMain.profile.input.setText(Integer.toString(ChatSender.delay));
                }
                break;
            case 3:
                int delay;
                try {
                    delay = Integer.parseInt(GameMain.profile.input.getText());
                } catch (NumberFormatException e) {
                    // Text that is not a number falls back to a delay of 5.
                    delay = 5;
                }
                ChatSender.setDelay(delay);
                GameMain.showMessage(Labels.keys[0][9]);
                new SettingsMenuBuilder().execute();
                break;
        }
    }
}

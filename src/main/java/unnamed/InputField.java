package unnamed;

import javax.microedition.lcdui.TextField;

/** A text field read and written as getText/setText. */
public final class InputField extends TextField {
    public InputField(String label, int constraints) {
        // Starts empty and holds at most 64 characters.
        super(label, "", 64, constraints);
    }

    public String getText() {
        return getString();
    }

    public void setText(String text) {
        setString(text);
    }
}

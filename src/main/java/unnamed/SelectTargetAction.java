/*
 * Sends the globally selected text through the navigator when run.
 */
package unnamed;

public final class SelectTargetAction implements Task {
    SelectTargetAction() {}

    public final void execute() {
        Navigator.instance().sendText(Globals.selectedText);
    }
}

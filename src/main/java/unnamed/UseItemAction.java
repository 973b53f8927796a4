/*
 * Opens the profile input under the step code label, with a DelayedSlotAction for this item id as
 * its action.
 */
package unnamed;

import main.GameMain;

public final class UseItemAction implements Task {
    private final short itemId;
    
    public UseItemAction(short itemId) {
        this.itemId = itemId;
    }
    
    public final void execute() {
        GameMain.profile.open(Labels.stepCode, 
                new DelayedSlotAction(this.itemId), 1);
    }
}

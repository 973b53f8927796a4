/*
 * Opens the profile input with the quantity title; its OK action is an ItemQuantityAction carrying
 * the same item id and slot index, which reads and checks the typed number.
 */
package unnamed;

import main.GameMain;

public final class OpenQuantityDialog implements Task {
    private final int itemId;
    private final int slotIndex;
    
    public OpenQuantityDialog(int itemId, int slotIndex) {
        this.itemId = itemId;
        this.slotIndex = slotIndex;
    }
    
    public final void execute() {
        GameMain.profile.open(Settings.quantityTitle, 
            new ItemQuantityAction(this.itemId, this.slotIndex), 1);
    }
}

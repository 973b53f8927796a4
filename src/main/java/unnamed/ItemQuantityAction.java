/*
 * Reads a quantity typed into the profile input and sends it for the item: text that is not a
 * number or is zero or less is ignored, anything above 99 shows an error, and a valid value is
 * sent with mode 1 if the action item at slotIndex has a positive first amount, else with mode 2.
 */
package unnamed;

import main.GameMain;

public final class ItemQuantityAction implements Task {
    private final int itemId;
    private final int slotIndex;
    
    public ItemQuantityAction(int itemId, int slotIndex) {
        this.itemId = itemId;
        this.slotIndex = slotIndex;
    }
    
    public final void execute() {
        try {
            int quantity;
            if ((quantity = Integer.parseInt(GameMain.profile
                    .input.getText())) <= 0) {
                return;
            }
            
            // The cap keeps the value within the byte cast below; 99 fits, while 200 would wrap to
            // a negative byte.
            if (quantity > 99) {
                GameMain.showMessage(Labels.quantityErrors[0]);
                return;
            }
            
            if (((ActionItem) Catalog.actionItems.elementAt(this.slotIndex)).amounts[0] > 0) {
                NetworkSender.instance().send((short) this.itemId, (byte) quantity, 1);
                return;
            }
            
            NetworkSender.instance().send((short) this.itemId, (byte) quantity, 2);
            return;
        } catch (NumberFormatException e) {
            return;
        }
    }
}

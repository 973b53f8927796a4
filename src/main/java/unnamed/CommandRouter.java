/*
 * Inspects each incoming command text against the current game state and returns true when it has
 * been consumed, false to let it pass on. In state 24 it clears pending flags for done messages;
 * in state 23 while AutoTask runs it drops some notices and stops the loop on others; during an
 * active group session in states 14 to 16 it handles invites, confirmations and retry messages.
 * Its counters and the awaitingConfirm flag persist between calls until clears or cinitclone
 * resets them.
 */
package unnamed;

import java.util.Enumeration;

import main.GameMain;
import main.GameMidlet;

public final class CommandRouter {
    public static int pendingId;
    public static int retryCount;
    public static int joinCount;
    public static int spareCounter;
    private static boolean awaitingConfirm;
    
    public static boolean handleCommand(String cmd) {
        if (GameState.current == 24) {
            boolean matchesFirst;
            // While any of the three menu builders is working, a confirm message in state 24 is
            // swallowed.
            if ((YardMenuBuilder.initialized || FarmMenuBuilder.initialized || FieldMenuBuilder.initialized) 
                    && cmd.equals(Strings.confirmMessage())) {
                return true;
            }
            
            matchesFirst = cmd.equals(Strings.firstDoneMessage());
            boolean matchesSecond = cmd.equals(Strings.secondDoneMessage());
            if (matchesFirst || matchesSecond) {
                if (matchesFirst) PendingFlags.firstPending = false;
                if (matchesSecond) PendingFlags.secondPending = false;
                return true;
            }
        }
        
        // Ignored texts are matched anywhere in the command and are checked before stop texts, so
        // a command containing both is consumed and the loop keeps running.
        if (GameState.current == 23 && AutoTask.running) {
            if (cmd.indexOf(Strings.ignoredNotice()) != -1 
                    || cmd.indexOf(Strings.ignoredWarning()) != -1 
                    || cmd.indexOf(Strings.ignoredHint()) != -1) {
                return true;
            }
            
            if (cmd.indexOf(Strings.stopNotice()) != -1 
                    || cmd.equals(Strings.stopReply()) 
                    || cmd.equals(Strings.stopAnswer()) 
                    || cmd.indexOf(Strings.stopWarning()) != -1 
                    || cmd.equals(Strings.stopMessage())) {
                AutoTask.running = false;
                // Returns false so the stop text is still passed on after the loop has been told
                // to end.
                return false;
            }
        }
        
        if (GroupSession.active 
                && (GameState.current == 14 || GameState.current == 15 || GameState.current == 16)) {
            if (cmd.equals(Strings.inviteMessage())) {
                Alerter.getInstance().alert(448, 1);
                // Remembers the invite so only a confirm that follows it counts; a confirm with no
                // invite before it falls through.
                awaitingConfirm = true;
                return true;
            }
            
            if (awaitingConfirm && cmd.equals(Strings.confirmMessage())) {
                awaitingConfirm = false;
                joinCount++;
                FarmScreen.getInstance().onPlotRemoved(GameMidlet.player.id);
                FarmScreen.getInstance().handleAction(0, 0);
                return true;
            }
            
            // The length test keeps substring(0, 11) in range; a command of exactly 11 characters
            // equal to the prefix matches.
            if (cmd.length() > 10 && cmd.substring(0, 11).equals(Strings.retryPrefix())) {
                retryCount++;
                if (GroupSession.tracking && !GroupSession.pending.isEmpty()) {
                    // drop every pending entry that has already been confirmed
                    for (Enumeration keys = GroupSession.pending.keys(); keys.hasMoreElements();) {
                        Integer key = (Integer) keys.nextElement();
                        if (GroupSession.confirmed.containsKey(key)) {
                            GroupSession.pending.remove(key);
                        }
                    }
                    
                    // Resends only what remains after confirmed entries are dropped; pending keys
                    // 1, 2 and 3 with 2 confirmed leave 1 and 3 to resend.
                    if (!GroupSession.pending.isEmpty()) {
                        new PendingResender().execute();
                    }
                }
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Acts only when the target is the local player and the quantity is positive; outside a group
     * session it shows a message instead of sending the command for pendingId.
     */
    public static void onSelection(int targetId, int quantity) {
        if (targetId == GameMidlet.player.id && quantity > 0) {
            PanelScreen.getInstance().refresh(0, 0);
            if (!GroupSession.active) {
                GameMain.showMessage(Labels.commandLabels[2]);
                return;
            }
            Commands.instance().send(pendingId, (byte) 0, 1);
        }
    }
    
    /**
     * Handles only a non-null item with clearId -1; anything else returns false. Items whose type
     * is neither 2 nor 13 are removed from the global list, while those two types take the new
     * quantity, are marked dirty and updated, and trigger action 1 on the screen when the
     * definition id equals the player's id.
     */
    public static boolean applyItemResult(FarmScreen screen, MapItem item, int quantity, short clearId) {
        if (item != null && clearId == -1) {
            if (item.definition.type != 2 && item.definition.type != 13) {
                Globals.items.removeElement(item);
                return true;
            }
            
            item.value = quantity;
            item.dirty = true;
            item.update(0);

            if (item.definition.id == GameMidlet.player.id) {
                screen.handleAction(1, 0);
            }
            
            return true;
        }
        return false;
    }

    public static void clears() {
        pendingId = 0;
        retryCount = 0;
        joinCount = 0;
        spareCounter = 0;
        awaitingConfirm = false;
    }

    public static void cinitclone() {
        pendingId = 0;
        retryCount = 0;
        joinCount = 0;
        spareCounter = 0;
        awaitingConfirm = false;
    }
    
    static {
    	Static.regClass(105);
    	
        cinitclone();
    }
}

package unnamed;

import java.util.Vector;

import lib.Stack;

/**
 * The game's static registry. Every class of main and unnamed with static state registers its id
 * from its static initializer; a case here reruns or releases that state.
 */
public final class Static extends Stack {
    /**
     * Ids go in the order the classes register, and a repeated id is added twice.
     */
    private static Vector staticvector = new Vector();

    /**
     * Stack gets this same list, not a copy, so ids registered later are in it too.
     */
    public Static() {
        super(staticvector);
    }

    /**
     * Called from each class's static initializer, before that class runs its own cinitclone.
     */
    public static void regClass(int id) {
        staticvector.addElement(new Integer(id));
    }

    /**
     * Reruns the initial values of the class registered as n. An id with no case here does
     * nothing.
     */
    public final void cinitclones(int n) {
        switch (n) {
            case 0: Camera.cinitclone(); break;
            case 2: add.cinitclone(); break;
            case 56: FarmScreen.cinitclone(); break;
            case 57: TimedActionTask.cinitclone(); break;
            case 59: HarvestAllTask.cinitclone(); break;
            case 60: FarmMenuBuilder.cinitclone(); break;
            case 61: FieldMenuBuilder.cinitclone(); break;
            case 62: TreatPlotsTask.cinitclone(); break;
            case 102: BrightnessMenu.cinitclone(); break;
            case 103: ScheduleRunner.cinitclone(); break;
            case 104: AutoTask.cinitclone(); break;
            case 105: CommandRouter.cinitclone(); break;
            case 106: BatchActionTask.cinitclone(); break;
            case 107: ConnectionWatchdog.cinitclone(); break;
            case 108: CancelQueuedTask.cinitclone(); break;
            case 109: DemolishTask.cinitclone(); break;
            case 110: MenuNavigator.cinitclone(); break;
            case 118: DelayedSlotAction.cinitclone(); break;
            case 119: AutomationRunner.cinitclone(); break;
            case 120: StatusToggleAction.cinitclone(); break;
            case 130: act.cinitclone(); break;
            // TextTable has its own names for this; it still has to be listed under its id.
            case 135: TextTable.initTexts(); break;
            case 140: NetworkSender.cinitclone(); break;
            case 141: Credentials.cinitclone(); break;
            case 142: ChatSender.cinitclone(); break;
            case 143: GameState.cinitclone(); break;
            case 144: Village.cinitclone(); break;
            case 145: autologin.cinitclone(); break;
            case 150: main.GameMidlet.cinitclone(); break;
            case 151: main.GameMain.cinitclone(); break;
            // Cases are matched by value, so 156 coming before 152 makes no difference.
            case 156: Catalog.cinitclone(); break;
            case 152: YardMenuBuilder.cinitclone(); break;
            case 160: GroupSession.cinitclone(); break;
        }
    }

    /**
     * Releases the static state of the class registered as n. Every id handled in cinitclones must
     * appear here too, or that class keeps its state.
     */
    public final void clears(int n) {
        switch (n) {
            case 0: Camera.clears(); break;
            case 2: add.clears(); break;
            case 56: FarmScreen.clears(); break;
            case 57: TimedActionTask.clears(); break;
            case 59: HarvestAllTask.clears(); break;
            case 60: FarmMenuBuilder.clears(); break;
            case 61: FieldMenuBuilder.clears(); break;
            case 62: TreatPlotsTask.clears(); break;
            case 102: BrightnessMenu.clears(); break;
            case 103: ScheduleRunner.clears(); break;
            case 104: AutoTask.clears(); break;
            case 105: CommandRouter.clears(); break;
            case 106: BatchActionTask.clears(); break;
            case 107: ConnectionWatchdog.clears(); break;
            case 108: CancelQueuedTask.clears(); break;
            case 109: DemolishTask.clears(); break;
            case 110: MenuNavigator.clears(); break;
            case 118: DelayedSlotAction.clears(); break;
            case 119: AutomationRunner.clears(); break;
            case 120: StatusToggleAction.clears(); break;
            case 130: act.clears(); break;
            case 135: TextTable.clearTexts(); break;
            case 140: NetworkSender.clears(); break;
            case 141: Credentials.clears(); break;
            case 142: ChatSender.clears(); break;
            case 143: GameState.clears(); break;
            case 144: Village.clears(); break;
            case 145: autologin.clears(); break;
            case 150: main.GameMidlet.clears(); break;
            case 151: main.GameMain.clears(); break;
            case 156: Catalog.clears(); break;
            case 152: YardMenuBuilder.clears(); break;
            case 160: GroupSession.clears(); break;
        }
    }
}

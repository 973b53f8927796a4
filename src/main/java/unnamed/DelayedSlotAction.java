/*
 * Parses a whole number from the profile's input field, sets the shared delayTicks to it plus 90,
 * clears the action queue and hands the stored slot to Scheduler with the script queue.
 * Non-numeric or negative input changes nothing. Input 30 gives delayTicks 120, and the class-load
 * default is 270.
 */
package unnamed;

import main.GameMain;

/**
 * 延时格子激活动作
 */
public final class DelayedSlotAction implements Action {

    // 延时帧计数
    public static int delayTicks;

    // 存储要执行的格子索引
    private final short slotIndex;

    static {
        Static.regClass(118);
        cinitclone();
    }

    public DelayedSlotAction(short slotIndex) {
        // 保存要执行的格子
        this.slotIndex = slotIndex;
    }

    public void execute() {
        try {
            Profile profile = GameMain.profile;
            String info = profile.input.getText();
            int totalTime = Integer.parseInt(info);

            if (totalTime < 0) {
                return;
            }

            // 设置延时：读取的时长再加 90
            delayTicks = totalTime + 90;

            // 清空动作队列
            ActionQueue.instance().clear();

            Scheduler.instance().schedule(GameMain.scriptQueue, this.slotIndex);
        } catch (NumberFormatException e) {
            return;
        }
    }

    public static void cinitclone() {
        delayTicks = 270;
    }

    public static void clears() {
        delayTicks = 0;
    }
}

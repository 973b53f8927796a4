/*
 * Sets Notifier.enabled and ToggleFlags.status to the constructor's value, then shows feedback.
 * The intro text appears only on the first execute since class load or clears, followed by status
 * text 4 when enabling or 5 when disabling. messageShown is static, so the intro is shown once
 * across all instances.
 */
package unnamed;

import main.GameMain;

/**
 * 状态切换动作类
 * 用于启用或禁用通知状态，并显示相应的提示
 */
public final class StatusToggleAction implements Action {

    // 标记是否已显示文本提示信息
    private static boolean messageShown;

    // 状态变更标志位
    private final boolean enabled;

    static {
        Static.regClass(120);
        cinitclone();
    }

    /**
     * 构造函数
     * @param enabled 新的启用状态标志
     */
    public StatusToggleAction(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 执行状态切换动作
     * 更新通知状态并显示相应的UI反馈信息
     */
    public void execute() {
        // 更新通知系统的状态
        Notifier.enabled = this.enabled;
        ToggleFlags.status = this.enabled;

        // 首次执行时显示说明文本
        if (!messageShown) {
            messageShown = true;
            GameMain.showText(TextTable.getIntroText());
        }

        // 根据当前状态显示相应的提示信息
        if (enabled) {
            GameMain.showAlert(Literals.statusTexts[4]); // 显示启用提示
        } else {
            GameMain.showAlert(Literals.statusTexts[5]); // 显示禁用提示
        }
    }

    public static void cinitclone() {
        messageShown = false;
    }

    public static void clears() {
        messageShown = false;
    }
}

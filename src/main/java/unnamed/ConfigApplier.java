/*
 * Copies the locale from Globals.options into GameMidlet.config. Any exception during the copy,
 * such as a null options or config, shows the first error text instead.
 */
package unnamed;

import main.GameMain;
import main.GameMidlet;

/**
 * 配置应用动作
 * 将区域设置应用到配置
 */
final class ConfigApplier implements Action {

    ConfigApplier() {
    }

    /**
     * 执行配置应用动作
     */
    public void execute() {
        try {
            // 将区域设置应用到配置
            GameMidlet.config.locale = Globals.options.locale;

        } catch (Exception e) {
            // 如果发生异常，显示错误消息
            GameMain.showAlert(Literals.errorKeys[0]);
        }
    }
}

/*
 * Runs a repeating automation round on its own thread. execute switches the server URL and the
 * shared flags on or off, and starts run, which loops every 100 ms while isRunning holds. Once
 * intervalMinutes have passed since lastActionTime, a round moves GameState to the lobby (-1) and
 * then to state 25 if needed, and waits for the stage taken from routeUrl. It then works through
 * every unit and building by setting a PendingFlags field, sending a request and polling until the
 * flag clears. It ends by sending item actions for what it sold, and then either advances the
 * account or goes back through the lobby. Any wait past 30 s calls SessionReset and ends the
 * thread.
 */
package unnamed;

import java.util.Vector;

import lib.Display;

import main.GameMain;
import main.GameMidlet;

/**
 * 自动化运行线程
 * <p>
 * 在单独线程中循环执行：每隔 intervalMinutes 分钟进入村庄，
 * 处理单位和建筑，然后按配置返回大厅或切换账号。
 */
public final class AutomationRunner implements Action, Runnable {

    /** true=启动自动化，false=停止自动化 */
    private final boolean starting;

    /** 当前处理的需求阶段索引 */
    private short stageIndex = 0;

    // ==================== 控制状态 ====================

    /** 上一轮完成的时间（毫秒），用于判断是否超过间隔 */
    private static long lastActionTime;

    /** 当前使用的账号索引（多账号模式下递增） */
    private static int accountIndex;

    /** 账号池，多账号模式时从存储加载 */
    private static Account[] accounts;

    /** 停止自动化时恢复的默认服务器 URL */
    private static String defaultUrl;

    // ==================== 公开配置 ====================

    /** 间隔（分钟） */
    public static int intervalMinutes;

    /** 每轮结束后是否返回大厅 */
    public static boolean useLobby;

    /** 标记自动化是否在运行（防止重复启动） */
    public static volatile boolean isRunning;

    /** 是否开启多账号轮询 */
    public static boolean multiAccount;

    /** 路线 URL */
    public static String routeUrl;

    /** 聊天待发送名字列表 */
    public static String[] pendingNames;

    static {
        // Passes id 119 to Static.regClass before cinitclone loads the defaults; the other action
        // classes use 118 and 120 in the same pattern.
        Static.regClass(119);
        cinitclone();
    }

    /**
     * A false instance stops the automation; a true instance starts it and is also the Runnable
     * handed to the new thread.
     */
    public AutomationRunner(boolean starting) {
        this.starting = starting;
    }

    /**
     * 启动或停止自动化
     * <p>
     * starting=false 时：停止自动化，恢复默认 URL，重置状态，
     *   保留 accounts 和 accountIndex
     * <p>
     * starting=true 时：如果不在运行状态，启动新的 AutomationRunner 线程
     */
    public void execute() {
        // Stop path: clearing the volatile isRunning ends run's outer loop at its next check.
        // accounts and accountIndex are left as they are, so the rotation resumes from the same
        // account.
        if (!starting) {
            isRunning = false;
            lastActionTime = 0;
            // defaultUrl was read from Settings.serverUrl when the class loaded, so a stop
            // restores that value, not whatever was set just before the latest start.
            Settings.serverUrl = defaultUrl;

            FarmMenuBuilder.initialized = false;

            // 关闭 ConnectionWatchdog
            ConnectionWatchdog.running = false;

            MenuNavigator.showPrompt(false);
            return;
        }

        // A start while a worker is already marked running is ignored, so repeated start actions
        // do not create a second thread from here.
        if (isRunning) {
            return;
        }

        // While routeUrl is null, each round skips all village work and leaves lastActionTime
        // unchanged, so every later 100 ms pass begins a new round.
        Settings.serverUrl = routeUrl;

        FarmMenuBuilder.initialized = true;

        MenuNavigator.showPrompt(true);
        // Set before the thread starts, so a second call at once finds it and a stop still holds.
        isRunning = true;
        // The thread runs this same instance; run never reads the starting field.
        new Thread(this).start();
    }

    /**
     * 发送动作物品
     * 有库存则以参数 1 发送，否则以参数 2 发送
     *
     * @param index 动作物品目录中的索引
     */
    private static void sendItemAction(int index) {
        // index is a position in Catalog.actionItems. send gets 1 when the first stock count
        // amounts[0] is positive and 2 otherwise. run only calls this with 0, 2, 4 and 6.
        ActionItem ai = (ActionItem) Catalog.actionItems.elementAt(index);
        if (ai.amounts[0] > 0)
            NetworkSender.instance().send(ai, 1);
        else
            NetworkSender.instance().send(ai, 2);
    }

    /**
     * 重置账号池，下次启动重新从存储加载
     */
    public static void reset() {
        // Clearing accounts makes the next startSession rebuild the pool: from storage in
        // multi-account mode, otherwise from the login fields.
        accountIndex = 0;
        accounts = null;
    }

    /**
     * 启动一个新的会话
     * <p>
     * 流程：
     *   1. 多账号模式下从存储加载账号列表（如果 accounts 为 null）
     *   2. 否则使用当前输入框中的用户名密码
     *   3. 切换到 GameScreen，并用当前账号创建 ConnectionWatchdog
     */
    public static void startSession() {
        // Acts only while a worker is marked running. It clears isRunning itself, so the current
        // worker's outer loop ends at its next check, and the session is then rebuilt here.
        if (!isRunning) return;
        isRunning = false;
        lastActionTime = 0;

        FarmMenuBuilder.initialized = false;

        // 1. 初始化账号来源
        if (multiAccount && accounts == null) {
            // Stored data holds one account per line. The password is the rest of the line after
            // parts[0] and one separator character, so if the split yields 'bob' first for
            // 'bob|a|b', the password is 'a|b'. Every line must contain the separator, or
            // substring runs past the end.
            String d = Storage.read(Literals.storageKeys[0]);
            // Missing or empty data leaves accounts null, so the single-account fallback below is
            // used even in multi-account mode.
            if (d != null && d.length() > 0) {
                String[] lines = Tools.split(d, "\n");
                accounts = new Account[lines.length];
                for (int i = 0; i < accounts.length; i++) {
                    String[] parts = Tools.split(lines[i], "|");
                    accounts[i] = new Account(parts[0], lines[i].substring(parts[0].length() + 1));
                }
            }
        }
        // The one-entry pool built from the current field text is kept until reset or clears.
        // Later edits to the fields do not change it.
        if (accounts == null) {
            accounts = new Account[1];
            accounts[0] = new Account(
                    Credentials.instance().userField.getText(),
                    Credentials.instance().passwordField.getText());
        }
        // run's rotation can leave accountIndex equal to the pool size. Wrapping here means that
        // with 3 accounts and index 3 the session uses accounts[0].
        if (accountIndex >= accounts.length) accountIndex = 0;

        // 2. 显示游戏画面并登录
        Display.getDisplay(GameMidlet.instance).setCurrent(new GameScreen());
        Globals.resetSession();

        new ConnectionWatchdog(
                accounts[accountIndex].name,
                accounts[accountIndex].password).start();
    }

    /**
     * 等待指定游戏状态
     * <p>
     *   当前已是目标状态则立即返回 true，
     *   否则每 100ms 检查一次，最多等待 30 秒
     *
     * @param targetState
     *   目标游戏状态
     * @return
     *   true=在 30 秒内到达了目标状态
     */
    private static boolean waitForState(int targetState) {
        // The state is read again after each 100 ms sleep, so a state reached just before the
        // deadline still gives true; the worst case is about 30 s plus one sleep.
        if (GameState.current == targetState) return true;
        long start = System.currentTimeMillis();
        while (true) {
            Tools.sleep(100);
            if (GameState.current == targetState) return true;
            if (System.currentTimeMillis() - start >= 30000L) return false;
        }
    }

    /**
     * 自动化主循环（在独立线程中运行）
     * <p>
     *   每 100ms 检查一次是否超过 intervalMinutes；
     *   任一等待超过 30 秒则重置会话并结束线程
     */
    public void run() {
        // nameIndex and chatTicks are locals, so each new worker thread starts the chat rotation
        // again at pendingNames[0].
        int nameIndex = 0;

        // 聊天轮询变量
        int chatTicks = 0;

        // A stop from another thread is only seen here. A round in progress runs to its end or to
        // a 30 s timeout before this check is reached again.
        while (isRunning) {

            // 聊天轮询：每 50 次循环轮流发送一个名字
            if (pendingNames != null
                    && (GameState.current == Tools.baseStage + 50
                    || GameState.current == Tools.baseStage + 51)
                    && ++chatTicks >= 50) {
                // nameIndex cycles 0, 1, 2, so pendingNames needs at least three entries. chatTicks
                // only advances in states baseStage+50 or +51, so at 100 ms per pass a name is sent
                // about every 5 s.
                ChatSender.send(pendingNames[nameIndex]);
                nameIndex++;
                nameIndex %= 3;
                chatTicks = 0;
            }

            // The product is int arithmetic: the default of 5 gives 300000 ms, and values above
            // 35791 minutes overflow int. lastActionTime 0, set by start, stop and cinitclone,
            // makes the first pass begin a round at once.
            if (System.currentTimeMillis() - lastActionTime > intervalMinutes * 60 * 1000) {
                // 多账号：所有账号都处理完后重置
                if (multiAccount && accounts != null && accounts.length > 1
                        && accountIndex >= accounts.length) {
                    // Reached when an earlier round pushed accountIndex past the last account. The
                    // index is wrapped and the thread ends through SessionReset instead of doing
                    // another round.
                    accountIndex = 0;
                    SessionReset.instance().reset();
                    return;
                }

                // 不在大厅时先返回大厅
                if (GameState.current != -1
                        && GameState.current != Tools.baseStage + 50) {
                    // States -1 and baseStage+50 are left alone. From any other state, command 8
                    // is followed by a wait for -1, and a failed wait ends the thread.
                    Commands.instance().run(8);
                    if (!waitForState(-1)) {
                        SessionReset.instance().reset();
                        return;
                    }
                    Tools.sleep(1000);
                }

                // 在大厅时进入村庄
                if (GameState.current == -1) {
                    // mode is set before command 10 is issued. Reaching state 25 within 30 s is
                    // then required, as for the lobby wait above.
                    UiState.instance().mode = 7;
                    Commands.instance().run(10);
                    if (!waitForState(25)) {
                        SessionReset.instance().reset();
                        return;
                    }
                    Tools.sleep(2000);
                }

                // 在村庄界面才刷新数据
                if (GameState.current == Tools.baseStage + 51) {
                    // Only the village screen state baseStage+51 triggers this. open receives the
                    // Village statics themselves.
                    Village.instance().open(
                            Village.villageId,
                            Village.units,
                            Village.buildings,
                            Village.tileX,
                            Village.tileY,
                            Village.pendingSlot,
                            Village.pendingCount);
                }

                // st marks the start of a single 30 s window. It is not renewed on each poll, so
                // the whole wait for the route's stage is bounded, not each try.
                long st = System.currentTimeMillis();
                while (true) {
                    if (routeUrl == null) break;
                    Tools.sleep(100);

                    // The target state is baseStage plus the position of TextTable's stage marker
                    // in routeUrl. A marker at index 51 means waiting for baseStage+51, and an
                    // absent marker gives indexOf -1 and a target of baseStage-1. It is recomputed
                    // on every poll.
                    int baseIdx = routeUrl.indexOf(TextTable.getStageMarker());
                    if (GameState.current != Tools.baseStage + baseIdx) {
                        if (System.currentTimeMillis() - st >= 30000L) {
                            SessionReset.instance().reset();
                            return;
                        }
                        continue;
                    }

                    // === 会话开始：收集当前状态 ===
                    int vid = Village.villageId;
                    // Both counts are fixed here. The loops below index up to them, so entries
                    // added to the vectors during the round are not visited this time.
                    int unitCount = Village.units.size();
                    int buildingCount = Village.buildings.size();

                    // 待处理阶段的需求检查
                    if (Village.pendingSlot > 0) {
                        Village.instance().refresh();
                        // pendingSlot is used as a 1-based stage number: the requirement is read
                        // at stageIndex - 1, and stageIndex is later passed to sendStage.
                        stageIndex = Village.pendingSlot;

                        if (Village.pendingCount <= 0) {
                            Village.instance().setMode(2);
                            boolean allMet = true;
                            // unitTypes[i] pairs with minLevels[i]. Codes below 100 are looked up
                            // with findBuilding and codes of 100 and above with findBuildingById.
                            // The first missing building or lower level fails the whole check.
                            Requirement req = (Requirement) Catalog.requirements.elementAt(
                                    stageIndex - 1);
                            for (int i = 0; i < req.unitTypes.length; i++) {
                                Building needed;
                                if (req.unitTypes[i] < 100) {
                                    needed = Village.findBuilding(req.unitTypes[i]);
                                } else {
                                    needed = Village.findBuildingById(req.unitTypes[i]);
                                }
                                if (needed == null || needed.level < req.minLevels[i]) {
                                    allMet = false;
                                    break;
                                }
                            }
                            if (allMet) {
                                // With every requirement met, the stage is only sent after
                                // pendingSlot drops to 0 or below, checked every 10 ms for up to
                                // 30 s.
                                long rt = System.currentTimeMillis();
                                while (true) {
                                    Tools.sleep(10);
                                    if (Village.pendingSlot <= 0) {
                                        NetworkSender.instance().sendStage(stageIndex);
                                        break;
                                    }
                                    if (System.currentTimeMillis() - rt >= 30000L) {
                                        SessionReset.instance().reset();
                                        return;
                                    }
                                }
                            }
                        }
                        // The queue is cleared whenever a pending slot existed, whether or not the
                        // requirements were met.
                        ActionQueue.instance().clear();
                    }

                    // 清除响应池窗口
                    if (Village.queueInfo.remaining > 0) {
                        Navigator.instance().goBack();
                    }

                    // 路线末尾标记的起始位置
                    int markerStart = routeUrl.length() - 17;

                    // === 阶段1：单位操作 ===
                    for (int i = 0; i < unitCount; i++) {
                        Unit unit = (Unit) Village.units.elementAt(i);
                        // Units with status 6 or higher, and units whose catalogId is already -1,
                        // are not touched at all.
                        if (unit.status >= 6) continue;
                        if (unit.catalogId == -1) continue;

                        // 时长在 -30 到 +15 分钟窗口内且进度未满时重复发送
                        if (Catalog.unitInfo(unit.catalogId).hours * 60 - 30 < unit.ageMinutes
                                && unit.ageMinutes < Catalog.unitInfo(unit.catalogId).hours * 60 + 15
                                && unit.progress < 100) {
                            // Both bounds of the window are strict: for hours 2, ageMinutes from
                            // 91 to 134 qualify. The loop only leaves once progress reaches 100,
                            // so a pass that never brings progress up is ended only by a 30 s flag
                            // timeout.
                            while (unit.progress < 100) {
                                PendingFlags.upgrade = true;
                                NetworkSender.instance().sendBuild(vid, i, 111);
                                NetworkSender.instance().send((short) 111, (byte) 1, 1);

                                long st2 = System.currentTimeMillis();
                                while (PendingFlags.upgrade) {
                                    Tools.sleep(10);
                                    if (System.currentTimeMillis() - st2 >= 30000L) {
                                        PendingFlags.upgrade = false;
                                        SessionReset.instance().reset();
                                        return;
                                    }
                                }
                            }
                        }

                        // 维修单位（kind==5）
                        if (unit.status == 5) {
                            // The catalog id is saved before catalogId is set to -1 below, so the
                            // unit can be placed again under the same id.
                            int repairType = unit.catalogId;
                            Tools.scheduleTask(repairType, unitCount, 2);

                            // Every PendingFlags field follows one rule: set true before the
                            // request, then polled every 10 ms until another thread sets it false.
                            // On a timeout the code clears the flag itself, so a later round does
                            // not start with a stale true.
                            PendingFlags.repair = true;
                            NetworkSender.instance().send(vid, i);

                            long st3 = System.currentTimeMillis();
                            while (PendingFlags.repair) {
                                Tools.sleep(10);
                                if (System.currentTimeMillis() - st3 >= 30000L) {
                                    PendingFlags.repair = false;
                                    SessionReset.instance().reset();
                                    return;
                                }
                            }

                            // 维修完成 -> 设置状态
                            if (unit.tier == 2) {
                                // Tier 2 units get tile 120 and all others 34. The same value goes
                                // into GameState.tiles at row * mapWidth + col, so mapWidth 20,
                                // row 3 and col 4 give index 64.
                                unit.tile = 120;
                            } else {
                                unit.tile = 34;
                            }
                            GameState.tiles[unit.row * GameState.mapWidth + unit.col] = (short) unit.tile;

                            // 移除单位
                            if (unit.catalogId != -1) {
                                // The -1 send goes out only while the unit still has a catalog id,
                                // but catalogId is cleared locally either way.
                                NetworkSender.instance().send(vid, i, -1);
                            }
                            unit.catalogId = -1;

                            // 按原目录ID重新放置
                            PendingFlags.finish = true;
                            NetworkSender.instance().send(vid, i, (short) repairType);

                            long st4 = System.currentTimeMillis();
                            while (PendingFlags.finish) {
                                Tools.sleep(10);
                                if (System.currentTimeMillis() - st4 >= 30000L) {
                                    PendingFlags.finish = false;
                                    SessionReset.instance().reset();
                                    return;
                                }
                            }
                            // Clearing both flags skips the needsRepair and needsUpgrade steps
                            // below for a unit that has just gone through this branch.
                            unit.needsRepair = false;
                            unit.needsUpgrade = false;
                        }

                        // 确保状态正确
                        if (unit.tile != 37 && unit.tile != 123) {
                            // Any tile other than 37 or 123 is set to the tier's value, 123 for
                            // tier 2 and 37 otherwise. ready is cleared, the map is updated and
                            // request 100 is sent. A repaired unit leaves the branch above with
                            // tile 120 or 34, so it always passes through this step.
                            if (unit.tier == 2) {
                                unit.tile = 123;
                            } else {
                                unit.tile = 37;
                            }
                            unit.ready = false;
                            GameState.tiles[unit.row * GameState.mapWidth + unit.col] = (short) unit.tile;

                            PendingFlags.build = true;
                            NetworkSender.instance().sendBuild(vid, i, 100);

                            long st2 = System.currentTimeMillis();
                            while (PendingFlags.build) {
                                Tools.sleep(10);
                                if (System.currentTimeMillis() - st2 >= 30000L) {
                                    PendingFlags.build = false;
                                    SessionReset.instance().reset();
                                    return;
                                }
                            }
                        }

                        if (unit.needsRepair) {
                            // needsRepair sends request 123 under the train flag, and needsUpgrade
                            // sends 124 under the research flag. Both can run for the same unit,
                            // in that order.
                            Tools.scheduleTask(123, unitCount, 1);

                            PendingFlags.train = true;
                            NetworkSender.instance().sendBuild(vid, i, 123);

                            long st2 = System.currentTimeMillis();
                            while (PendingFlags.train) {
                                Tools.sleep(10);
                                if (System.currentTimeMillis() - st2 >= 30000L) {
                                    PendingFlags.train = false;
                                    SessionReset.instance().reset();
                                    return;
                                }
                            }
                        }

                        if (unit.needsUpgrade) {
                            Tools.scheduleTask(124, unitCount, 1);

                            PendingFlags.research = true;
                            NetworkSender.instance().sendBuild(vid, i, 124);

                            long st2 = System.currentTimeMillis();
                            while (PendingFlags.research) {
                                Tools.sleep(10);
                                if (System.currentTimeMillis() - st2 >= 30000L) {
                                    PendingFlags.research = false;
                                    SessionReset.instance().reset();
                                    return;
                                }
                            }
                        }
                    }

                    // === 阶段2：建筑操作 ===
                    int specialHarvest = 0;
                    // These counters set how many sendItemAction calls follow finishRound: type 52
                    // sales use item 2, type 54 item 4, type 50 item 0 and type 56 item 6.
                    int standardHarvest = 0;
                    int type50Sales = 0;
                    int type56Sales = 0;
                    // The first pass adds only types 52 and 54, and the second pass adds only 50
                    // and 56, so each structure is in toSell at most once per round.
                    Vector toSell = new Vector();

                    // 路线末尾标记不符时停止运行
                    isRunning = isRunning && routeUrl.substring(markerStart).equals(Tools.finishedMarker);

                    // isRunning was just recomputed from the last 17 characters of routeUrl, and a
                    // stop stays a stop. If they differ from finishedMarker, this round still
                    // completes and the outer loop then ends.
                    for (int i = 0; i < buildingCount; i++) {
                        Structure s = (Structure) Village.buildings.elementAt(i);

                        // 收获（ageMinutes > hours*60 - 15）
                        if (s.ageMinutes > Catalog.structureInfo(s.type).hours * 60 - 15
                                && s.progress < 100) {
                            // Harvest begins once ageMinutes exceeds hours*60 - 15, so for hours 4
                            // that is above 225. Request 122 repeats until progress reaches 100.
                            while (s.progress < 100) {
                                PendingFlags.harvest = true;
                                NetworkSender.instance().sendBuild(vid, s.id, 122);
                                NetworkSender.instance().send((short) 122, (byte) 1, 1);

                                long st3 = System.currentTimeMillis();
                                while (PendingFlags.harvest) {
                                    Tools.sleep(10);
                                    if (System.currentTimeMillis() - st3 >= 30000L) {
                                        PendingFlags.harvest = false;
                                        SessionReset.instance().reset();
                                        return;
                                    }
                                }
                            }
                        }

                        // 卖出准备（类型 52/54）
                        if (s.type == 52 || s.type == 54) {
                            // A sale needs ageMinutes above the full hours*60, later than the
                            // harvest threshold, so for hours 4 that is above 240.
                            if (s.ageMinutes > Catalog.structureInfo(s.type).hours * 60) {
                                toSell.addElement(s);
                                if (s.type == 52) specialHarvest++;
                                if (s.type == 54) standardHarvest++;
                            }
                        }

                        // 标记建筑：按类型发送对应动作
                        if (s.flagged) {
                            // The switch maps 50 and 56 to 117; 51, 55 and 52 to 118; 53 to 119;
                            // and 54 to 116. Any other flagged type keeps -1 and sends nothing.
                            int sellId = -1;
                            switch (s.type) {
                                case 50: sellId = 117; break;
                                case 51: sellId = 118; break;
                                case 53: sellId = 119; break;
                                case 56: sellId = 117; break;
                                case 55: sellId = 118; break;
                                case 52: sellId = 118; break;
                                case 54: sellId = 116; break;
                            }
                            if (sellId != -1) {
                                // The task count passed here is buildingCount * 3, while the other
                                // building steps pass buildingCount.
                                Tools.scheduleTask(sellId, buildingCount * 3, 1);

                                PendingFlags.destroy = true;
                                NetworkSender.instance().sendBuild(vid, s.id, sellId);

                                long st2 = System.currentTimeMillis();
                                while (PendingFlags.destroy) {
                                    Tools.sleep(10);
                                    if (System.currentTimeMillis() - st2 >= 30000L) {
                                        PendingFlags.destroy = false;
                                        SessionReset.instance().reset();
                                        return;
                                    }
                                }
                            }
                        }

                        // 活动建筑：收集
                        if (s.pendingActions[0]) {
                            // pendingActions[0] sends 121 under the collect flag, and
                            // pendingActions[1] sends 120 under the feed flag. Both can run for
                            // one structure, in that order.
                            Tools.scheduleTask(121, buildingCount, 1);

                            PendingFlags.collect = true;
                            NetworkSender.instance().sendBuild(vid, s.id, 121);

                            long st2 = System.currentTimeMillis();
                            while (PendingFlags.collect) {
                                Tools.sleep(10);
                                if (System.currentTimeMillis() - st2 >= 30000L) {
                                    PendingFlags.collect = false;
                                    SessionReset.instance().reset();
                                    return;
                                }
                            }
                        }

                        // 活动建筑：调度
                        if (s.pendingActions[1]) {
                            Tools.scheduleTask(120, buildingCount, 1);

                            PendingFlags.feed = true;
                            NetworkSender.instance().sendBuild(vid, s.id, 120);

                            long st2 = System.currentTimeMillis();
                            while (PendingFlags.feed) {
                                Tools.sleep(10);
                                if (System.currentTimeMillis() - st2 >= 30000L) {
                                    PendingFlags.feed = false;
                                    SessionReset.instance().reset();
                                    return;
                                }
                            }
                        }
                    }

                    // 第二遍：处理待办动作
                    for (int i = 0; i < buildingCount; i++) {
                        Structure s = (Structure) Village.buildings.elementAt(i);
                        // Only types 50, 51, 55 and 56 with a positive pendingAction are handled.
                        // pendingAction is zeroed first, so the structure is not handled again by
                        // this pass in a later round unless it is set once more.
                        if (s.pendingAction <= 0) continue;
                        if (s.type != 50 && s.type != 51
                                && s.type != 55 && s.type != 56) continue;

                        s.pendingAction = 0;

                        if (s.type == 51 || s.type == 55) {
                            NetworkSender.instance().sendStructure(vid, s.id);
                            // Types 51 and 55 adjust Economy by -50, and types 50 and 56 by -51,
                            // after the same sendStructure call.
                            Economy.adjust(-50);
                        }

                        if (s.type == 50 || s.type == 56) {
                            NetworkSender.instance().sendStructure(vid, s.id);
                            Economy.adjust(-51);

                            // The structure is sold when 10080 - ageMinutes is below 360 +
                            // intervalMinutes. With interval 5 the cut-off is 365, so ageMinutes
                            // 9716 (364 left) is sold and 9715 (365 left) is not.
                            if (10080 - s.ageMinutes < 360 + intervalMinutes) {
                                toSell.addElement(s);
                                if (s.type == 50) type50Sales++;
                                if (s.type == 56) type56Sales++;
                            }
                        }
                    }

                    // 出售收集到的建筑
                    if (!toSell.isEmpty()) {
                        // Sales go out one at a time, each waiting on the sell flag. The id is
                        // cast to byte, so values outside -128..127 are narrowed.
                        for (int i = 0; i < toSell.size(); i++) {
                            Structure ms = (Structure) toSell.elementAt(i);
                            PendingFlags.sell = true;
                            NetworkSender.instance().send(vid, (byte) ms.id);

                            long st5 = System.currentTimeMillis();
                            while (PendingFlags.sell) {
                                Tools.sleep(10);
                                if (System.currentTimeMillis() - st5 >= 30000L) {
                                    PendingFlags.sell = false;
                                    SessionReset.instance().reset();
                                    return;
                                }
                            }
                        }
                    }

                    // === 阶段3：整理 ===
                    Tools.sleep(1000);
                    // finishRound is followed by a 30 s wait for state 25. The item actions below
                    // are only sent once that state is seen.
                    Village.instance().finishRound();

                    // 等待状态 25
                    st = System.currentTimeMillis();
                    while (true) {
                        Tools.sleep(100);
                        if (GameState.current == 25) break;
                        if (System.currentTimeMillis() - st >= 30000L) {
                            SessionReset.instance().reset();
                            return;
                        }
                    }

                    // 发送物品动作
                    if (specialHarvest > 0 || standardHarvest > 0 || type50Sales > 0 || type56Sales > 0) {
                        // Each counter sends that many item actions 50 ms apart, so two type 52
                        // sales give two sendItemAction(2) calls.
                        if (specialHarvest > 0) {
                            for (int i = 0; i < specialHarvest; i++) {
                                sendItemAction(2);
                                Tools.sleep(50);
                            }
                        }
                        if (standardHarvest > 0) {
                            for (int i = 0; i < standardHarvest; i++) {
                                sendItemAction(4);
                                Tools.sleep(50);
                            }
                        }
                        if (type50Sales > 0) {
                            for (int i = 0; i < type50Sales; i++) {
                                sendItemAction(0);
                                Tools.sleep(50);
                            }
                        }
                        if (type56Sales > 0) {
                            for (int i = 0; i < type56Sales; i++) {
                                sendItemAction(6);
                                Tools.sleep(50);
                            }
                        }
                    }

                    // === 阶段4：多账号切换 ===
                    if (multiAccount) {
                        // A null pool ends the thread through SessionReset. With several accounts,
                        // accountIndex advances, and while it is still in range the thread also
                        // ends that way. After the last account it equals accounts.length and the
                        // round goes on. The interval check at the top then wraps it on a later
                        // pass.
                        if (accounts == null) { Tools.sleep(1000); SessionReset.instance().reset(); return; }
                        if (accounts.length > 1) {
                            accountIndex++;
                            if (accountIndex < accounts.length) { Tools.sleep(1000); SessionReset.instance().reset(); return; }
                        }
                    }

                    // === 阶段5：返回大厅 ===
                    if (useLobby) {
                        // The lobby path is command 8 with a wait for -1, then mode 5 and command
                        // 9 with a wait for state 11, then navigate(6, -1) with a wait for state
                        // 6, each bounded by 30 s.
                        Tools.sleep(1000);
                        Commands.instance().run(8);

                        if (!waitForState(-1)) {
                            SessionReset.instance().reset();
                            return;
                        }

                        Tools.sleep(1000);
                        if (GameState.current == -1) {
                            UiState.instance().mode = 5;
                            Commands.instance().run(9);

                            st = System.currentTimeMillis();
                            while (true) {
                                Tools.sleep(100);
                                if (GameState.current == 11) break;
                                if (System.currentTimeMillis() - st >= 30000L) {
                                    SessionReset.instance().reset();
                                    return;
                                }
                            }

                            Tools.sleep(2000);
                            Navigator.instance().navigate(6, -1);

                            st = System.currentTimeMillis();
                            // This wait checks the state without sleeping between checks, until
                            // state 6 or 30 s.
                            while (GameState.current != 6) {
                                if (System.currentTimeMillis() - st >= 30000L) {
                                    SessionReset.instance().reset();
                                    return;
                                }
                            }

                            if (!Notifier.enabled) {
                                Notifier.enabled = true;
                            }

                            // 模拟按键：先按住键 6，再按住键 8
                            long mt = System.currentTimeMillis();
                            // Key 6 is held for the first 2.5 s. It is then released and key 8 is
                            // held until 3.5 s, when 8 is released as well. The states are
                            // rewritten every 50 ms, so at 3000 ms key 6 is false and key 8 true.
                            while (true) {
                                if (System.currentTimeMillis() - mt < 2500L) {
                                    GameMain.keyStates[6] = true;
                                } else {
                                    GameMain.keyStates[6] = false;
                                    if (System.currentTimeMillis() - mt >= 3500L) {
                                        GameMain.keyStates[8] = false;
                                        break;
                                    }
                                    GameMain.keyStates[8] = true;
                                }
                                Tools.sleep(50);
                            }
                        }
                    }

                    // lastActionTime is set only by a round that reaches this point, so the
                    // interval counts from the end of the last completed round. The break returns
                    // to the outer 100 ms loop.
                    lastActionTime = System.currentTimeMillis();
                    break;
                }
            }

            Tools.sleep(100);
        }
    }

    public static void cinitclone() {
        // Sets the class-load defaults and reads defaultUrl from the current Settings.serverUrl. A
        // stored interval replaces the 5-minute default, and a non-numeric one is removed from
        // storage, leaving 5. routeUrl and pendingNames are not touched.
        lastActionTime = 0L;
        accountIndex = 0;
        accounts = null;
        defaultUrl = Settings.serverUrl;
        intervalMinutes = 5;
        useLobby = false;
        isRunning = false;
        multiAccount = false;
        String s;
        if ((s = Storage.read(Literals.intervalKeys[0])) != null) {
            try {
                intervalMinutes = Integer.parseInt(s);
                return;
            } catch (NumberFormatException e) {
                // 存储的间隔值无效
                StorageCleaner.remove(Literals.intervalKeys[0]);
                return;
            }
        }
    }

    public static void clears() {
        // Unlike cinitclone, this sets intervalMinutes to 0 and also clears routeUrl and
        // pendingNames. With interval 0, any pass whose clock has moved past lastActionTime starts
        // a round.
        lastActionTime = 0L;
        accountIndex = 0;
        accounts = null;
        defaultUrl = null;
        intervalMinutes = 0;
        useLobby = false;
        isRunning = false;
        multiAccount = false;
        routeUrl = null;
        pendingNames = null;
    }
}

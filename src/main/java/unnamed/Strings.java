package unnamed;

/**
 * Texts the server sends and the client compares. The server stand-in sends these same values.
 */
public final class Strings {
    /**
     * Compared exactly with the server's text, so changing one letter or accent breaks the match.
     */
    public static String confirmMessage() { return "Đồng ý"; }
    public static String firstDoneMessage() { return "Đã chăm sóc xong"; }
    public static String secondDoneMessage() { return "Đã thu hoạch xong"; }
    public static String ignoredNotice() { return "[Thông báo]"; }
    public static String ignoredWarning() { return "[Cảnh báo]"; }
    public static String ignoredHint() { return "[Gợi ý]"; }
    public static String stopNotice() { return "[Dừng]"; }
    public static String stopReply() { return "Đã dừng"; }
    public static String stopAnswer() { return "Không thể tiếp tục"; }
    public static String stopWarning() { return "[Hết lượt]"; }
    public static String stopMessage() { return "Kết thúc"; }
    /**
     * Each text must match the server's byte for byte after decoding, including brackets and
     * spaces.
     */
    public static String inviteMessage() { return "Mời vào nhóm"; }
    /** Eleven characters: CommandRouter compares the first 11 of a text with it. */
    public static String retryPrefix() { return "Xin gửi lại"; }
    /**
     * This prefix also starts SessionInfo.rawText.
     */
    public static String prefixText() { return "Người chơi: "; }
    public static String tickerText() { return "Mỗi dòng là một câu chat"; }
}

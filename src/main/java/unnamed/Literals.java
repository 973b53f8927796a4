package unnamed;

/** Record-store keys and alert texts shared by several screens. */
public final class Literals {
    /**
     * These arrays are read by position, so the order of entries matters.
     */
    public static final String[] storageKeys = {"accounts"};
    public static final String[] intervalKeys = {"interval"};
    public static final String[] errorKeys = {"Không đổi được ngôn ngữ!"};
    /**
     * Entries 4 and 5 are the on and off notices.
     */
    public static final String[] statusTexts = {"", "", "", "", "Đã bật trạng thái", "Đã tắt trạng thái"};
}

package unnamed;

/** The game's settings: the server address and the labels of the plot screen. */
public final class Settings {
    /** The server address; GameMidlet sets it from the game.server setting. */
    public static String serverUrl;
    /**
     * A resource path, so it is read from the application's own resources.
     */
    public static final String accountResource = "/unnamed/route.txt";
    public static final String farmAssetSet = "farm";
    /**
     * The range in this title is text only; nothing here enforces 1 to 99.
     */
    public static final String quantityTitle = "Nhập số lượng (1-99)";
    public static final String mainMenuLabel = "Menu";
    public static final String harvestMenuLabel = "Thu hoạch";
    public static final String plantMenuLabel = "Trồng cây";
    public static final String plantingText = "Đang trồng...";
    public static final String failedText = "Thất bại!";
    public static final String retryLabel = "Lần thử: ";
}

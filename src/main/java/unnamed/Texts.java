package unnamed;

/** Labels and messages of the village menus and the plot screen. */
public final class Texts {
    public static final String label = "Xem lại";
    public static final String shopLabel = "Cửa hàng";
    public static final String sellLabel = "Bán đồ";
    /**
     * The element is read from Literals when this class loads, so a later change to storageKeys is
     * not seen.
     */
    public static final String[] accountLabels = {Literals.storageKeys[0]};
    /**
     * Empty strings hold places so that the labels in use keep their indices.
     */
    public static final String[] buttonLabels = {"Đồng ý", "", "OK"};
    public static final String[] titleLabels = {"", "Máy chủ không trả lời! Thử lại?", "Hết thời gian chờ!"};
    public static final String[] harvestLabels = {"", "", "", "", "Không có hạt giống!"};
    public static final String[] itemLabels = {"", "Lọc đồ"};
    /**
     * Row 0 holds the short labels and row 1 the longer descriptions, in the same column order.
     */
    public static final String[][] farmLabels = {{"Chăm sóc", "Gieo hạt", "Hủy chờ", "Gieo hết", "", ""},
            {"Chăm sóc cây sẵn sàng", "Chọn hạt giống", "Hủy cây đang chờ", "Gieo hạt đã chọn", "Vào nông trại",
                    "Làm đất"}};
    /**
     * The same rule applies: row 0 is short and row 1 long, with columns matched.
     */
    public static final String[][] fieldLabels = {{"Trồng hết", "Chăm sóc", "Thu hoạch", "Thoát"},
            {"Trồng trên mọi ô", "Tưới và bón", "Thu hoạch tất cả", "Thoát menu"}};
    public static final String[][] messages = {{"", "Đã chăm sóc xong!", "Không có ô cần chăm sóc!", "",
            "Đã thu hoạch xong!", "Không có gì để thu hoạch!"}, {"Tưới", "", "Bón"}};
    public static final String[] greetings = {"Khuya rồi, đi ngủ thôi!", "Chào buổi sáng!", "Chào buổi trưa!",
            "Chào buổi chiều!", "Chào buổi tối!", "Chúc ngủ ngon!"};
    public static final String[][] townLabels = {{}, {"Ngôn ngữ", "Giờ", "Tốc độ", "Xem 1", "Xem 2"}};
    /**
     * Only indices 14 and 15 carry text; the blank slots keep those indices fixed.
     */
    public static final String[] actionLabels = {"", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "Dùng vật phẩm 2", "Dùng vật phẩm 1"};
}

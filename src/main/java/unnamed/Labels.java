package unnamed;

/**
 * Labels and messages of the game's menus and screens. Entries that name a record store are the
 * same strings as the Literals and Texts keys that read the same record.
 */
public final class Labels {
    public static final String actionLabel = "Hành động nhanh";
    public static final String backLabel = "Quay lại";
    public static final String stepCode = "Nhập thời gian (giây)";
    public static final String[] menuLabels = {"Menu", "Đăng nhập", "Thoát"};
    public static final String[] settingsLabels = {"timeout", "Cài đặt âm thanh, ánh sáng"};
    /**
     * titles[0] reuses settingsLabels[0], so both name the same record.
     */
    public static final String[] titles = {settingsLabels[0], "Âm thanh, ánh sáng", "Âm thanh", "Ánh sáng"};
    public static final String[] buttons = {"Có", "OK", "Không", "Hủy", "Quay lại"};
    /**
     * captions[0] is Literals.intervalKeys[0]; change them together.
     */
    public static final String[] captions = {Literals.intervalKeys[0], "Cài đặt auto farm"};
    public static final String[][] farmMenuNames = {{"Chức năng", "Chat tự động", "Tổng quan", "Tùy chọn"},
            {"Có", "Không", "Hủy", "Đóng thông báo"}};
    public static final String[][] menuNames = {{"Nông trại", "Ruộng", "Sân nhà", "Về nhà"},
            {"Công cụ", "Danh sách", "Thông tin", "Khác", "Thêm"}};
    public static final String[] toggleLabels = {"Bật trạng thái", "Tắt trạng thái", "Bật thông báo", "Tắt thông báo"};
    /**
     * The empty entries keep the used indices in place, here 6 and 7.
     */
    public static final String[] notices = {"", "", "", "", "", "", "Đã bật thông báo", "Đã tắt thông báo"};
    public static final String[] commandLabels = {"", "", "Bạn chưa vào nhóm!", "", "Vào nhóm", "Rời nhóm"};
    /**
     * ChatSender and FarmMenu use [5] as Start and [6] as Stop.
     */
    public static final String[] dialogLabels = {"OK", "Hủy chờ", "OK", "Hủy", "Quay lại", "Bắt đầu", "Dừng"};
    public static final String[] errorLabels = {"Lỗi!", "Máy chủ không trả lời!"};
    public static final String[] statusLabels = {"Không có cây nào sẵn sàng!", "", "Có cây đang chờ. Hủy chờ?",
            "Không có cây nào đang chờ!", "Không còn ô trống!"};
    public static final String[][] stageLabels = {{}, {"", "", "Đã gieo hạt xong!", "Đã chăm sóc xong!", "Đã hủy xong!"}};
    public static final String[] statusTexts = {"", "auto farm", "Đang kết nối lại...", "Kết nối lại sau ", " giây"};
    public static final String[] autoTaskLabels = {"Tự động", "Cấp 6", "Cấp 7", "Cấp 8", "Cấp 9", "Cấp 1", "Cấp 2",
            "Cấp 3", "Cấp 4", "Cấp 5", "Chưa chọn", "Tự động", "Đang chạy ", ". Dừng lại?", "Cấp 6", "Cấp 7",
            "Cấp 8", "Cấp 9", "Cấp 1", "Cấp 2", "Cấp 3", "Cấp 4", "Cấp 5", "Bắt đầu tự động ", "!"};
    /**
     * [0][0] lowercased is ChatSender's storage key. [0][5] holds the default chat lines, split at
     * "/n".
     */
    public static final String[][] townLabels = {{"Chat", "Nội dung chat", "Sửa nội dung", "Tên nhân vật",
            "Nhập tên", "Xin chào/nChúc vui vẻ", "", "", "Thời gian chờ (giây)"}};
    public static final String[][] keys = {{"", "", "Lưu tên", "", "", "Người chơi", "", "", "Lưu thời gian",
            "Đã lưu cài đặt chat!"}};
    /**
     * Index 16 names the macro record; the empty entries keep the later indices fixed.
     */
    public static final String[] messages = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "macro", "", "Bấm phím cần ghi", "Macro đang tắt!", "Cặp phím thiếu dấu ':'!", "Dữ liệu macro lỗi!",
            "Không mở được dữ liệu macro!", "Macro đang chạy"};
    public static final String[] quantityErrors = {"Số lượng tối đa là 99!"};
    /** The separator of the route names, then the resource entry that holds the route. */
    public static final String[] routeLabels = {";", "route"};
}

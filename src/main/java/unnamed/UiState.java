package unnamed;

/** The mode the next RUN command asks the server for. */
public final class UiState {
    private static UiState instance;
    /**
     * The mode is 0 until something sets it.
     */
    public int mode;

    public static UiState instance() {
        if (instance == null) instance = new UiState();
        return instance;
    }
}

package unnamed;

/** One key of the key macro and the time to wait before pressing it. */
public final class ScheduleEntry {
    public final int code;
    /**
     * This time is waited before the key is pressed, not after it.
     */
    public final long delay;

    public ScheduleEntry(int code, long delay) {
        this.code = code;
        this.delay = delay;
    }
}

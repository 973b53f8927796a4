package unnamed;

/** What a menu entry runs. */
public interface Task {
    /**
     * RetryAction runs the last chosen task again, so execute may run more than once.
     */
    void execute();
}

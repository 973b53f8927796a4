package unnamed;

/** A stored account: one "name|password" line. */
public final class Account {
    /**
     * Both parts are fixed at construction.
     */
    public final String name;
    public final String password;

    public Account(String name, String password) {
        this.name = name;
        this.password = password;
    }
}

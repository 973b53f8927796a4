package unnamed;

public final class act implements Runnable {
    public static act instance;

    static {
        Static.regClass(130);
        cinitclone();
    }

    /**
     * run is empty, so the started thread ends at once.
     */
    public void start() {
        Thread t = new Thread(this);
        t.start();
    }
    public void run()
    {}

    public static act getInstance() {
        if(instance == null)
            instance = new act();
        return instance;
    }
    
    public static void cinitclone()
    {}

    /**
     * Clears all static data of this class.
     */
    public static void clears() {
        instance = null;
    }
}

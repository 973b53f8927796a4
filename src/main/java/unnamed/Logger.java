package unnamed;

/** Prints what failed, and looks items up in the catalog. */
public final class Logger {
    public static FrameDef[] frameDefs = new FrameDef[0];

    public static void log(String what) {
        System.out.println("game: " + what);
    }

    public static ItemDef find(int id) {
        return Catalog.unitInfo(id);
    }
}

package unnamed;

/** Drops a stored value. */
public final class StorageCleaner {
    public static void remove(String key) {
        try {
            lib.RecordStore.aeleteRecordStore(key);
        } catch (Exception e) {
        }
    }
}

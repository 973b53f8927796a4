package unnamed;

/** Drops a stored value. */
public final class StorageCleaner {
    public static void remove(String key) {
        try {
            // Deleting a key that was never written throws, and that is ignored.
            javax.microedition.rms.RecordStore.deleteRecordStore(key);
        } catch (Exception e) {
        }
    }
}

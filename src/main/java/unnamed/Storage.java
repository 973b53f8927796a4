package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/** One record store per key; the value is record 1, UTF-8. */
public final class Storage {
    /** The stored value, or null when the key was never written or cannot be read. */
    public static String read(String key) {
        RecordStore rs = null;
        try {
            // false means a missing store throws, and that is read as null instead of creating the
            // store.
            rs = RecordStore.openRecordStore(key, false);
            // Only record 1 is read. A store with no records counts as never written.
            return rs.getNumRecords() > 0 ? new String(rs.getRecord(1), "UTF-8") : null;
        } catch (Exception e) {
            return null;
        } finally {
            close(rs);
        }
    }

    public static void write(String key, String value) {
        RecordStore rs = null;
        try {
            // true creates the store on the first write.
            rs = RecordStore.openRecordStore(key, true);
            byte[] data = value.getBytes("UTF-8");
            // The first write adds record 1, and later writes overwrite it, so the store holds a
            // single record.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            // A failed write is only logged under its key; the caller is not told.
            Logger.log(key);
        } finally {
            close(rs);
        }
    }

    /**
     * Close errors are ignored, so they cannot replace the result or error of read or write.
     */
    static void close(RecordStore rs) {
        try {
            if (rs != null) rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public static Image decodeImage(byte[] data) {
        return Image.createImage(data, 0, data.length);
    }
}

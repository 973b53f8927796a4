package unnamed;

import java.io.InputStream;

/** Reads "key=value" lines from a resource of the jar. */
public final class ResourceReader {
    private static String text;

    public static void open(String path) {
        // Stays "" when reading fails, so every key then reads as null.
        text = "";
        try {
            InputStream in = ResourceReader.class.getResourceAsStream(path);
            byte[] buf = new byte[1024];
            StringBuffer sb = new StringBuffer();
            int n;
            // Each chunk is decoded on its own, as read.
            while ((n = in.read(buf)) > 0) {
                sb.append(new String(buf, 0, n, "UTF-8"));
            }
            in.close();
            text = sb.toString();
        } catch (Exception e) {
            Logger.log(path);
        }
    }

    /** The value of the key's line, or null when the resource has none. */
    public static String readString(String key) {
        // Splits the whole text again on each call.
        String[] lines = Tools.split(text, "\n");
        for (int i = 0; i < lines.length; i++) {
            // The first line with the key wins. The "=" keeps "id" from matching "idle=".
            if (lines[i].startsWith(key + "=")) {
                // Trimmed, so "title= Farm \r" gives "Farm".
                return lines[i].substring(key.length() + 1).trim();
            }
        }
        return null;
    }

    public static void close() {
        text = null;
    }
}

/*
 * Background thread that saves one captured Image as a PNG file under Canvas.savepath. run waits
 * Canvas.capturedelay and allocates the deflate buffer and ZStream. encodePng then streams the
 * pixels through deflateChunk and finish into memory and wraps the compressed bytes in PNG chunks
 * whose CRCs come from the static crcTable. The save directory is prepared through mkdirs when the
 * save path changes, and createdDirs and lastSavePath are shared by all instances. On an uncaught
 * failure the stored key press and release are replayed to the canvas, and capturing is reset at
 * the end.
 */
package lib;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

final class ScreenshotSaver extends Thread
{
    private Image    image;
    private int      keyCode;
    private Canvas   canvas;
    /**
     * Holds directories that mkdirs created only after building a missing parent, stored without a
     * trailing slash; run skips mkdirs for these.
     */
    private static Vector         createdDirs;
    /**
     * Compared by reference against Canvas.savepath in run.
     */
    private static String         lastSavePath;
    private static byte[]         pngSignature;
    private static byte[]         iendChunk;
    private ZStream  zstream;
    private int      counter;
    private int      bufferSize;
    private byte[]   outBuffer;
    private OutputStream out;
    /**
     * CRC-32 lookup table built once in the static block from the reflected polynomial 0xEDB88320.
     */
    private static int[] crcTable;

    static
    {
        createdDirs = new Vector();
        pngSignature = new byte[] {- 119, 80, 78, 71, 13, 10, 26, 10 };
        iendChunk = new byte[] {
                0, 0, 0, 0, 73, 69, 78, 68,- 82, 66,
                '`',- 126 };
        int[] table = new int[256];
        int i;

        for (i = 0; i < 256; ++i)
        {
            int value = i;

            for (int bit = 8; --bit >= 0;)
            {
                if ((value & 1) != 0)
                {
                    // Shift binds tighter than XOR, so this is the polynomial XORed with value
                    // shifted right by one.
                    value = (int)(0xEDB88320L ^ ((long)value & 0xFFFFFFFFL) >>> 1);
                }
                else
                {
                    value >>>= 1;
                }
            }

            table[i] = value;
        }

        crcTable = table;
    }

    // Creates the directory, creating missing parent directories when mkdir fails.
    private static Throwable mkdirs(String path)
    {
        // Returns null on success or when the path is already a directory, otherwise the
        // Throwable, with the connection closed.
        FileConnection fc = null;
        try
        {
            // These URLs go straight to the platform connector, so UrlMap rewriting does not apply
            // here.
            if (! (fc = (FileConnection) javax.microedition.io.Connector.open(path,
                                 Connector.READ)).isDirectory())
            {
                fc.close();
                // mkdir runs on a separate write-mode connection, and the read connection is
                // closed first.
                fc = (FileConnection) javax.microedition.io.Connector.open(path, Connector.WRITE);

                try
                {
                    fc.mkdir();
                    fc.close();
                    return null;
                }
                catch (Throwable e)
                {
                    if (path.endsWith("/"))
                    {
                        path = path.substring(0, path.length() - 1);
                    }

                    mkdirs(path.substring(0, path.lastIndexOf('/') + 1));
                    fc.mkdir();
                    createdDirs.addElement(path);
                }
            }

            try
            {
                fc.close();
                return null;
            }
            catch (Throwable e)
            {
                return null;
            }
        }
        catch (Throwable e)
        {
            try
            {
                // fc is null when the first open failed; the resulting exception is swallowed like
                // any close error.
                fc.close();
            }
            catch (Throwable e1) {}
            return e;
        }
    }

    /**
     * Only stores its arguments; run must allocate the compression buffer and ZStream before
     * encodePng runs.
     */
    ScreenshotSaver(Image image, Canvas canvas, int keyCode)
    {
        this.image = image;
        this.counter = 0;
        this.keyCode = keyCode;
        this.canvas = canvas;
    }

    private byte[] encodePng(Image img)
    {
        try
        {
            int width = img.getWidth();
            int height = img.getHeight();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(2048);
            int[] row = new int[width];
            byte[] raw = new byte[32768];
            this.out = buffer;
            ZStream zs = this.zstream;
            zs.dstate = new DeflateState();
            zs.dstate.deflateInit(zs, Canvas.savelevel, 15);

            int pos = 0;

            for (int y = 0; y < height; ++y)
            {
                // filter type "none" for each scanline
                raw[pos++] = 0;
                img.getRGB(row, 0, width, 0, y, width, 1);

                // Room for a row's pixels is checked after its filter byte. With width 240 a row
                // takes 961 bytes, so after 34 rows pos is 32674; the next filter byte makes it
                // 32675, the 93 bytes left are fewer than 960, and those 32675 bytes are deflated
                // before the pixels restart at 0.
                if (32768 - pos < (width << 2))
                {
                    this.deflateChunk(raw, 0, pos);
                    pos = 0;
                }

                for (int x = 0; x < width; ++x)
                {
                    // ARGB ints from getRGB are written as R, G, B, A bytes to match the RGBA
                    // colour type.
                    raw[pos++] = (byte) (row[x] >> 16);
                    raw[pos++] = (byte) (row[x] >> 8);
                    raw[pos++] = (byte) (row[x]);
                    raw[pos++] = (byte) (row[x] >> 24);
                }
            }

            if (pos > 1)
            {
                this.deflateChunk(raw, 0, pos);
            }

            // finish drains the compressor; deflateEnd and the cleared references then free its
            // memory, and because zstream is nulled each instance encodes a single image.
            this.finish();
            buffer.flush();

            if (zs.dstate != null)
            {
                zs.dstate.deflateEnd();
                zs.dstate = null;
            }

            zs.nextIn = null;
            zs.nextOut = null;
            this.zstream = null;
            System.gc();

            byte[] compressed = buffer.toByteArray();
            byte[] result;
            int dataLength;
            // The same buffer is reused to build the file around the compressed bytes.
            buffer.reset();

            DataOutputStream png;
            (png = new DataOutputStream(buffer)).write(pngSignature);
            png.writeInt(13);
            png.writeInt(1229472850);
            png.writeInt(width);
            png.writeInt(height);
            png.writeByte(8);
            // colour type RGBA, default compression, filter and no interlace
            png.writeInt(100663296);
            // Zero placeholder for the header CRC, overwritten once the whole array exists.
            png.writeInt(0);
            dataLength = compressed.length;

            png.writeInt(dataLength);
            png.writeInt(1229209940);
            png.write(compressed);
            png.writeInt(0);
            png.write(iendChunk);

            // fill in the CRCs of the IHDR and IDAT chunks
            int crc;
            // Layout: 8 signature bytes and 4 length bytes, so the header CRC covers 17 bytes from
            // 12 (4 type plus 13 data) and sits at 29. The data chunk's type starts at 37, and its
            // CRC covers type plus compressed bytes and sits at 41 + dataLength.
            crc = crc32((result = buffer.toByteArray()), 12, 17);
            result[29] = (byte) (crc >> 24);
            result[30] = (byte) (crc >> 16);
            result[31] = (byte) (crc >> 8);
            result[32] = (byte) (crc);
            crc = crc32(result, 37, dataLength + 4);
            int end = dataLength + 41;
            result[end++] = (byte) (crc >> 24);
            result[end++] = (byte) (crc >> 16);
            result[end++] = (byte) (crc >> 8);
            result[end] = (byte) (crc);
            System.gc();

            return result;
        }
        catch (Throwable th)
        {
            // Any failure, including a missing zstream, is shown to the user, and the null result
            // makes run skip saving.
            Display.launcher.showError(th, "Ch\u1ee5p m\u00e0n h\u00ecnh, l\u1ed7i d\u1eef li\u1ec7u n\u00e9n");
        }

        return null;
    }

    private void deflateChunk(byte[] data, int offset, int length)
        throws IOException
    {
        if (length == 0)
        {
            return;
        }

        this.zstream.nextIn = data;
        this.zstream.nextInIndex = 0;
        this.zstream.availIn = length;

        do
        {
            this.zstream.nextOut = this.outBuffer;
            this.zstream.nextOutIndex = 0;
            this.zstream.availOut = this.bufferSize;

            this.zstream.deflate(0);
            this.out.write(this.outBuffer, 0, this.bufferSize - this.zstream.availOut);

            // With input used up and the buffer not filled, no output is pending; a full buffer
            // forces another pass.
            if ((this.zstream.availIn <= 0) && (this.zstream.availOut != 0))
                break;
        } while (true);
    }

    private void finish()
        throws IOException
    {
        do
        {
            this.zstream.nextOut = this.outBuffer;
            this.zstream.nextOutIndex = 0;
            this.zstream.availOut = this.bufferSize;

            int status = this.zstream.deflate(4);

            // Any status other than 0 or 1 aborts encoding with an IOException, which encodePng
            // catches.
            if ((status != 1) && (status != 0))
            {
                throw new IOException();
            }

            if (this.bufferSize - this.zstream.availOut > 0)
            {
                this.out.write(this.outBuffer, 0, this.bufferSize - this.zstream.availOut);
            }

            if ((this.zstream.availIn <= 0) && (this.zstream.availOut != 0))
            {
                break;
            }
        } while (true);
    }

    public final void run()
    {
        capture:
        try
        {
            Thread.sleep(Canvas.capturedelay);
            byte[] data;
            this.bufferSize = 2048;
            this.outBuffer = new byte[this.bufferSize];
            this.zstream = new ZStream();

            if ((data = this.encodePng(this.image)) != null)
            {
                if (data.length > 0)
                {
                    FileConnection fc = null;
                    OutputStream stream = null;

                    // By reference: directory preparation is redone only when Canvas.savepath
                    // holds a different String object than last time.
                    if (lastSavePath != Canvas.savepath)
                    {
                        String savePath = Canvas.savepath;
                        int rootEnd = savePath.indexOf('/', savePath.indexOf("//") + 2);
                        int lastSlash;

                        if ((lastSlash = savePath.lastIndexOf('/')) > rootEnd)
                        {
                            String dir = savePath.substring(0, lastSlash);
                            Throwable error;

                            if (! createdDirs.contains(dir) && (error = mkdirs(dir)) != null)
                            {
                                Display.launcher.showError(error, "Ch\u1ee5p m\u00e0n h\u00ecnh th\u00e2\u0301t ba\u0323i, kh\u00f4ng th\u1ec3 t\u1ea1o th\u01b0 m\u1ee5c" + dir);

                                // Leaving the labelled try skips the catch and goes straight to
                                // resetting capturing; lastSavePath stays unchanged, so the next
                                // capture tries again.
                                break capture;
                            }
                        }

                        lastSavePath = Canvas.savepath;
                    }

                    // savepath serves as directory plus file-name prefix, and the name is the
                    // millisecond clock minus a fixed offset.
                    String fileName = Canvas.savepath + (System.currentTimeMillis() - 1277000000000L) + ".png";

                    try
                    {
                        fc = (FileConnection) javax.microedition.io.Connector.open(fileName,
                                Connector.WRITE);

                        try
                        {
                            // Truncating empties an existing file; if that throws, as when the
                            // file does not exist yet, the file is created.
                            fc.truncate(0L);
                        }
                        catch (Throwable e)
                        {
                            fc.create();
                        }

                        (stream = fc.openOutputStream()).write(data);
                        stream.flush();
                    }
                    catch (Throwable e)
                    {
                        Display.launcher.showError(e,
                                     "Ch\u1ee5p m\u00e0n h\u00ecnh th\u00e2\u0301t ba\u0323i, ch\u01b0a ghi va\u0300o t\u1eadp tin" +
                                     fileName);
                    }
                    finally
                    {
                        try
                        {
                            // Either reference can still be null when opening failed; the
                            // resulting exceptions are ignored.
                            stream.close();
                        }
                        catch (Throwable e) {}
                        try
                        {
                            fc.close();
                        }
                        catch (Throwable e) {}
                    }
                }
            }
        }
        catch (Throwable e)
        {
            try
            {
                // On failure the stored key press and release are replayed to the canvas.
                this.canvas.leyPressed(this.keyCode);
                this.canvas.leyReleased(this.keyCode);
            }
            catch (Throwable e1) {}
        }

        // Every path reaches this line, since the outer catch swallows all throwables.
        this.canvas.capturing = false;
    }

    private static int crc32(byte[] data, int offset, int length)
    {
        int crc = - 1;
        int[] table = crcTable;

        while (--length >= 0)
        {
            // Masking after the XOR drops the byte's sign extension; the table entry is XORed with
            // crc shifted right by eight.
            crc = table[(crc ^ data[offset++]) & 255] ^ crc >>> 8;
        }

        return crc ^ - 1;
    }
}

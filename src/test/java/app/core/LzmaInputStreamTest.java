package app.core;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.tukaani.xz.FinishableWrapperOutputStream;
import org.tukaani.xz.LZMA2Options;

/** Raw LZMA2 streams made by a served encoder, decoded by the engine's own decoder. */
public class LzmaInputStreamTest {
	/**
	 * Relies only on ConnectionHost's default methods.
	 */
	static final ConnectionHost ALLOCATOR = new ConnectionHost() {};

	/** Text-like data with a random stretch in the middle, so the encoder also writes stored chunks. */
	static byte[] sample(int seed) {
		Random random = new Random(seed);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; out.size() < 300000; i++) {
			byte[] line = ("line " + i % 977 + " of the engine's test data " + random.nextInt(50) + "\n").getBytes();
			out.write(line, 0, line.length);
			if (i == 2000) {
				byte[] noise = new byte[150000];
				random.nextBytes(noise);
				out.write(noise, 0, noise.length);
			}
		}
		return out.toByteArray();
	}

	/** The LZMA2 chunks of data, without the end marker. */
	static byte[] chunks(byte[] data, LZMA2Options options) throws IOException {
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		OutputStream out = options.getOutputStream(new FinishableWrapperOutputStream(packed));
		out.write(data);
		out.close();
		byte[] bytes = packed.toByteArray();
		// Closing the LZMA2 stream writes the single 0 end marker; it is cut off so chunks of
		// several runs can be joined and closed by one 0.
		assertEquals(0, bytes[bytes.length - 1]);
		return Arrays.copyOf(bytes, bytes.length - 1);
	}

	static byte[] decode(byte[] stream, int dictSize) throws IOException {
		LzmaInputStream in = new LzmaInputStream(new ByteArrayInputStream(stream), dictSize, ALLOCATOR);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Smaller than a chunk, so reads end partway through chunks.
		byte[] buffer = new byte[7000];
		for (int n; (n = in.read(buffer, 0, buffer.length)) > 0;) out.write(buffer, 0, n);
		// After the end marker the stream must stay at end and report nothing available.
		assertEquals(-1, in.read());
		assertEquals(0, in.available());
		return out.toByteArray();
	}

	static byte[] join(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) out.write(part, 0, part.length);
		return out.toByteArray();
	}

	@Test
	public void decodesStoredAndLzmaChunksWithDictionaryAndStateResets() throws Exception {
		byte[] first = sample(1);
		byte[] second = sample(2);
		LZMA2Options options = new LZMA2Options(6);
		LZMA2Options other = new LZMA2Options(1);
		// lc + lp = 4, the largest sum LZMA2 allows.
		other.setLcLp(1, 3);
		other.setPb(4);
		other.setDictSize(65536);
		// the second stream starts with a dictionary reset and new properties
		byte[] stream = join(chunks(first, options), chunks(second, other), new byte[] {0});
		// The first stream's dictionary is the larger one, so it covers both.
		assertArrayEquals(join(first, second), decode(stream, options.getDictSize()));
		// a window of the encoder's small dictionary wraps many times
		assertArrayEquals(second, decode(join(chunks(second, other), new byte[] {0}), 65536));
	}

	@Test
	public void rejectsBrokenStreamsAndKeepsTheFirstError() throws Exception {
		byte[] stream = join(chunks(sample(3), new LZMA2Options(6)), new byte[] {0});
		byte[] corrupt = stream.clone();
		// Flips one bit a third of the way in.
		corrupt[corrupt.length / 3] ^= 0x40;
		LzmaInputStream in = new LzmaInputStream(new ByteArrayInputStream(corrupt), 1 << 20, ALLOCATOR);
		byte[] buffer = new byte[1 << 20];
		IOException error = null;
		try {
			while (in.read(buffer, 0, buffer.length) > 0) {
			}
		} catch (IOException e) {
			error = e;
		}
		assertNotNull(error);
		try {
			in.read();
			fail();
		} catch (IOException e) {
			// Every later read rethrows the same exception object.
			assertSame(error, e);
		}

		// Control 1 is a stored chunk with a dictionary reset; size bytes 0, 2 mean 2 + 1 = 3
		// bytes follow; the trailing 0 ends the stream.
		assertArrayEquals("abc".getBytes(), decode(new byte[] {1, 0, 2, 'a', 'b', 'c', 0}, 4096));
		byte[][] broken = {
			{2, 0, 0, 'a', 0}, // the first chunk does not reset the dictionary
			{1, 0, 0, 'a', (byte) 0x80, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0}, // LZMA chunk with no state yet
			{(byte) 0xe0, 0, 0, 0, 5, (byte) 225, 0, 0, 0, 0, 0, 0}, // properties above 224
			{(byte) 0xe0, 0, 0, 0, 5, 4 * 9 + 1, 0, 0, 0, 0, 0, 0}, // lc + lp above 4
			{(byte) 0xe0, 0, 0, 0, 3, 93, 0, 0, 0, 0}, // fewer than 5 packed bytes
			{(byte) 0xe0, 0, 0, 0, 5, 93, 1, 0, 0, 0, 0, 0}, // range coder must start with a zero byte
			{3, 0, 0, 0}, // unknown control byte
		};
		for (byte[] bad : broken) {
			try {
				decode(bad, 4096);
				fail(Arrays.toString(bad));
			} catch (IOException expected) {
			}
		}
		try {
			// 4095 is refused while 4096 is accepted above, so 4096 is the smallest dictionary.
			new LzmaInputStream(new ByteArrayInputStream(stream), 4095, ALLOCATOR);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}

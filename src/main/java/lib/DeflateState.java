package lib;

import java.util.zip.Deflater;

/** Deflate state of a ZStream, handed on to java.util.zip.Deflater. */
public class DeflateState {

	private Deflater deflater;
	private long read;

	/** Positive window bits give a zlib-wrapped stream, negative ones raw deflate. */
	public int deflateInit(ZStream zs, int level, int bits) {
		// Deflater's second argument is nowrap, so negative bits give raw deflate with no zlib
		// header.
		deflater= new Deflater(level, bits < 0);
		return 0;
	}

	int deflate(ZStream zs, int flush) {
		if (deflater.needsInput() && zs.availIn > 0)
			deflater.setInput(zs.nextIn, zs.nextInIndex, zs.availIn);
		// 4 is zlib's finish; any other value only compresses what is pending.
		if (flush == 4) deflater.finish();
		int n= deflater.deflate(zs.nextOut, zs.nextOutIndex, zs.availOut);
		zs.nextOutIndex+= n;
		zs.availOut-= n;
		// getBytesRead is a running total, so the input advances by the change: 300 now after 200
		// before moves it 100.
		int used= (int) (deflater.getBytesRead() - read);
		read+= used;
		zs.nextInIndex+= used;
		zs.availIn-= used;
		return deflater.finished() ? 1 : 0;
	}

	public int deflateEnd() {
		deflater.end();
		return 0;
	}
}

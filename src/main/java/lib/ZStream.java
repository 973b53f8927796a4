package lib;

/** The zlib stream that ScreenshotSaver deflates through: buffers in, buffers out. */
public class ZStream {

	public DeflateState dstate;
	public byte[] nextIn;
	public int nextInIndex;
	public int availIn;
	public byte[] nextOut;
	public int nextOutIndex;
	public int availOut;

	/** flush is zlib's: 0 no flush, 4 finish. Returns 0 (ok) or 1 (stream end). */
	public int deflate(int flush) {
		// dstate must be set and its deflateInit called before the first call.
		return dstate.deflate(this, flush);
	}
}

package unnamed;

/** The inputs of the last plot sequence, kept to be shown again. */
public final class Replay {
    public static boolean playing;
    private static byte[] inputs = new byte[0];

    public static void load(byte[][] images) {
        // One input slot per image; earlier inputs are discarded.
        inputs = new byte[images.length];
        playing = false;
    }

    public static void record(int index, int input) {
        // Indexes past the loaded images are ignored.
        if (index < inputs.length) inputs[index] = (byte) input;
    }
}

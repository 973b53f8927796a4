/*
 * When executed, sends one stored code and value through NetworkSender, then clears
 * ActionQueue.waiting.
 */
package unnamed;

public final class PacketAction implements Action {
    private final int code;
    private final int value;

    PacketAction(int code, int value, int unused) {
        this.code = code;
        this.value = value;
    }

    public final void execute() {
        // The casts keep only the low bits, so a value of 300 goes out as byte 44.
        NetworkSender.instance().send((short) code, (byte) value, 1);
        ActionQueue.waiting = false;
    }
}

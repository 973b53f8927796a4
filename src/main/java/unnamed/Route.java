package unnamed;

/** The player's moves on a plot, sent as PLOT lines. */
public final class Route {
    private final StringBuffer pending = new StringBuffer();

    public void open(byte step) {
        // Steps are joined by commas, so steps 3 then 7 give "3,7". The first step gets no leading
        // comma.
        pending.append(pending.length() == 0 ? "" : ",").append(step);
    }

    public void flush() {
        if (pending.length() == 0) return;
        NetworkSender.instance().line("PLOT " + pending);
        // The buffer is cleared only after sending, so an empty buffer means no step is waiting.
        pending.setLength(0);
    }

    public void go() {
        NetworkSender.instance().line("PLOT go");
    }

    public void submit(byte[] inputs) {
        StringBuffer sb = new StringBuffer("SUBMIT ");
        for (int i = 0; i < inputs.length; i++) sb.append(i == 0 ? "" : ",").append(inputs[i]);
        NetworkSender.instance().line(sb.toString());
    }
}

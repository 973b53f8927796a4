package app.core;

/**
 * Base class for components that report telemetry counters.
 */
public abstract class Widget {

  public static final int WTYPE_CONTROLLER = 1;

  /**
   * Telemetry attached to this element or null if telemetry is not enabled.
   */
  protected Telemetry telemetry;

  int[] kinds;

  public abstract int getKind();

  /**
   * kinds is set only when a non-null telemetry listed this widget's kind, so callers check this
   * before using telemetry.
   */
  public final boolean hasKinds() {
    if (kinds != null) {
      return true;
    }
    return false;
  }

  /**
   * Attaches telemetry utility to this element and enables the supported event kinds when the
   * telemetry lists this element's kind.
   * 
   * @param telemetry
   *          Telemetry to be attached or null.
   */
  public final void attachTelemetry(Telemetry telemetry) {
    this.telemetry = telemetry;
    this.kinds = null;
    if (this.telemetry != null) {
      // The widget is registered even when it is not enabled; flush skips widgets whose kinds are
      // null.
      telemetry.registry.put(getKind(), this);
      boolean enabled = false;
      // The requested list is read once, at attach time, so a later SET does not change this
      // widget.
      int[] enabledKinds = telemetry.sender.getInts(Telemetry.HK_TELEMETRY_REQ);
      if (enabledKinds != null) {
        for (int i = 0; i < enabledKinds.length; i++) {
          if (enabledKinds[i] == getKind()) {
            enabled = true;
            break;
          }
        }
      }
      if (enabled) {
        this.kinds = getSupportedKinds();
      }
    }
  }

  /**
   * Returns the event kinds this widget reports.
   * 
   * @return Supported event kinds.
   */
  protected abstract int[] getSupportedKinds();
}

package app.core;

/**
 * Joins the engine's parts for BaseMidlet: the canvas and its View, the MessagePump thread,
 * HttpRequester with its connection pool, Timers and Telemetry. It takes the reports of the parts,
 * hears the connection's changes and shows them, and keeps the server's settings (such as the
 * requested telemetry kinds) in a record store from one run to the next. The server's address
 * comes from the Engine-Host and Engine-Port properties; without a host it does not connect.
 */
public final class Engine implements ConnectionHost {
  static final String SETTINGS_STORE = "EngineSettings";
  private final ConnectionHost host;
  private final ConnectionHost screen;
  private final ConnectionHost controller;
  private final ConnectionHost noticeSink;
  private final ConnectionHost textSink;
  private final ConnectionHost mediaTarget;
  private final Registry registry = new Registry(this);
  private final Store settings = new Store();
  MessagePump pump;
  Thread pumpThread;
  View view;
  MetricsLog canvas;
  HttpRequester requester;
  Telemetry telemetry;

  /**
   * host serves the platform (BaseMidlet); the others take what the pump hands on.
   */
  public Engine(ConnectionHost host, ConnectionHost screen, ConnectionHost controller, ConnectionHost noticeSink, ConnectionHost textSink, ConnectionHost mediaTarget) {
    this.host = host;
    this.screen = screen;
    this.controller = controller;
    this.noticeSink = noticeSink;
    this.textSink = textSink;
    this.mediaTarget = mediaTarget;
  }

  /**
   * The first call builds and starts the parts and shows the canvas; a resume keeps the screen.
   */
  public final void start() {
    // pump is set once and destroy leaves it set, so only the first call builds the parts.
    if (pump == null) {
      host.setListeners(this, this);
      byte[] saved = host.readRecord(SETTINGS_STORE);
      if (saved != null) {
        // Saved settings load before Telemetry is made, so it starts with the last run's requested
        // kinds.
        settings.load(new Packet(saved));
      }
      telemetry = new Telemetry(this, this, settings, new Store(), System.currentTimeMillis());
      // Telemetry receives the messages of the kinds its header lists.
      registry.register(telemetry, telemetry.createHeader());
      // Published before the canvas exists, so recordTiming finds it from the first frame.
      MetricsLog.telemetry = telemetry;
      pump = new MessagePump(this, screen, this, controller, noticeSink, textSink, mediaTarget);
      pump.attachTelemetry(telemetry);
      Timers.pump = pump;
      // The host must return a MetricsLog, or this cast throws. The pump takes both the canvas's
      // pointer events and its key events.
      canvas = (MetricsLog) host.createCanvas(pump, pump);
      view = new View(canvas);
      // The canvas paints nothing until its view is set.
      canvas.view = view;
      pump.setView(view);
      String address = host.readProperty("Engine-Host");
      String port = host.readProperty("Engine-Port");
      // The port defaults to 80. A port that is not a number throws NumberFormatException here,
      // before the pump thread starts.
      requester = new HttpRequester(this, this, host.newHandler(telemetry), this, pump, address, port == null ? 80 : Integer.parseInt(port), pump, new DataProvider(), telemetry, null);
      // The pump thread runs before connecting begins, so it is there to take the first answer.
      pumpThread = new Thread(pump);
      pumpThread.start();
      // Without Engine-Host the requester is still built, but it is never told to connect.
      if (address == null) {
        view.setStatus("offline");
      } else {
        requester.beginConnect();
      }
      canvas.show();
    }
  }

  /**
   * Closes the connection, stops the pump and saves the server's settings.
   */
  public final void destroy() {
    if (pump != null) {
      // The requester steps through 5 (closing) and then 6 (closed), in that order.
      requester.switchState(5);
      requester.switchState(6);
      // pumpThread is not joined, so the pump may still be handling a message while the settings
      // are saved.
      pump.running = false;
      // The packet starts at 64 bytes and grows as save writes, first to 144.
      Packet saved = new Packet(64);
      settings.save(saved);
      host.writeRecord(SETTINGS_STORE, saved);
      // Clears the statics that Timers and MetricsLog read, so later timings are dropped.
      clears();
    }
  }

  public final ConnectionHost getDispatcher() {
    return registry;
  }

  public final ConnectionHost getSender() {
    return requester;
  }

  /**
   * A message sent to the server starts with its kind.
   */
  public final void beginMessage(byte kind, ConnectionHost packet) {
    ((Packet) packet).writeByte(kind);
  }

  public final void onNetworkReady() {
    view.setStatus("connecting");
  }

  public final void onResumed() {
    view.setStatus("online");
    host.onToggle(true);
  }

  public final void onStateChanged(boolean online, boolean paused) {
    view.setStatus(online ? "online" : "offline");
    // The paused flag is not passed on; the host hears only online.
    host.onToggle(online);
  }

  public final void hideNotify() {
    host.onHide();
  }

  public final int getLogLevel() {
    return 1;
  }

  public final int getReportLevel() {
    return 2;
  }

  public final void reportError(short code, String text, Throwable error) {
    System.out.println("engine error " + code + " " + text + ": " + error);
  }

  public final void reportCode(short level, short code) {
    System.out.println("engine " + level + " code " + code);
  }

  public final void reportCodeText(short level, short code, String text) {
    System.out.println("engine " + level + " code " + code + " " + text);
  }

  public final void reportCodeTime(short level, short code, String text, long time) {
    System.out.println("engine " + level + " code " + code + " " + text + " " + time);
  }

  public final void logEvent(short level, short code, String text) {
    // Events print the same way as coded reports.
    reportCodeText(level, code, text);
  }

  public static void cinitclone() {
  }

  /**
   * Releases what the running engine published for Timers and MetricsLog.
   */
  public static void clears() {
    Timers.pump = null;
    MetricsLog.telemetry = null;
  }

  static {
    Static.regClass(13);
    cinitclone();
  }
}

package app.core;

/**
 * Base of HttpRequester: its state under stateLock (0 offline, 2 connecting or connected, 3 paused,
 * 5 closing, 6 closed), the monitor its workers wait on, the listener that hears each change, the
 * packets waiting to be sent and the parts its workers use.
 */
public abstract class ConnectionBase implements ConnectionHost {
  /**
   * One bit per state, for the transition masks of the subclass.
   */
  static int[] stateBits;
  /**
   * Guarded by stateLock. Its values are the ones listed in the class comment.
   */
  int state = 0;
  final Object stateLock = new Object();
  /**
   * Workers wait here for a packet or a retry time, and send wakes them.
   */
  final Object monitor = new Object();
  final ConnectionHost listener;
  final ConnectionHost owner;
  final ConnectionHost display;
  final ConnectionHost net;
  final ConnectionHost inputA;
  final ConnectionHost inputB;
  final DataProvider outbox;

  /**
   * owner is the peer whose dispatcher takes the answers, display the reporter, net the connection
   * pool, and inputA and inputB the pumps that the primary and the secondary worker hand answers to.
   * The connection pool already carries the telemetry, and the engine has no config to give.
   */
  ConnectionBase(ConnectionHost ui, ConnectionHost inputA, ConnectionHost display, ConnectionHost owner, ConnectionHost inputB, ConnectionHost net, DataProvider dataProvider, Telemetry telemetry, ConnectionConfig config) {
    this.listener = ui;
    this.inputA = inputA;
    this.display = display;
    this.owner = owner;
    this.inputB = inputB;
    this.net = net;
    this.outbox = dataProvider;
  }

  /**
   * Each query takes stateLock, so a worker sees the state that was last set.
   */
  final boolean isRunning() {
    synchronized (stateLock) {
      return state == 2;
    }
  }

  final boolean isOffline() {
    synchronized (stateLock) {
      return state == 0;
    }
  }

  final boolean isPaused() {
    synchronized (stateLock) {
      return state == 3;
    }
  }

  /**
   * Queues the packet and wakes a worker to post it.
   */
  public final void send(ConnectionHost packet) {
    // The packet is queued before the notify, so a worker woken by it finds the packet in the
    // outbox.
    outbox.add(packet);
    synchronized (monitor) {
      monitor.notifyAll();
    }
  }

  public static void cinitclone() {
    // Bit n stands for state n: state 3 is 8 and state 6 is 64.
    stateBits = new int[] {1, 2, 4, 8, 16, 32, 64};
  }

  public static void clears() {
    stateBits = null;
  }

  static {
    // Registered under id 18 before cinitclone fills stateBits.
    Static.regClass(18);
    cinitclone();
  }
}

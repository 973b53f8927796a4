/*
 * Carries one event through the MessagePump queues: kind selects one of the constants below, and
 * the switch in MessagePump.run reads only the fields that kind uses. Each constructor sets kind
 * for one payload shape. The same fields are reused with different meanings across kinds, so value
 * holds an x coordinate for pointer kinds but a parser id for SERIALIZED. Timer messages also
 * carry an absolute deadline and a sequence id, which isDue and MessagePump.cancelMessage rely on,
 * and decode kinds chain follow-up messages through okMessage and failMessage.
 */
package app.core;

/**
 * Message carrying an event for {@link MessagePump} delivery.
 */
public final class Message {

  /**
   * Kind codes dispatched by the switch in MessagePump.run; a kind with no case there is reported
   * to the display with code 70.
   */
  static final int ENABLE = 1;
  static final int DISABLE = 2;
  static final int SUSPEND = 3;
  static final int SET_TARGET = 4;
  static final int REPAINT = 7;
  static final int FOCUS = 8;
  static final int KEY_PRESSED = 10;
  static final int KEY_REPEATED = 11;
  static final int POINTER_PRESSED = 12;
  static final int POINTER_RELEASED = 13;
  static final int POINTER_DRAGGED = 14;
  static final int ERROR = 20;
  static final int ERROR_CODE = 21;
  static final int ERROR_CODE_TEXT = 22;
  static final int ERROR_CODE_TIME = 23;
  static final int TIMER = 31;
  static final int TICK = 32;
  static final int HIDE = 33;
  static final int RUNNABLE = 40;
  static final int MARK_LAYOUT = 41;
  static final int SERIALIZED = 51;
  static final int SERIALIZE_TIME_PAUSED = 52;
  static final int SERIALIZE_TIME_MODAL = 53;
  static final int CLEAR_STATUS = 54;
  static final int RESIZE = 55;
  static final int FULL_REPAINT = 56;
  static final int TIME_EXTERNAL = 57;
  static final int CHAR_EXTERNAL = 58;
  static final int ACTIVE = 60;
  static final int DISMISS = 61;
  static final int CHANNEL = 62;
  static final int PRESENT_OPTIONS = 63;
  static final int PRESENT_TITLED = 64;
  static final int PRESENT_KV = 65;
  static final int DECODE_LINKED = 66;
  static final int SHOW_STRINGS = 67;
  static final int PRESENT_ALERT = 68;
  static final int DISPATCH = 69;
  static final int DECODE = 70;
  static final int SHOW_SCREEN = 71;
  static final int RESET_SCREEN = 72;

  /**
   * Byte payload passed through to the renderer: for CHAR_EXTERNAL it is the byte value itself,
   * for the serialized and timed kinds a style flag.
   */
  public byte flag;
  public int kind;
  /**
   * Primary int payload: the key code for key kinds, x for pointer kinds, the cache key for
   * DECODE, the parser id for SERIALIZED.
   */
  public int value;
  /**
   * Time payload for the timed renderer kinds, PRESENT_KV and ERROR_CODE_TIME.
   */
  public long time;
  /**
   * FOCUS uses both booleans, while ACTIVE and SHOW_SCREEN use only bit0.
   */
  public boolean bit0;
  public boolean active;
  public byte[] data;
  /**
   * Codec for DECODE_LINKED, where okMessage.value is the cache key and okMessage in turn holds
   * the follow-up okMessage and failMessage, giving a two-level chain.
   */
  public Codec canvas;
  /**
   * Exception carried by ERROR to display.reportError.
   */
  Throwable exception;
  /**
   * Id matched by MessagePump.cancelMessage; -1 means no id, and the constructors that don't
   * assign it leave 0.
   */
  int seq;

  /**
   * Message enqueued after a successful decode.
   */
  public Message okMessage;

  /**
   * Message enqueued after a failed decode.
   */
  public Message failMessage;

  public Message next;

  /**
   * Time at which a scheduled message becomes due, or 0 for none.
   */
  long deadline;

  public int[] params;
  /**
   * Secondary int: y for pointer kinds, the target index for SET_TARGET, the second int for
   * PRESENT_TITLED, SHOW_SCREEN and RESIZE.
   */
  public int index;
  public int extra;
  public int aux;
  /**
   * Host whose onIdle receives seq when a TIMER message comes due.
   */
  ConnectionHost timerTarget;
  ConnectionHost listener;
  Runnable task;
  /**
   * Channel that CHANNEL signals with errorCode; a null channel is reported with code 71 instead.
   */
  Channel channel;
  /**
   * Reused per kind: the error code for the ERROR kinds, the exception id for CHANNEL, the result
   * code for RESIZE, the first dispatch argument for DISPATCH.
   */
  public short errorCode;
  /**
   * Report level for the ERROR_CODE kinds, passed first to the display's report calls.
   */
  public short subCode;
  public short reserved;
  String[] strings;
  public String text;
  /**
   * Host that DISPATCH and DECODE use for its dispatcher, sizing and cache.
   */
  public ConnectionHost peer;

  /**
   * Plain kind with no payload; seq -1 keeps it out of cancellation.
   */
  public Message(int kind) {
    this.kind = kind;
    seq = -1;
  }

  public Message(Runnable task) {
    this.kind = RUNNABLE;
    seq = -1;
    this.task = task;
  }

  public Message(int kind, int value) {
    this.kind = kind;
    this.value = value;
    seq = -1;
  }

  /**
   * SET_TARGET: the loop forwards index and listener to screen.setTarget.
   */
  public Message(int index, ConnectionHost listener) {
    kind = SET_TARGET;
    this.index = index;
    this.listener = listener;
    seq = -1;
  }

  /**
   * ACTIVE with bit0 as the new state; seq stays 0.
   */
  public Message(boolean flag) {
    kind = ACTIVE;
    bit0 = flag;
  }

  public Message(int kind, String text) {
    this.kind = kind;
    this.text = text;
  }

  public Message(String[] data) {
    kind = SHOW_STRINGS;
    strings = data;
  }

  public Message(boolean bit0, boolean flag0) {
    kind = FOCUS;
    seq = -1;
    this.bit0 = bit0;
    this.active = flag0;
  }

  /**
   * Puts the second argument in value and the third in index, so pointer events carry x in value
   * and y in index.
   */
  public Message(int kind, int index, int total) {
    this.kind = kind;
    this.value = index;
    this.index = total;
    seq = -1;
  }

  /**
   * Used for CHAR_EXTERNAL, where value is the named kind and flag is the byte.
   */
  public Message(int kind, int value, byte flag) {
    this.kind = kind;
    this.value = value;
    this.flag = flag;
    seq = -1;
  }

  /**
   * TIMER with an absolute deadline in milliseconds, which isDue compares with the clock, and an
   * id from MessagePump.nextSeq.
   */
  public Message(ConnectionHost timerTarget, long deadline, int seq) {
    kind = TIMER;
    this.timerTarget = timerTarget;
    this.deadline = deadline;
    this.seq = seq;
  }

  /**
   * ERROR, built by MessagePump.reportError once the level filter has passed.
   */
  public Message(short errorCode, String text, Throwable exception) {
    kind = ERROR;
    this.errorCode = errorCode;
    this.text = text;
    this.exception = exception;
    seq = -1;
  }

  /**
   * Shared by the timed renderer kinds; value carries the priority or kind argument.
   */
  public Message(int kind, long time, int value, byte flag) {
    this.kind = kind;
    this.time = time;
    this.value = value;
    this.flag = flag;
    seq = -1;
  }

  /**
   * The argument order differs from the field order: MessagePump.reportCode passes (level, code),
   * which lands in subCode and errorCode, and the loop calls display.reportCode(subCode,
   * errorCode) to restore the original order.
   */
  public Message(int kind, short subCode, short errorCode, String text, long time) {
    this.kind = kind;
    this.errorCode = errorCode;
    this.subCode = subCode;
    this.text = text;
    this.time = time;
    seq = -1;
  }

  /**
   * SERIALIZED: the loop calls renderer.sendBytes(time, data, value, flag), with value as the
   * parser id.
   */
  public Message(long time, byte[] data, int value, byte flag) {
    kind = SERIALIZED;
    this.data = data;
    seq = -1;
    this.value = value;
    this.flag = flag;
    this.time = time;
  }

  /**
   * SHOW_SCREEN, also read by RESET_SCREEN with the same fields; seq stays 0.
   */
  public Message(int value, boolean bit0, String text, int index, byte[] data) {
    kind = SHOW_SCREEN;
    this.value = value;
    this.index = index;
    this.bit0 = bit0;
    this.text = text;
    this.data = data;
  }

  /**
   * RESIZE, which the loop forwards field by field to renderer.sendRegion.
   */
  public Message(int value, int index, int extra, short errorCode, short subCode, int aux) {
    kind = RESIZE;
    this.value = value;
    this.index = index;
    this.extra = extra;
    this.errorCode = errorCode;
    this.subCode = subCode;
    this.aux = aux;
    seq = -1;
  }

  /**
   * CHANNEL through the int constructor, so seq is -1.
   */
  public static Message forChannel(Channel channel, short exceptionId) {
    Message message = new Message(CHANNEL);
    message.channel = channel;
    message.errorCode = exceptionId;
    return message;
  }

  /**
   * Returns whether this message has no deadline or its deadline has passed.
   */
  public final boolean isDue() {
    // A zero deadline is always due; otherwise the message is due once the clock reaches it, so
    // deadline 1000 is not due at 999 but is due at 1000.
    if (deadline != 0L && System.currentTimeMillis() < deadline) {
      return false;
    }
    return true;
  }
}

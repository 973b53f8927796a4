/*
 * Runs a single event-loop thread that serializes calls from other threads. Producer methods wrap
 * each call in a Message and append it to queue under the queue monitor, then notify. run() waits
 * on that monitor for up to 150 ms, or until the first scheduled timer is due, and takes a due
 * timer before any queued message. It then dispatches by kind to the screen, display, renderer,
 * sink and view targets, or, on an idle pass, advances view animations and emits emulated key
 * repeats. The queue monitor guards both queues and the key-repeat state, timeLock guards the
 * activity timestamps, and seqLock guards the timer id counter. run expects view to be set,
 * because every pass calls view.update().
 */
package app.core;

/**
 * Event loop thread of the system.
 */
public final class MessagePump extends Widget implements ConnectionHost, Runnable {

  /**
   * Milliseconds a key must be held before idle passes start queuing KEY_REPEATED messages.
   */
  private final static int LONG_PRESS = 500;

  /**
   * Input queue; its monitor is what run waits on, and it also guards scheduled, heldKey,
   * keyStartTime and lastRepeatTime.
   */
  private final MessageQueue queue = new MessageQueue();
  /**
   * Targets the loop forwards to; each receives only the kinds routed to it in the switch in run.
   */
  private final ConnectionHost screen;
  private final ConnectionHost canvas;
  private final ConnectionHost display;
  private final ConnectionHost controller;
  private final ConnectionHost noticeSink;
  private final ConnectionHost textSink;
  private final ConnectionHost mediaTarget;

  /**
   * Receiver of forwarded renderer calls.
   */
  public ConnectionHost renderer = null;

  /**
   * Messages scheduled for later delivery, sorted by deadline.
   */
  private final MessageQueue scheduled = new MessageQueue();

  /**
   * Guarded by timeLock; markActive updates it for key presses, pointer presses, postMessage and
   * sendNamedTime.
   */
  private long lastEventTime = 0; // last user input
  private long lastPaintTime = 0;
  /**
   * Time of the last platform key press or repeat; a gap over 1500 ms ends repeat emulation.
   */
  private long lastRepeatTime = 0;
  private long lastShowTime = 0;
  /**
   * Guards lastEventTime, lastPaintTime and lastShowTime, so getters don't contend with the queue
   * monitor.
   */
  private final Object timeLock = new Object();
  private final Object seqLock = new Object();

  /**
   * Support for the key repeat emulation mechanism.
   */
  private int heldKey = 0;
  /**
   * Press time of heldKey; repeats start only once now minus this exceeds LONG_PRESS.
   */
  private long keyStartTime = 0;
  /**
   * Set by run; clearing it ends the loop after the current pass, which may be waiting for up to
   * 150 ms.
   */
  public boolean running = false;

  /**
   * ID generator for messages scheduled by this class.
   */
  private int seqCounter = 0;
  /**
   * Current main display.
   */
  public View view;
  /**
   * Set by a DISMISS message; the next empty-queue wait then lasts up to a month.
   */
  private boolean dismissed;

  /**
   * Set by a dismissed wait; the first message that is not an error report clears it and calls
   * controller.onWake, and sendTick queues nothing while it is set.
   */
  private boolean waitingForWake;

  public MessagePump(ConnectionHost display,
      ConnectionHost screen,
      ConnectionHost canvas,
      ConnectionHost controller,
      ConnectionHost noticeSink,
      ConnectionHost textSink,
      ConnectionHost mediaTarget) {
    this.display = display;
    this.screen = screen;
    this.canvas = canvas;
    this.controller = controller;
    this.noticeSink = noticeSink;
    this.textSink = textSink;
    this.mediaTarget = mediaTarget;
    // Starts all three timestamps at construction time, so the getters report that time until real
    // events arrive.
    long now = System.currentTimeMillis();
    lastEventTime = now;
    lastPaintTime = now;
    lastShowTime = now;
  }

  /**
   * Cancels the scheduled message with the given id.
   */

  public final boolean cancelMessage(int worker) {
    // -1 is the id of messages that were never scheduled, so it is rejected without taking the
    // lock.
    if (worker != -1) {
      synchronized (queue) {
        // Linear scan that removes only the first entry with that id.
        for (int i = 0, count = scheduled.size; i < count; i++) {
          if (((Message) scheduled.get(i)).seq == worker) {
            scheduled.removeAt(i);
            return true;
          }
        }
        return false;
      }
    }
    return false;
  }

  /**
   * Like most send methods below, it only queues a message, so the matching renderer or screen
   * call runs later on the loop thread.
   */
  public final void sendReset() {
    enqueue(new Message(Message.CLEAR_STATUS));
  }

  public final int getKind() {
    // Telemetry registers this object under kind 1 and enables its counters only when the
    // requested kinds include 1.
    return Widget.WTYPE_CONTROLLER;
  }

  public final int getLogLevel() {
    // The report filters below admit a level up to the higher of this and getReportLevel.
    return display.getLogLevel();
  }

  public final int getReportLevel() {
    return display.getReportLevel();
  }

  public final long getLastEventTime() {
    synchronized (timeLock) {
      return lastEventTime;
    }
  }

  public final long getLastPaintTime() {
    synchronized (timeLock) {
      return lastPaintTime;
    }
  }

  public final long getLastShowTime() {
    long result;
    synchronized (timeLock) {
      result = lastShowTime;
    }
    return result;
  }

  /**
   * Records the hide time in lastPaintTime, then has the loop call canvas.hideNotify.
   */
  public final void hideNotify() {
    long now = System.currentTimeMillis();
    synchronized (timeLock) {
      lastPaintTime = now;
    }
    enqueue(new Message(Message.HIDE));
  }

  /**
   * Relays a key press to the {@link View} and starts the key repeat emulation
   * for as long as the key stays held.
   * 
   * @param keyCode
   * The code representing the key.
   */

  public final void KeyPressed(int keyCode) {
    // Marks activity before the lock, then sets the repeat state and queues KEY_PRESSED under one
    // monitor, so the loop's repeat check sees both together.
    long time = System.currentTimeMillis();
    markActive(time);
    synchronized (queue) {
      heldKey = keyCode;
      keyStartTime = time;
      lastRepeatTime = keyStartTime;
      enqueue(new Message(Message.KEY_PRESSED, keyCode));
    }
  }

  /**
   * Stops repeat emulation, because the loop repeats only while heldKey is non-zero.
   */
  public final void clearHeldKey() {
    synchronized (queue) {
      heldKey = 0;
    }
  }

  public final void keyRepeated(int keyCode) {
    synchronized (queue) {
      // A platform repeat with no held key adopts that key and back-dates keyStartTime by
      // LONG_PRESS+1, so the next idle pass may repeat at once; for example, now 10000 gives 9499,
      // and 10000-9499=501 exceeds 500.
      if (heldKey == 0) {
        heldKey = keyCode;
        lastRepeatTime = System.currentTimeMillis();
        keyStartTime = lastRepeatTime - LONG_PRESS - 1L;
      } else if (keyCode == heldKey) {
        lastRepeatTime = System.currentTimeMillis();
      } else {
        heldKey = 0;
      }
    }
  }

  public final void setTarget(int index, ConnectionHost listener) {
    enqueue(new Message(index, listener));
  }

  public final void pointerDragged(int x, int y) {
    // Only a drag waiting at the head of the queue is coalesced; one behind other messages stays,
    // and the new drag is still appended.
    Message message = new Message(Message.POINTER_DRAGGED, x, y);
    synchronized (queue) {
      // Replaces a drag message waiting at the head of the queue
      if (!queue.isEmpty() && ((Message) queue.get(0)).kind == message.kind) {
        queue.removeAt(0);
      }
      queue.add(message);
      queue.notifyAll();
    }
  }

  /**
   * Only presses count as user activity; releases and drags don't update lastEventTime.
   */
  public final void pointerPressed(int x, int y) {
    markActive(System.currentTimeMillis());
    enqueue(new Message(Message.POINTER_PRESSED, x, y));
  }

  public final void pointerReleased(int x, int y) {
    enqueue(new Message(Message.POINTER_RELEASED, x, y));
  }

  /**
   * Adds the message to the queue and wakes up the event loop.
   * 
   * @param action
   * The {@link Message} to be sent.
   */

  public final void enqueue(Message action) {
    // The loop also locks queue while reading it and waits on this same monitor, so notifyAll ends
    // its timed wait early.
    synchronized (queue) {
      queue.add(action);
      queue.notifyAll();
    }
  }

  /**
   * Schedules a timer message that is delivered after the specified delay.
   * This is implemented on top of the message queue to avoid creation of a
   * separate thread.
   * 
   * @param incoming
   * Listener to be called back.
   * 
   * @param deadline
   * Time to wait until trigger in milliseconds.
   * 
   * @return Identifier of the scheduled message. This ID can be used to cancel
   * it later.
   */

  public final int scheduleAfter(ConnectionHost incoming, long deadline) {
    // Converts the relative delay into an absolute deadline; a delay of 200 at now 5000 gives
    // 5200.
    long time = System.currentTimeMillis() + deadline;
    // nextSeq has its own lock, so the id is taken before the queue monitor is acquired.
    Message message = new Message(incoming, time, nextSeq());
    synchronized (queue) {
      if (scheduled.isEmpty()) {
        scheduled.add(message);
      } else {
        int count = scheduled.size;
        int pos;
        // Stops at the first entry whose deadline is not earlier. Inserting 5200 into [5100, 5200,
        // 5300] stops at pos 1, ahead of the existing 5200, so among equal deadlines the newest is
        // delivered first.
        for (pos = 0; pos < count && message.deadline > ((Message) scheduled.get(pos)).deadline; pos++) {
        }
        if (pos < 0 || pos > scheduled.size) {
          throw new IndexOutOfBoundsException();
        }
        // Inserts directly into the backing array of MessageQueue: grows it when full, shifts the
        // tail right by one, then stores the message and increments size.
        if (scheduled.size >= scheduled.elements.length) {
          scheduled.grow();
        }
        for (int i = scheduled.size; i > pos; i--) {
          scheduled.elements[i] = scheduled.elements[i - 1];
        }
        scheduled.elements[pos] = message;
        scheduled.size++;
      }
      // Notifies dispatcher threads of changes
      queue.notifyAll();
    }
    // Callers pass this id to cancelMessage to drop the timer before it fires.
    return message.seq;
  }

  private void markActive(long time) {
    synchronized (timeLock) {
      lastEventTime = time;
    }
  }

  public final void setView(View view) {
    this.view = view;
  }

  /**
   * Records the show time, then refreshes the view on the loop thread through ViewRefresher, which
   * invalidates the view if one is set.
   */
  public final void showNotify() {
    long now = System.currentTimeMillis();
    synchronized (timeLock) {
      lastShowTime = now;
    }
    runLater(new ViewRefresher(this));
  }

  /**
   * Same as enqueue, but also counts as user activity.
   */
  public final void postMessage(Message message) {
    markActive(System.currentTimeMillis());
    enqueue(message);
  }

  /**
   * Timer callback required by ConnectionHost; it does nothing here.
   */
  public final void onIdle(int length) {
  }

  /**
   * Counter ids that run updates: 10–14 count enable, disable, suspend, repaint and focus; 16, 15
   * and 17 hold the count, average and maximum duration of runnables; 19, 18 and 20 do the same
   * for timers; 21 counts ticks.
   */
  protected final int[] getSupportedKinds() {
    return new int[]{10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21};
  }

  /**
   * Runs the task on the event loop thread.
   */

  public final void runLater(Runnable task) {
    enqueue(new Message(task));
  }

  public final void presentTitled(int value, int index, String text) {
    Message message = new Message(Message.PRESENT_TITLED);
    message.value = value;
    message.index = index;
    message.text = text;
    enqueue(message);
  }

  /**
   * Counts as user activity as well as queuing PRESENT_KV for the notice sink.
   */
  public final void sendNamedTime(String name, long time) {
    markActive(System.currentTimeMillis());
    Message message = new Message(Message.PRESENT_KV);
    message.time = time;
    message.text = name;
    enqueue(message);
  }

  public final void presentAlert(String text) {
    enqueue(new Message(Message.PRESENT_ALERT, text));
  }

  public final void presentOptions(String text) {
    enqueue(new Message(Message.PRESENT_OPTIONS, text));
  }

  /**
   * No ticks are queued after a DISMISS or while waiting for wake, so ticks alone can't wake the
   * loop.
   */
  public final void sendTick() {
    if (!dismissed && !waitingForWake) {
      enqueue(new Message(Message.TICK));
    }
  }

  /**
   * Filters before queuing; with log level 1 and report level 3, level 3 is queued and level 4 is
   * dropped.
   */
  public final void reportCode(short level, short code) {
    if (level <= Math.max(display.getLogLevel(), display.getReportLevel())) {
      enqueue(new Message(Message.ERROR_CODE, level, code, null, 0L));
    }
  }

  public final void reportCodeText(short level, short code, String message) {
    if (level <= Math.max(display.getLogLevel(), display.getReportLevel())) {
      enqueue(new Message(Message.ERROR_CODE_TEXT, level, code, message, 0L));
    }
  }

  public final void reportCodeTime(short level, short code, String message, long time) {
    if (level <= Math.max(display.getLogLevel(), display.getReportLevel())) {
      enqueue(new Message(Message.ERROR_CODE_TIME, level, code, message, time));
    }
  }

  /**
   * Forwards a byte value to the renderer.
   * 
   * @param kind
   * Named value identification.
   * 
   * @param value
   * Name-paired value.
   */

  public final void sendByte(int kind, byte value) {
    // The named kind goes into value and the byte into flag, and the loop passes them to
    // renderer.sendByte in that order.
    enqueue(new Message(Message.CHAR_EXTERNAL, kind, value));
  }

  /**
   * Forwards serialized data to the renderer.
   * 
   * @param time
   * Event identifier.
   * 
   * @param subject
   * Data to parse.
   * 
   * @param parser
   * Parsing algorithm to apply.
   * 
   * @param flag
   * Style flag.
   */

  public final void sendBytes(long time, byte[] subject, int parser, byte flag) {
    // The parser id travels in value.
    enqueue(new Message(time, subject, parser, flag));
  }

  public final void sendTimedAlt(long focusKey, int kind, byte flags) {
    enqueue(new Message(Message.TIME_EXTERNAL, focusKey, kind, flags));
  }

  /**
   * Becomes a RESIZE message whose six fields the loop passes to renderer.sendRegion in the same
   * order.
   */
  public final void sendRegion(int x, int y, int columns, short resultCode, short previous, int delta) {
    enqueue(new Message(x, y, columns, resultCode, previous, delta));
  }

  /**
   * Prints the stack trace at once when the log level is positive, then queues ERROR only when
   * either level is at least 1.
   */
  public final void reportError(short subCode, String text, Throwable severity) {
    if (display.getLogLevel() > 0) {
      severity.printStackTrace();
    }
    if (1 <= Math.max(display.getLogLevel(), display.getReportLevel())) {
      enqueue(new Message(subCode, text, severity));
    }
  }

  public final void showScreen(int value, boolean flag, String text, int index, byte[] data) {
    enqueue(new Message(value, flag, text, index, data));
  }

  public final void sendFlag(boolean flag) {
    enqueue(new Message(flag));
  }

  public final void sendStrings(String[] identifier) {
    enqueue(new Message(identifier));
  }

  public final void sendSync() {
    enqueue(new Message(Message.FULL_REPAINT));
  }

  public final void sendTimed(long time, int priority, byte flag) {
    enqueue(new Message(Message.SERIALIZE_TIME_MODAL, time, priority, flag));
  }

  public final void sendTimedPaused(long time, int priority, byte flag) {
    enqueue(new Message(Message.SERIALIZE_TIME_PAUSED, time, priority, flag));
  }

  public final void sendEnable() {
    enqueue(new Message(Message.ENABLE));
  }

  public final void sendDisable() {
    enqueue(new Message(Message.DISABLE));
  }

  public final void sendSuspend() {
    enqueue(new Message(Message.SUSPEND));
  }

  public final void sendRepaint() {
    enqueue(new Message(Message.REPAINT));
  }

  public final void sendFocus(boolean flag, boolean active) {
    enqueue(new Message(flag, active));
  }

  public final void sendLayout() {
    enqueue(new Message(Message.MARK_LAYOUT));
  }

  public final void run() {
    // Resets the dismissal state so a restarted loop begins awake.
    running = true;
    dismissed = false;
    waitingForWake = false;
    Message message;
    while (running) {
      try {

        // Waits for a new event or for the first scheduled message to
        // become due
        synchronized (queue) {
          // Zero means don't wait, which holds when input is queued or the first scheduled timer
          // is already due.
          long millis = 0;
          if (queue.isEmpty()) {
            // Default idle poll; it also paces animation advances and key repeats, since both
            // happen only on passes without a message.
            long time = 150;
            if (dismissed) {
              // After DISMISS, the loop sleeps for up to 30 days unless input or a timer comes
              // due.
              time = 30L * 24 * 60 * 60 * 1000 /*
              * A MONTH
              */;
            }
            if (scheduled.isEmpty()) {
              millis = time;
            } else {
              Message a = (Message) scheduled.get(0);
              if (!a.isDue()) {
                long now = System.currentTimeMillis();
                // Waits until the earlier of the timer deadline and the poll period: a timer due
                // in 40 ms gives 40, and one due in 400 ms gives 150.
                millis = Math.min(a.deadline - now, time);
              }
            }
          }

          if (millis > 0) {
            // Waits until the next scheduled message is due or something
            // appears in the input queue.
            if (dismissed) {
              waitingForWake = true;
              dismissed = false;
            }
            queue.wait(millis);
          }
        }

        // May return null after a timeout or an early notify that left nothing ready.
        message = nextMessage();

        // Error reports don't count as a wake; any other message, timers included, calls
        // controller.onWake before it is handled, while an empty pass leaves the flag set.
        if (waitingForWake) {
          boolean notification = false;
          if (message != null)
            switch (message.kind) {
              case Message.ERROR:
              case Message.ERROR_CODE:
              case Message.ERROR_CODE_TEXT:
              case Message.ERROR_CODE_TIME:
                break;
              default:
                notification = true;
            }

          if (notification) {
            waitingForWake = false;
            controller.onWake();
          }
        }

        if (message == null) {
          // No message arrived: advances the running animations.
          View view = this.view;
          if (view.animating && !view.animations.isEmpty()) {
            for (int i = view.firstAnimation(); i < view.animations.size; i++) {
              view.getAnimation(i).advance(view.getFrameTime());
            }
          }
        } else {
          try {
            switch (message.kind) {
              // Counters are updated only when hasKinds shows telemetry enabled this object's
              // kind.
              case Message.ENABLE:

                if (hasKinds())
                  telemetry.increment(10);

                screen.sendEnable();
                break;
              case Message.DISABLE:

                if (hasKinds())
                  telemetry.increment(11);

                screen.sendDisable();
                break;
              case Message.SUSPEND:

                if (hasKinds())
                  telemetry.increment(12);

                screen.sendSuspend();
                break;
              case Message.SET_TARGET:
                screen.setTarget(message.index, message.listener);
                break;
              case Message.REPAINT:

                if (hasKinds())
                  telemetry.increment(13);
                screen.sendRepaint();
                break;
              case Message.FOCUS:

                if (hasKinds())
                  telemetry.increment(14);

                screen.sendFocus(message.bit0, message.active);
                break;

              case Message.KEY_PRESSED:
                if (view != null)
                  view.onKeyPressed(message.value);
                break;
              case Message.KEY_REPEATED:
                if (view != null)
                  view.onKeyRepeated(message.value);
                break;
              // Handled inline: records the press time and position, clears drag state, then hits
              // the item under y and calls its press with x and y.
              case Message.POINTER_PRESSED:
                if (view != null) {
                  View target = view;
                  int x = message.value;
                  int y = message.index;
                  target.pressTime = System.currentTimeMillis();
                  target.lastPointerY = y;
                  target.pressY = y;
                  target.pressX = x;
                  target.dragging = false;
                  target.dragDistance = 0;
                  target.pressedItem = target.findItem(y);
                  if (target.pressedItem != null) {
                    target.pressedItem.press(x, y);
                  }
                }
                break;
              case Message.POINTER_RELEASED:
                if (view != null)
                  view.pointerReleased(message.value, message.index);
                break;
              case Message.POINTER_DRAGGED:
                if (view != null)
                  view.pointerDragged(message.value, message.index);
                break;
              case Message.ERROR:
                display.reportError(message.errorCode, message.text, message.exception);
                break;
              case Message.ERROR_CODE:
                display.reportCode(message.subCode, message.errorCode);
                break;
              case Message.ERROR_CODE_TEXT:
                display.reportCodeText(message.subCode, message.errorCode, message.text);
                break;
              case Message.ERROR_CODE_TIME:
                display.reportCodeTime(message.subCode, message.errorCode, message.text, message.time);
                break;
              // onIdle receives the timer id, so one listener can tell its timers apart; the
              // callback's duration is recorded as a span.
              case Message.TIMER: {

                long started = System.currentTimeMillis();

                message.timerTarget.onIdle(message.seq);

                if (hasKinds()) {
                  int duration = (int) (System.currentTimeMillis() - started);
                  telemetry.recordSpan(19, 18, 20, duration);
                }
                break;
              }
              case Message.TICK:

                if (hasKinds())
                  telemetry.increment(21);

                screen.sendTick();
                break;
              case Message.HIDE:
                canvas.hideNotify();
                break;
              // Times the task and records count, running average and maximum under counters 16,
              // 15 and 17.
              case Message.RUNNABLE: {

                long started = System.currentTimeMillis();
                {
                  message.task.run();
                }

                if (hasKinds()) {
                  int elapsed = (int) (System.currentTimeMillis() - started);
                  telemetry.recordSpan(16, 15, 17, elapsed);
                }
                break;
              }
              case Message.MARK_LAYOUT:

                screen.sendLayout();
                break;
              // The renderer kinds need renderer to be set; if it is null, the call throws and the
              // inner catch reports code 91.
              case Message.SERIALIZED:
                renderer.sendBytes(message.time, message.data, message.value, message.flag);
                break;
              case Message.SERIALIZE_TIME_PAUSED:
                renderer.sendTimedPaused(message.time, message.value, message.flag);
                break;
              case Message.SERIALIZE_TIME_MODAL:
                renderer.sendTimed(message.time, message.value, message.flag);
                break;
              case Message.CLEAR_STATUS:
                renderer.sendReset();
                break;
              case Message.RESIZE:
                renderer.sendRegion(message.value, message.index, message.extra, message.errorCode, message.subCode, message.aux);
                break;
              case Message.FULL_REPAINT:
                renderer.sendSync();
                break;
              case Message.TIME_EXTERNAL:
                renderer.sendTimedAlt(message.time, message.value, message.flag);
                break;
              case Message.CHAR_EXTERNAL:
                renderer.sendByte(message.value, message.flag);
                break;
              case Message.ACTIVE:
                if (view != null)
                  view.setActive(message.bit0);
                break;
              // Only sets the flag; it takes effect at the next empty-queue wait.
              case Message.DISMISS:
                dismissed = true;
                break;
              case Message.CHANNEL:
                // A missing channel is reported at level 2 with code 71.
                if (message.channel == null) {
                  display.reportCodeText((short) 2, (short) 71, "N");
                } else {
                  message.channel.signal(message.errorCode);
                }
                break;
              case Message.PRESENT_OPTIONS:
                noticeSink.presentOptions(message.text);
                break;
              case Message.PRESENT_TITLED:
                noticeSink.presentTitled(message.value, message.index, message.text);
                break;
              case Message.PRESENT_KV:
                noticeSink.sendNamedTime(message.text, message.time);
                break;
              // Caches the data under okMessage.value with the first two entries of getSize, then
              // queues okMessage.okMessage; on failure it reports code 151 and queues
              // okMessage.failMessage.
              case Message.DECODE_LINKED:
                try {
                  Codec codec = message.canvas;
                  int[] size = codec.getSize(message.data);
                  codec.getCache().put(message.okMessage.value, message.data, size[0], size[1]);
                  enqueue(message.okMessage.okMessage);
                }
                catch (Exception e) {
                  display.reportError((short) 151, "", e);
                  enqueue(message.okMessage.failMessage);
                }
                break;
              case Message.SHOW_STRINGS:
                textSink.sendStrings(message.strings);
                break;
              case Message.PRESENT_ALERT:
                noticeSink.presentAlert(message.text);
                break;
              case Message.DISPATCH:
                message.peer.getDispatcher().dispatch(message.errorCode, new Packet(message.data), message.flag, message.subCode);
                break;
              // Single-level form: the cache key is this message's own value, and failure reports
              // code 152 and queues failMessage.
              case Message.DECODE:
                try {
                  byte[] b = message.data;
                  int[] size = message.peer.getSize(b);
                  message.peer.getCache().put(message.value, b, size[0], size[1]);
                  enqueue(message.okMessage);
                }
                catch (Exception e) {
                  display.reportError((short) 152, "", e);
                  enqueue(message.failMessage);
                }
                break;
              case Message.SHOW_SCREEN:
                screen.showScreen(message.value, message.bit0, message.text, message.index, message.data);
                break;
              // Calls mediaTarget.prepareScreen first, then performs the same show as SHOW_SCREEN.
              case Message.RESET_SCREEN:
                mediaTarget.prepareScreen();
                screen.showScreen(message.value, message.bit0, message.text, message.index, message.data);
                break;
              default:
                // The unknown kind is passed in the time argument.
                display.reportCodeTime((short) 2, (short) 70, null,
                    message.kind);
            }
          } catch (Exception e) {
            // Makes sure that this system doesn't die due to processing errors
            display.reportError((short) 91, Integer.toString(message.kind), e);
          }
        }
        // Runs on every pass, whether a message was handled or the pass was idle.
        view.update();
        
        synchronized (queue) {
          if (heldKey != 0) {
            long now = System.currentTimeMillis();
            // For a key pressed at 0 with no platform repeats, idle passes after 500 ms queue
            // repeats about every 150 ms until 1500 ms after lastRepeatTime, and then heldKey is
            // cleared.
            if (!view.isRepeatable(heldKey) || now - lastRepeatTime > 1500) {
              heldKey = 0;
            } else
              if (message == null && now - keyStartTime > LONG_PRESS) {
                // Only an idle pass queues a repeat, so the queue empties and the loop waits its
                // 150 ms between repeats. The loop already holds the monitor of queue, and Java
                // monitors are reentrant, so enqueue does not block here.
                enqueue(new Message(Message.KEY_REPEATED, heldKey));
              }
          }
        }
      } catch (Throwable e) {
        try {
          // Reporting is guarded too, so a failing display can't end the loop, and running stays
          // true.
          display.reportError((short) 71, e.toString(), e);
        } catch (Throwable t) {
          // ignored
        }
      }
    }
  }

  /**
   * Returns the next queue element.
   * 
   * @return Either a Message or null in case of wait timeout (no event
   * ocurred)
   */
  private Message nextMessage() {
    // At most one message per call, with a due timer taking priority over queued input.
    synchronized (queue) {
      if (!scheduled.isEmpty()) {
        Message candidate = (Message) scheduled.get(0);
        if (candidate.isDue()) {
          return (Message) scheduled.removeAt(0);
        }
      }

      return queue.isEmpty() ? null : ((Message) queue.removeAt(0));
    }
  }
  private int nextSeq() {
    synchronized (seqLock) {
      // On overflow the id wraps to 0, so -1, the id cancelMessage rejects, is never produced.
      if (++seqCounter < 0) {
        seqCounter = 0;
      }
      return seqCounter;
    }
  }
}

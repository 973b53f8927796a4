/*
 * Runs an HTTP connection as a small state machine. switchState accepts a move only when the
 * flagMasks entry for the current state allows it. Entering state 2 starts one or two
 * RequestWorker threads, and entering 0, 6 or 3 stops them. A 30-second watchdog ends the attempt
 * unless a worker has marked it connected and neither worker has timed out. Package-level static
 * accessors let other classes read and update the private retry, thread and connection fields.
 */
package app.core;

public final class HttpRequester extends ConnectionBase implements ConnectionHost {
 private RequestWorker primaryThread= null;
 private RequestWorker secondaryThread= null;
 private int retryCount= 0;
 /**
  * Identifies the current watchdog; onTimer ignores any tag from a timer that has since been
  * replaced.
  */
 private int timerId= -1;
 private boolean connected= false;
 /**
  * Read by worker threads while setBaseUrl may replace it, hence volatile.
  */
 private volatile String baseUrl;
 private final Object countLock= new Object();
 private int requestSeq= 0;
 /**
  * Once dropSecondaryThread sets it, later connects start only the primary worker.
  */
 private volatile boolean secondaryFailed= false;
 /**
  * 3000 ms normally and 500 ms while fast retry is on.
  */
 private volatile long retryDelayMs= 3000L;
 private final Object delayLock= new Object();
 private boolean pendingRetry= false;
 /**
  * Time at which a scheduled retry may run, five seconds after the failure that scheduled it.
  */
 private long retryAt= 0L;
 private final Object connectLock= new Object();
 private boolean failed= false;
 private int activeCount= 0;
 private final Object threadLock= new Object();
 public HttpRequester(ConnectionHost owner, ConnectionHost ui, ConnectionHost net, ConnectionHost display, ConnectionHost inputA, String serverIp, int serverPort, ConnectionHost inputB, DataProvider dataProvider, Telemetry request, ConnectionConfig config) {
  super(ui, inputA, display, owner, inputB, net, dataProvider, request, config);
  this.secondaryFailed= false;
  this.setBaseUrl(serverIp, serverPort);
 }
 public final void onError(short errorCode) {
 }
 /**
  * Arms the watchdog even if the move to state 2 is refused; onTimer then does nothing unless
  * isRunning() is true.
  */
 public final void beginConnect() {
  this.switchState(2);
  this.timerId= Timers.schedule(this, 30000L);
 }
 public final void scheduleRetry() {
  this.timerId= Timers.schedule(this, 30000L);
 }
 public final void cancelTimer() {
  Timers.cancel(this.timerId);
 }
 public final void setBaseUrl(String serverIp, int serverPort) {
  if(serverPort==80) {
   this.baseUrl= "http://"+serverIp+"/";
  } else {
   this.baseUrl= "http://"+serverIp+":"+serverPort+"/";
  }
 }
 public final void onTimer(int tag) {
  if(this.timerId!=tag) {
   return;
  }
  if(this.isRunning()) {
   boolean abort;
   synchronized(this.threadLock) {
    // Read under threadLock so neither worker reference can be swapped out during the check.
    abort= (this.primaryThread!=null&&this.primaryThread.hasTimedOut())||(this.secondaryThread!=null&&this.secondaryThread.hasTimedOut())||!this.connected;
   }
   if(abort) {
    this.switchState(0);
    this.listener.onStateChanged(!this.isOffline(), this.isPaused());
    return;
   }
   // The watchdog re-arms itself for each 30-second period in which the connection stays healthy.
   this.timerId= Timers.schedule(this, 30000L);
  }
 }
 protected final long getTimeoutMs() {
  return 5000L;
 }
 protected final int[] getExtraStates() {
  return new int[] {};
 }
 private boolean isBusy() {
  synchronized(this.stateLock) {
   return this.state== 2||this.state== 5;
  }
 }
 private int nextRequestId() {
  synchronized(this.countLock) {
   return ++this.requestSeq;
  }
 }
 private void cancelThreads() {
  Timers.cancel(this.timerId);
  synchronized(this.threadLock) {
   if(this.primaryThread!=null) this.primaryThread.running= false;
   if(this.secondaryThread!=null) this.secondaryThread.running= false;
   this.primaryThread= null;
   this.secondaryThread= null;
  }
  synchronized(this.monitor) {
   // Wakes any thread waiting on monitor so that a sleeping worker can see it was stopped.
   this.monitor.notifyAll();
  }
 }
 protected final boolean isActiveThread(Thread thread) {
  synchronized(this.threadLock) {
   // A thread counts as active only while it is still the registered worker and its running flag
   // is set, so a thread dropped by cancelThreads or dropSecondaryThread stops being active even
   // before it exits.
   return thread==this.primaryThread&&this.primaryThread.running||thread==this.secondaryThread&&this.secondaryThread.running;
  }
 }
 protected final boolean switchState(int newState) {
  synchronized(this.stateLock) {
   if(newState== this.state) return false;
   if(newState<0||newState>= ConnectionBase.stateBits.length) return false;
   // A target is accepted only when its bit from stateBits is set in the mask for the current
   // state.
   if((ConnectionBase.stateBits[newState]&flagMasks[this.state])== 0) return false;
   this.state= newState;
   switch(newState) {
    case 2:
     // Starting from 2, the first registerFailure raises it to 3 and schedules a retry; the second
     // raises it to 4, above 3, and moves to state 0.
     this.retryCount= 2;
     // A new attempt has not connected yet, so the watchdog ends it unless a worker marks it.
     this.connected= false;
     // Listeners hear onNetworkReady before the workers start and onPaused after both have been
     // started.
     this.listener.onNetworkReady();
     synchronized(this.threadLock) {
      this.primaryThread= new RequestWorker(this);
      this.primaryThread.start();
      if(!this.secondaryFailed) {
       this.secondaryThread= new RequestWorker(this);
       this.secondaryThread.start();
      }
     }
     this.listener.onPaused();
     return true;
    case 0:
    case 6:
    case 3:
     // Cancels the watchdog, stops both workers and wakes any that are waiting.
     this.cancelThreads();
     return true;
    // State 5 changes only the state; workers and timer keep running.
    case 5:
     return true;
   }
   return false;
  }
 }
 // for each current state, the bits of the states it may switch to
 private static int[] flagMasks;
 public static void cinitclone() {
  // From state 0 the allowed moves are to 2 or 5, from 2 to 0, 5 or 3, from 3 to 2 and from 5 to
  // 6; states 1, 4 and 6 allow no move out.
  flagMasks= new int[] {ConnectionBase.stateBits[2]|ConnectionBase.stateBits[5], 0, ConnectionBase.stateBits[0]|ConnectionBase.stateBits[5]|ConnectionBase.stateBits[3], ConnectionBase.stateBits[2], 0, ConnectionBase.stateBits[6], 0};
 }
 public static void clears() {
  flagMasks= null;
 }
 /**
  * Among these accessors only dropSecondaryThread takes a lock; callers that need consistency must
  * hold the lock returned by getThreadLock, getDelayLock or getConnectLock themselves.
  */
 static boolean checkBusy(HttpRequester obj) {
  return obj.isBusy();
 }
 static boolean isSecondaryFailed(HttpRequester obj) {
  return obj.secondaryFailed;
 }
 static long getRetryDelay(HttpRequester obj) {
  return obj.retryDelayMs;
 }
 static int getActiveCount(HttpRequester obj) {
  return obj.activeCount;
 }
 static int incrementActiveCount(HttpRequester obj) {
  return ++obj.activeCount;
 }
 static Object getDelayLock(HttpRequester obj) {
  return obj.delayLock;
 }
 static boolean isPendingRetry(HttpRequester obj) {
  return obj.pendingRetry;
 }
 static boolean clearPendingRetry(HttpRequester obj) {
  return obj.pendingRetry= false;
 }
 static long getRetryAt(HttpRequester obj) {
  return obj.retryAt;
 }
 static boolean isFailed(HttpRequester obj) {
  return obj.failed;
 }
 static Object getConnectLock(HttpRequester obj) {
  return obj.connectLock;
 }
 static int takeRequestId(HttpRequester obj) {
  return obj.nextRequestId();
 }
 static String getBaseUrl(HttpRequester obj) {
  return obj.baseUrl;
 }
 static Object getThreadLock(HttpRequester obj) {
  return obj.threadLock;
 }
 static RequestWorker getPrimaryThread(HttpRequester obj) {
  return obj.primaryThread;
 }
 static RequestWorker getSecondaryThread(HttpRequester obj) {
  return obj.secondaryThread;
 }
 /**
  * Expects a secondary worker to exist; it is stopped and none is started again for this
  * requester.
  */
 static void dropSecondaryThread(HttpRequester obj) {
  synchronized(obj.threadLock) {
   obj.secondaryThread.running= false;
   obj.secondaryThread= null;
   obj.secondaryFailed= true;
  }
 }
 static void setFastRetry(HttpRequester obj, boolean flag) {
  if(flag) {
   obj.retryDelayMs= 500L;
  } else {
   obj.retryDelayMs= 3000L;
  }
 }
 static boolean markConnected(HttpRequester obj) {
  return obj.connected= true;
 }
 static int resetRetryCount(HttpRequester obj) {
  return obj.retryCount= 0;
 }
 static int getRetryCount(HttpRequester obj) {
  return obj.retryCount;
 }
 static void registerFailure(HttpRequester obj) {
  // Once retryCount goes above 3 the connection moves to state 0, and listeners are told only if
  // that move was accepted.
  if(++obj.retryCount> 3) {
   if(obj.switchState(0)) {
    obj.listener.onStateChanged(!obj.isOffline(), obj.isPaused());
   }
  } else {
   obj.retryAt= System.currentTimeMillis()+5000L;
   obj.pendingRetry= true;
  }
 }
 static int decrementActiveCount(HttpRequester obj) {
  return --obj.activeCount;
 }
 static boolean markFailed(HttpRequester obj) {
  return obj.failed= true;
 }
 static {
  // Registers id 3 so that Static can rerun or reset flagMasks.
  Static.regClass(3);
  cinitclone();
 }
}

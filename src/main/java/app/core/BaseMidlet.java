/*
 * Base MIDlet that serves as every ConnectionHost role for the Engine it creates on start,
 * offering platform services: properties, bundled resources, dialing, URL launching, SMS,
 * vibration and one-record persistence in record stores. Error reports and newly built handlers go
 * to the callbacks set through setListeners, so that call has to come before any method that
 * reports errors. The static initializer registers id 2 with Static and sets the class used to
 * resolve resources, which Static can reset through cinitclone and clears.
 */
package app.core;

import b.teldetec.microedition.lcdui.Canvas;
import b.teldetec.microedition.lcdui.MID;

import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import lib.Connector;
import lib.Display;

public class BaseMidlet extends MID implements ConnectionHost {
 private static Class resourceLoader;
 protected Engine engine= null;
 /**
  * Receives every reportError call here and is handed to each handler, task and canvas this class
  * builds.
  */
 protected ConnectionHost callbacks= null;
 /**
  * Used only by createCanvas, as the first listener of the view.
  */
 private ConnectionHost alternateCallbacks= null;
 public void onEvent(int eventId, String text, Payload first, Payload second, Payload third) {
 }
 public void onToggle(boolean enabled) {
 }
 /**
  * Both an allowed and an ask-first answer return true; only an outright denial returns false.
  */
 public final boolean checkPermission(String permission) {
  // The platform answers 0 for denied, 1 for allowed and -1 for asking the user first.
  return Display.launcher.checkPermission(permission)!= 0;
 }
 /**
  * A property from the application descriptor or manifest wins over a system property of the same
  * key; null when neither has it.
  */
 public final String readProperty(String key) {
  String value= this.getAppProperty(key);
  if(value==null) value= System.getProperty(key);
  return value;
 }
 public final String getVersion() {
  return readProperty("MIDlet-Version");
 }
 public void onEventFull(int eventId, short actionId, int[] argArray, short arg0, byte arg1, short arg2, long argLong) {
 }
 public void onRequest(String url, int requestId, Payload pushData, Payload resultData) {
 }
 public final InputStream[] getManifests() {
  // Manifests come back in a fixed order, "/r.mf" then "/rb.mf"; an element is null when that
  // resource is absent.
  return new InputStream[] {resourceLoader.getResourceAsStream("/r.mf"), resourceLoader.getResourceAsStream("/rb.mf")};
 }
 public final InputStream getImageResource(int imageId) {
  // Only ids 101 and 102 map to images; any other id gives null.
  if(imageId==101) return resourceLoader.getResourceAsStream("/l.jpg");
  if(imageId==102) return resourceLoader.getResourceAsStream("/r.jpg");
  return null;
 }
 public final InputStream getDataResource() {
  return resourceLoader.getResourceAsStream("/p");
 }
 public final void setListeners(ConnectionHost primary, ConnectionHost secondary) {
  callbacks= primary;
  alternateCallbacks= secondary;
 }
 public final void dialPhone(String phoneNumber, ConnectionHost callback) {
  try {
   // platformRequest returns true when the MIDlet must exit before the call can be placed; that
   // value goes as both first arguments, while an unhandled tel: URL reports false, false and the
   // exception.
   boolean dialed= this.platformRequest("tel:"+phoneNumber);
   callback.onDialResult(dialed, dialed, null);
  } catch(ConnectionNotFoundException ex) {
   callback.onDialResult(false, false, ex);
  }
 }
 public final ConnectionHost newHandler(Telemetry context) {
  return new HttpConnectionPool(callbacks, context);
 }
 public final ConnectionHost createTask(ConnectionHost producer, ConnectionHost assigner, ConnectionHost consumer, Telemetry context) {
  UiState security= new UiState(callbacks);
  // A Task is built only when UiState reports itself available; otherwise the caller gets null and
  // must check for it.
  if(security.isAvailable()) {
   return new Task(callbacks, producer, security, assigner, consumer, context);
  }
  return null;
 }
 private Canvas canvas;
 public final ConnectionHost createCanvas(ConnectionHost touch, ConnectionHost keys) {
  MetricsLog view= new MetricsLog(alternateCallbacks, callbacks, touch, Display.getDisplay(this), keys);
  // Kept so subclasses can reach the view through getCanvas.
  canvas= view;
  return view;
 }
 public final void openUrl(String url, boolean isNative, ConnectionHost callback) {
  try {
   boolean launched= this.platformRequest(url);
   // The second argument is also true when the caller marked the URL native, even if it was not
   // launched.
   callback.onUrlOpened(launched, launched || isNative, null);
  } catch(Exception ex) {
   callback.onUrlOpened(false, isNative, ex);
  }
 }
 /**
  * Reads only record 1 of an existing store and never creates one. An empty store, or one whose
  * read fails, is closed and deleted before null is returned. A store that does not exist gives
  * null with no error report.
  */
 public final byte[] readRecord(String storeName) {
  try {
   RecordStore db= RecordStore.openRecordStore(storeName, false);
   byte[] data= null;
   try {
    if(db.getNumRecords()>0) {
     data= db.getRecord(1);
    }
   } catch(RecordStoreException ex) {
    this.callbacks.reportError((short) 38, null, ex);
   }
   UiState.closeStore(callbacks, db);
   if(data!=null) {
    return data;
   }
   UiState.deleteStore(storeName);
   return null;
  } catch(RecordStoreNotFoundException ex) {
   return null;
  } catch(RecordStoreException ex) {
   this.callbacks.reportError((short) 38, null, ex);
   return null;
  }
 }
 public void onSetup(String setupKey, Payload setupData, Payload envData, Payload runtimeData) {
 }
 /**
  * Returns 0 when sent, 2 when the platform denies the send and 1 on any other failure. The
  * recipient is used directly as the connection URL. The connection is closed on every path, and a
  * failed close is reported without changing the result.
  */
 public final int sendSms(String recipient, String message) {
  MessageConnection smsConn= null;
  try {
   smsConn= (MessageConnection)Connector.open(recipient);
   TextMessage smsMsg= (TextMessage)smsConn.newMessage("text");
   smsMsg.setPayloadText(message);
   smsConn.send(smsMsg);
  } catch(SecurityException ex) {
   this.callbacks.reportError((short) 144, recipient+" "+message, ex);
   return 2;
  } catch(Exception ex) {
   this.callbacks.reportError((short) 144, recipient+" "+message, ex);
   return 1;
  } finally {
   if(smsConn!=null) try {
    smsConn.close();
   } catch(Exception ex) {
    this.callbacks.reportError((short) 144, recipient+" "+message, ex);
   }
  }
  return 0;
 }
 public void onLayout(boolean narrow, boolean wide, int leftInset, int topInset, int rightInset, int bottomInset, Payload layoutData) {
 }
 public void terminate() {
  this.notifyDestroyed();
 }
 public void onHide() {
 }
 public final boolean writeRecord(String storeName, ConnectionHost source) {
  RecordStore db;
  try {
   db= RecordStore.openRecordStore(storeName, true);
  } catch(RecordStoreException ex) {
   this.callbacks.reportError((short) 75, null, ex);
   return false;
  }
  byte[] data= source.getBuffer();
  int off= source.getOffset();
  int len= source.getLength();
  boolean ok= false;
  try {
   // A new store gets its first record through addRecord; after that the same record 1 is
   // overwritten, so the store holds a single record.
   if(db.getNumRecords()==0) {
    db.addRecord(data, off, len);
   } else {
    db.setRecord(1, data, off, len);
   }
   ok= true;
  } catch(RecordStoreException ex) {
   this.callbacks.reportError((short) 75, null, ex);
  }
  UiState.closeStore(this.callbacks, db);
  // After a failed write the whole store is deleted, old contents included, so readRecord later
  // returns null rather than a partial value.
  if(!ok) {
   UiState.deleteStore(storeName);
  }
  return ok;
 }
 public final boolean startVibration(int duration) {
  try {
   // Vibration uses the platform Display bound to this MIDlet; a runtime failure is reported with
   // code 150 and gives false.
   return b.teldetec.microedition.lcdui.Display.getDisplay(this).vibrate(duration);
  } catch(RuntimeException ex) {
   this.callbacks.reportError((short) 150, "vib "+duration, ex);
   return false;
  }
 }
 protected void destroyApp(boolean unconditional) {
  engine.destroy();
 }
 protected final Canvas getCanvas() {
  return canvas;
 }
 protected void pauseApp() {
 }
 protected void startApp() {
  // The engine is built once and reused, so each later startApp after a pause only calls start
  // again.
  if(engine==null) engine= new Engine(this, this, this, this, this, this);
  engine.start();
 }
 public static void cinitclone() {
  // The class only serves as a base for absolute resource paths. It must come from the
  // application's own class path: on the host a platform class finds only its module's resources.
  resourceLoader= BaseMidlet.class;
 }
 public static void clears() {
  resourceLoader= null;
 }
 static {
  // Registers id 2 so that Static.cinitclones(2) and clears(2) reach this class.
  Static.regClass(2);
  cinitclone();
 }
}

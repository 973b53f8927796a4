package app.core;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The record-store checks and clean-up that BaseMidlet's tasks and records rest on.
 */
public final class UiState {
  private final ConnectionHost reporter;

  UiState(ConnectionHost reporter) {
    this.reporter = reporter;
  }

  /**
   * True when the platform lets this MIDlet use record stores at all.
   */
  final boolean isAvailable() {
    try {
      // Only the SecurityException matters here; the names returned are not used.
      RecordStore.listRecordStores();
      return true;
    } catch (SecurityException ex) {
      reporter.reportError((short) 38, null, ex);
      return false;
    }
  }

  /**
   * Returns false when the store could not be deleted, for example because it does not exist.
   */
  static boolean deleteStore(String storeName) {
    try {
      RecordStore.deleteRecordStore(storeName);
      return true;
    } catch (RecordStoreException ex) {
      // Any RecordStoreException counts as failure; a SecurityException is not caught here.
      return false;
    }
  }

  static void closeStore(ConnectionHost reporter, RecordStore db) {
    try {
      db.closeRecordStore();
    } catch (RecordStoreException ex) {
      // A failed close is reported, not thrown, so the caller carries on.
      reporter.reportError((short) 38, null, ex);
    }
  }
}

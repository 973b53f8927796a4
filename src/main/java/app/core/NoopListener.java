/*
 * A ConnectionHost whose network callbacks all do nothing, for places that need a listener but
 * ignore its events; only classes in app.core can create it.
 */
package app.core;

public final class NoopListener implements ConnectionHost {
 NoopListener() {
 }
 public final void onNetworkReady() {
 }
 public final void onNetworkClosed() {
 }
 public final void onPaused() {
 }
 public final void onResumed() {
 }
 public final void onStateChanged(boolean online, boolean paused) {
 }
 public final void onTimeout() {
 }
 public final void onProgress(int bytesPerSecond, ConnectionHost progress) {
 }
 public final void onCancelled() {
 }
 public final void onDataReceived(int bytesLoaded, boolean toFile, String urlOrText, int totalBytes, byte[] data) {
 }
}

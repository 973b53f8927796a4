package app.core;

/**
 * A job made by BaseMidlet.createTask from its producer, assigner and consumer once UiState finds
 * the record store usable (id 5 in Static's registry).
 */
public final class Task implements ConnectionHost {
  final ConnectionHost listener;
  final ConnectionHost producer;
  final UiState security;
  final ConnectionHost assigner;
  final ConnectionHost consumer;
  final Telemetry telemetry;

  Task(ConnectionHost listener, ConnectionHost producer, UiState security, ConnectionHost assigner, ConnectionHost consumer, Telemetry telemetry) {
    this.listener = listener;
    this.producer = producer;
    this.security = security;
    this.assigner = assigner;
    this.consumer = consumer;
    this.telemetry = telemetry;
  }

  /**
   * Empty: Task keeps no static state for the registry to rerun or release.
   */
  static void cinitclone() {
  }

  static void clears() {
  }
}

package app.core;

/**
 * Data handed to BaseMidlet's hooks; a Packet is one.
 */
public interface Payload {
}

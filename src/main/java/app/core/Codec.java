package app.core;

/**
 * Decoder named by a DECODE_LINKED message: getSize measures the data and getCache keeps it.
 */
public interface Codec extends ConnectionHost {
}

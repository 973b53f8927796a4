package unnamed;

/** A Task run from a menu; the two are one and the same. */
public interface Action extends Task {
}

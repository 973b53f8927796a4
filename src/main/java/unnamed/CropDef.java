package unnamed;

/** A catalog item that grows on a plot. */
public final class CropDef extends ItemDef {
}

package unnamed;

import main.GameMain;

/**
 * Shared camera. Offsets are the scrolled view position in scaled pixels, and targets are where
 * smooth scrolling is heading.
 */
public final class Camera {
    private static Camera instance; // Singleton instance

    public int offsetX, offsetY;    // Camera view position
    public int targetX, targetY;
    private int maxOffsetX, maxOffsetY;
    public long lastMoveTime;
    /**
     * Velocities keep only the 0..15 remainder between frames, so movement smaller than one pixel
     * builds up instead of being dropped.
     */
    private int deltaX, velocityX; // Velocity for smooth scrolling
    private int deltaY, velocityY;

    private static int margin, tileSize;
    public static boolean snapping; // Disable smooth horizontal scrolling

    public static boolean locked;
    public Actor target;

    static {
        Static.regClass(0);
        cinitclone();
    }

    public static void cinitclone() {
        snapping = false;
    }

    public static Camera getInstance() {
        if (instance == null) instance = new Camera();
        return instance;
    }

    public static void setMargin(int newMargin) {
        margin = newMargin;
    }

    /**
     * Does nothing without a target. Rebuilds the tile size, margin and limits, then jumps X
     * straight to its target while Y is left to smooth scrolling.
     */
    public final void updateBounds(int p) {
        if (target == null) return;

        locked = false;
        tileSize = GameState.baseTileSize * Layout.scale;
        margin = GameMain.screenWidth / 10;

        // Clamp horizontal scrolling
        targetX = (target.x * Layout.scale > GameMain.viewX)
                ? (target.x * Layout.scale < GameState.mapWidth * tileSize - GameMain.viewX - tileSize
                        ? target.x * Layout.scale - GameMain.viewX
                        : GameState.mapWidth * tileSize - GameMain.screenWidth
                      )
                : 0;
        if (targetX < 0) targetX = 0;

        // Runs after the zero clamp so a negative, centring offset survives. For example, a
        // 240-wide screen over a 200-wide map gives -20.
        if (GameMain.screenWidth > GameState.mapWidth * tileSize) targetX = -(GameMain.screenWidth - GameState.mapWidth * tileSize) / 2;

        // Clamp vertical scrolling
        targetY = (GameMain.screenHeight > GameState.mapHeight * tileSize && (p - 1 == 57 || p - 1 == 58 || p - 1 == 59 || p - 1 == 108))
                ? -(GameMain.screenHeight - GameState.mapHeight * tileSize) / 2
                : (GameState.mapHeight * tileSize - GameMain.screenHeight);
        // The limits go negative when the map is smaller than the screen.
        maxOffsetX = GameState.mapWidth * tileSize - GameMain.screenWidth;
        maxOffsetY = GameState.mapHeight * tileSize - GameMain.screenHeight;

        offsetX = targetX;

        if (offsetX < 0) offsetX = 0;
        if (offsetX > maxOffsetX) offsetX = maxOffsetX;
        // Y has only an upper bound, so negative centring values stay reachable.
        if (offsetY > maxOffsetY) offsetY = maxOffsetY;
        if (targetY > maxOffsetY) targetY = maxOffsetY;
    }

    public final void snapToTarget() {
        offsetX = targetX;
        offsetY = targetY;
    }

    // Smooth scrolling; horizontal part is skipped while snapping
    public final void smoothScroll() {
        if (!snapping) {

            if (offsetX != targetX) {
                // Each frame moves 2/16 = 1/8 of the remaining gap plus any carry. A gap of 80
                // gives 160, a step of 10 and a remainder of 0. Since v == 16*(v>>4) + (v&15),
                // negative values split consistently too.
                deltaX = (targetX - offsetX) << 1; // Multiply by 2 using bitshift
                velocityX += deltaX;
                offsetX += (velocityX >> 4); // Equivalent to velocityX / 16
                velocityX &= 15;    // Equivalent to velocityX % 16

                if (offsetX < 0) {
                    offsetX = 0;
                }
                if (offsetX > maxOffsetX) {
                    offsetX = maxOffsetX;
                }
            }

        } else {

            // While snapping, X is not moved and is only kept inside the map, with the limit
            // recomputed from the current scale.
            if (offsetX < 0) {
                offsetX = 0;
            }
            if (offsetX > GameState.mapWidth * GameState.baseTileSize * Layout.scale - GameMain.screenWidth) {
                offsetX = GameState.mapWidth * GameState.baseTileSize * Layout.scale - GameMain.screenWidth;
            }

        }

        if (offsetY != targetY) {
            deltaY = (targetY - offsetY) << 1; // Multiply by 2 using bitshift
            velocityY += deltaY;
            offsetY += (velocityY >> 4); // Equivalent to velocityY / 16
            velocityY &= 15;    // Equivalent to velocityY % 16

            if (offsetY > maxOffsetY) {
                offsetY = maxOffsetY;
            }
        }
    }

    public final void dragTo(int x, int y) {
        // A time of 0 lets followTarget's delay pass at once.
        lastMoveTime = 0;

        targetX = x - GameMain.viewX;
        targetY = y - GameMain.viewY;

        if (targetX < 0) targetX = 0;
        if (targetX > GameState.mapWidth * tileSize - GameMain.screenWidth) targetX = GameState.mapWidth * tileSize - GameMain.screenWidth;
        if (targetY > GameState.mapHeight * tileSize - GameMain.screenHeight) targetY = GameState.mapHeight * tileSize - GameMain.screenHeight;
        clampOffset();
    }

    public final void reset() {
        targetX = 0;
        offsetX = 0;
        targetY = 0;
        offsetY = 0;
    }

    // Follow a target (e.g., player sprite)
    public final void followTarget() {
        smoothScroll();

        // Time is counted in tenths of a second, so 20 is two seconds. No re-aim happens while
        // locked.
        if ((System.currentTimeMillis() / 100) - lastMoveTime >= 20 && !locked) {
            // The view leads the target by margin: it adds margin when facing is 0 and subtracts
            // it otherwise.
            targetX = ((target.facing == 0) ? (target.x * Layout.scale + margin) : (target.x * Layout.scale - margin)) - GameMain.viewX;
            targetY = (target.y + target.baseOffsetY) * Layout.scale - (GameMain.screenHeight - (GameMain.viewY - tileSize));

            // Clamp at the map edges
            if (target.facing == Actor.DIRECTION_LEFT) {
                if (target.x * Layout.scale < GameMain.viewX) targetX = 0;
            } else if (target.x * Layout.scale > GameState.mapWidth * tileSize - GameMain.viewX) targetX = GameState.mapWidth * tileSize - GameMain.screenWidth;
            clampOffset();
        }
    }

    private void clampOffset() {
        // The index is range-checked before reading tiles. Vertical centring applies only with no
        // dialog open.
        if (GameState.selectedIndex >= 0 && GameState.selectedIndex < GameState.tiles.length && GameState.tiles[GameState.selectedIndex] == -1 && GameState.dialog == null && GameMain.screenHeight > GameState.mapHeight * tileSize) {
            offsetY = targetY = -(GameMain.screenHeight - GameState.mapHeight * tileSize) / 2;

        }

        // Setting both values means a narrow map is centred with no scroll animation.
        if (GameMain.screenWidth > GameState.mapWidth * tileSize) {
            offsetX = targetX = -(GameMain.screenWidth - GameState.mapWidth * tileSize) / 2;

        }
    }

    /**
     * Clears all static data of this class.
     */
    public static void clears() {
        instance = null;
        margin = 0;
        tileSize = 0;

        snapping = false;
        locked = false;
    }
}

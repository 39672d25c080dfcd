package RenlaNia;

import javax.microedition.lcdui.Graphics;

/**
 * Placeholder for optional overlay input/paint blocking.
 *
 * The methods always return {@code false} so gameplay continues normally.
 */
public abstract class Overlay {
    /**
     * Indicates whether the overlay wants to intercept painting.
     */
    public static final boolean isPaintBlocked(Graphics g) {
        // Always false, so drawGame never skips painting.
        return false;
    }

    /**
     * Indicates whether the overlay wants to intercept key input.
     */
    public static final boolean isKeyBlocked() {
        // Always false, so handleGameKey always forwards keys.
        return false;
    }
}

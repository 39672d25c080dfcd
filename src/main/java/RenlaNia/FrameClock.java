package RenlaNia;

/**
 * Frame clock in milliseconds: the time read is the time from the last reset to the last tick.
 */
public final class FrameClock {
    /**
     * One frame; tick waits until this much has passed since its previous tick.
     */
    private static final long FRAME = 50L;
    private long start;
    private long now;
    private long lastTick;

    public FrameClock() {
        reset();
    }

    /**
     * Waits out the rest of the frame, then takes the current time.
     */
    public void tick() {
        long wait = lastTick + FRAME - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                // the frame just ends early
            }
        }
        lastTick = System.currentTimeMillis();
        now = lastTick;
    }

    /**
     * Starts counting again from 0.
     */
    public void reset() {
        start = System.currentTimeMillis();
        now = start;
    }

    public long getTime() {
        return now - start;
    }
}

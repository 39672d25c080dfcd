/*
 * Waits for the MIDlet's display to show the canvas, checks it opens on the splash, state 0, then
 * waits for the menu, state 10, with assets loaded, at least 2.5 s after the test began.
 */
package RenlaNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashGivesWayToTheMenu() {
        long started = System.currentTimeMillis();
        Display display = Display.getDisplay(Emulator.start());
        Emulator.waitFor(() -> display.getCurrent() instanceof HammerCanvas, 10000);
        Object canvas = display.getCurrent();
        assertEquals((byte) 0, Emulator.get(canvas, "state"));
        Emulator.waitFor(() -> (Byte) Emulator.get(canvas, "state") == 10
                && (Boolean) Emulator.get(canvas, "assetsLoaded"), 10000);
        assertTrue(System.currentTimeMillis() - started >= 2500);
    }
}

package RenlaNia;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts Let's Hammer: builds the canvas once, shows it and runs its loop on a thread of its own.
 */
public final class HammerMIDlet extends MIDlet {
    private HammerCanvas canvas;

    protected void startApp() {
        // A later startApp, after a pause, only shows the running canvas again.
        if (canvas == null) {
            canvas = new HammerCanvas(this);
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}

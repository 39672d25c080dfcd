/*
 * Drives HammerCanvas's menus by calling keyPressed on the test thread while the canvas's own loop
 * runs on a second thread, then checks the state number and the record store. Each test starts at
 * the menu, state 10, with assets loaded, and ends by stopping that loop. The assertions map menu
 * items 0 to 4 to a game (90), sound, high scores (30), credits (50) and the exit prompt (20).
 * After a game, 60 takes a name, 70 asks about skipping it and 80 offers a new game. The record
 * store outlives each test, so table tests clear it first.
 */
package RenlaNia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The menu screens, driven by keys to a canvas that runs its loop as the MIDlet runs it.
 */
public class HammerCanvasTest {
    /**
     * Raw codes for the left and right soft keys; they have no game action, so they are passed
     * directly rather than through key.
     */
    private static final int LEFT_SOFT = -6;
    private static final int RIGHT_SOFT = -7;
    private HammerCanvas canvas;
    private Thread loop;

    @Before
    public void startAtTheMenu() {
        // A fresh canvas and loop thread for each test, all on the one shared MIDlet.
        canvas = new HammerCanvas(Emulator.start());
        loop = new Thread(canvas);
        loop.start();
        // The canvas opens on a splash, so both the menu state and loaded assets are awaited.
        Emulator.waitFor(() -> state() == 10 && (Boolean) Emulator.get(canvas, "assetsLoaded"), 10000);
    }

    @After
    public void stop() throws InterruptedException {
        // Joining after setting the flag keeps this test's loop from running into the next test.
        Emulator.set(canvas, "exitRequested", true);
        loop.join();
    }

    private byte state() {
        return (Byte) Emulator.get(canvas, "state");
    }

    private byte selection() {
        return (Byte) Emulator.get(canvas, "selection");
    }

    /**
     * The assertions that follow each press, with no waiting, rely on keyPressed finishing its
     * work before it returns.
     */
    private void press(int... keyCodes) {
        for (int keyCode : keyCodes) {
            canvas.keyPressed(keyCode);
        }
    }

    private int key(int gameAction) {
        return canvas.getKeyCode(gameAction);
    }

    /**
     * Chooses a menu item from the first one and confirms it with FIRE.
     */
    private void choose(int item) {
        // This assumes the cursor is on item 0; the repeated choose calls rely on the menu showing
        // item 0 again each time it returns.
        for (int i = 0; i < item; i++) {
            press(key(Canvas.DOWN));
        }
        press(key(Canvas.FIRE));
    }

    @Test
    public void menuCursorWrapsOverFiveItems() {
        // Five items: 2 plus three more DOWN presses is 5, which wraps to 0, and UP from 0 wraps
        // to 4.
        press(key(Canvas.DOWN), key(Canvas.DOWN));
        assertEquals(2, selection());
        press(key(Canvas.DOWN), key(Canvas.DOWN), key(Canvas.DOWN));
        assertEquals(0, selection());
        press(key(Canvas.UP));
        assertEquals(4, selection());
    }

    @Test
    public void soundItemFlipsTheSettingAndKeyTonesFollowIt() {
        // Runs only where no audio line exists, since error output is then the one trace of a
        // tone.
        Assume.assumeFalse(AudioSystem.isLineSupported(new Line.Info(SourceDataLine.class)));
        // With no audio line, each tone played leaves its failure on the error stream.
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(played, true));
        try {
            GameCanvas sound = (GameCanvas) Emulator.get(canvas, "sound");
            press(key(Canvas.DOWN));
            assertTrue(played.size() > 0);
            // RIGHT, FIRE and LEFT each flip the setting; FIRE's tone is heard because the setting
            // flips first.
            press(key(Canvas.RIGHT));
            assertFalse(sound.isSoundOn());
            played.reset();
            press(key(Canvas.UP), key(Canvas.DOWN));
            assertEquals(0, played.size());
            press(key(Canvas.FIRE));
            assertTrue(sound.isSoundOn());
            assertTrue(played.size() > 0);
            press(key(Canvas.LEFT));
            assertFalse(sound.isSoundOn());
        } finally {
            // Restored even when an assertion fails, so later tests keep their error output.
            System.setErr(err);
        }
    }

    @Test
    public void highScoresShowWhatTheRecordStoreKeeps() {
        // The table is written after the canvas was built, so this holds only if the screen reads
        // the store when it opens.
        new HighScores().clear();
        new HighScores().add("KEPT", (short) 70);
        choose(2);
        assertEquals(30, state());
        HighScores shown = (HighScores) Emulator.get(canvas, "highScores");
        assertEquals("KEPT", shown.names[0]);
        assertEquals(70, shown.scores[0]);
    }

    @Test
    public void clearPromptEmptiesTheTableOnlyOnConfirm() {
        new HighScores().clear();
        new HighScores().add("KEPT", (short) 70);
        choose(2);
        press(LEFT_SOFT);
        assertEquals(40, state());
        press(RIGHT_SOFT);
        assertEquals(10, state());
        // A fresh table reads the store, showing that declining left the record untouched.
        assertEquals("KEPT", new HighScores().names[0]);
        choose(2);
        press(LEFT_SOFT, LEFT_SOFT);
        assertEquals(10, state());
        HighScores cleared = new HighScores();
        for (int i = 0; i < 5; i++) {
            assertEquals("----", cleared.names[i]);
            assertEquals(0, cleared.scores[i]);
        }
    }

    @Test
    public void creditsReturnToTheMenuOnAnyKey() {
        choose(3);
        assertEquals(50, state());
        press(Canvas.KEY_NUM7);
        assertEquals(10, state());
    }

    @Test
    public void exitPromptEndsTheMidletOrReturnsToTheMenu() throws InterruptedException {
        // After the loop ends here, the join in stop returns at once.
        choose(4);
        assertEquals(20, state());
        press(RIGHT_SOFT);
        assertEquals(10, state());
        choose(4);
        press(LEFT_SOFT);
        loop.join(5000);
        assertFalse(loop.isAlive());
    }

    @Test
    public void pauseResumesOrQuitsToTheMenu() {
        choose(0);
        assertEquals(90, state());
        GameScreen session = (GameScreen) Emulator.get(canvas, "session");
        press(Canvas.KEY_NUM0);
        // The stage title takes time before the session reaches play, state 0.
        Emulator.waitFor(() -> (Byte) Emulator.get(session, "state") == 0, 10000);
        press(RIGHT_SOFT);
        assertEquals((byte) 4, Emulator.get(session, "state"));
        // RIGHT_SOFT pauses (4) and LEFT_SOFT resumes; two RIGHT_SOFTs reach 5, where LEFT_SOFT
        // quits and drops the session.
        press(LEFT_SOFT);
        assertEquals((byte) 0, Emulator.get(session, "state"));
        press(RIGHT_SOFT, RIGHT_SOFT);
        assertEquals((byte) 5, Emulator.get(session, "state"));
        press(LEFT_SOFT);
        Emulator.waitFor(() -> state() == 10, 5000);
        assertNull(Emulator.get(canvas, "session"));
    }

    /**
     * Ends a game with this score, as the loop does when the game screen reports 60.
     */
    private void endGame(short score) {
        // Sets the private score and calls setState directly, with no game played.
        Emulator.set(canvas, "score", score);
        Emulator.call(canvas, "setState", (byte) 60);
    }

    @Test
    public void acceptedNameIsStoredAndSkippingAsksFirst() {
        new HighScores().clear();
        endGame((short) 120);
        // DOWN wraps A to Z, then UP wraps Z back to A and steps on to B.
        press(key(Canvas.DOWN), key(Canvas.RIGHT), key(Canvas.DOWN), key(Canvas.UP), key(Canvas.UP));
        assertArrayEquals("ZBAA".toCharArray(), ((NameEntry) Emulator.get(canvas, "nameEntry")).getChars());
        // With the table cleared, 120 beats the 0 of every empty row and lands in row 0.
        press(LEFT_SOFT);
        assertEquals(80, state());
        HighScores stored = new HighScores();
        assertEquals("ZBAA", stored.names[0]);
        assertEquals(120, stored.scores[0]);

        endGame((short) 130);
        press(RIGHT_SOFT);
        assertEquals(70, state());
        press(RIGHT_SOFT);
        assertEquals(60, state());
        // LEFT_SOFT at the skip prompt moves on without storing, so 130 never replaces 120.
        press(RIGHT_SOFT, LEFT_SOFT);
        assertEquals(80, state());
        assertEquals(120, new HighScores().scores[0]);
    }

    @Test
    public void continuePromptStartsANewGameOrReturnsToTheMenu() {
        // add with a score of 0 changes nothing unless a row holds a negative score.
        endGame((short) 0);
        press(LEFT_SOFT, RIGHT_SOFT);
        assertEquals(10, state());
        endGame((short) 0);
        press(LEFT_SOFT, LEFT_SOFT);
        assertEquals(90, state());
        assertTrue(Emulator.get(canvas, "session") instanceof GameScreen);
    }

    @Test
    public void addPlacesAScoreAboveTheFirstLowerRow() {
        // Trace: 50, 30, then 40 above 30, 10, then 20 above 10 give 50 40 30 20 10. Then 45 goes
        // above 40 and 10 drops off, while 5 finds no lower row and is not added. Reading back
        // through new tables shows each add was saved.
        HighScores table = new HighScores();
        table.clear();
        table.add("AAAA", (short) 50);
        table.add("BBBB", (short) 30);
        table.add("CCCC", (short) 40);
        table.add("DDDD", (short) 10);
        table.add("EEEE", (short) 20);
        table.add("FFFF", (short) 45);
        table.add("GGGG", (short) 5);
        assertArrayEquals(new String[] {"AAAA", "FFFF", "CCCC", "BBBB", "EEEE"}, new HighScores().names);
        assertArrayEquals(new short[] {50, 45, 40, 30, 20}, new HighScores().scores);
    }
}

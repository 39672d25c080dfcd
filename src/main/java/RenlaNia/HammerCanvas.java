package RenlaNia;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Handles the main lifecycle for Let's Hammer: draws menus, coordinates
 * key input, updates the active game session, and manages application
 * assets and high score entry flows.
 */
public final class HammerCanvas extends FullCanvas implements Runnable {
    /**
     * Order matches the menu selection indices 0 to 4; index 5 is the alternate sound icon that
     * drawMenu shows on item 1 while sound is off. The length must equal menuIcons.length, since
     * loadAssets indexes both arrays together.
     */
    private static final String[] iconPaths
            = {"/Bg_icon_start.png", "/Bg_icon_sound_off.png",
                "/Bg_icon_score.png", "/Bg_icon_credits.png",
                "/Bg_icon_exit.png", "/Bg_icon_sound_on.png"};
    /**
     * Game states governing the active screen and interaction logic.
     */
    private byte state;
    /**
     * Active session object; {@code null} when not in the game loop.
     */
    private GameScreen session;
    /**
     * Logical frame clock shared by the canvas and its app states.
     */
    private FrameClock clock;
    /**
     * Shared audio manager reused across the menu and active game session.
     */
    private GameCanvas sound;
    /**
     * High score store used by menu screens and post-game entry.
     */
    private HighScores highScores;
    /**
     * Name-entry component used only in the high-score input flow.
     */
    private NameEntry nameEntry;
    /**
     * Selected menu item index.
     */
    private byte selection;
    /**
     * Current key action code mapped from the last key pressed.
     */
    private int action;
    /**
     * Indicates the run loop should terminate.
     */
    private boolean exitRequested;
    /**
     * Main menu and in-app frame artwork.
     */
    private Image bgImage, sideImage;
    /**
     * Icons for menu options and shared overlay buttons.
     */
    private Image[] menuIcons;
    /**
     * Soft-key icons are loaded and released together with the menu artwork, so drawButtons draws
     * nothing while assetsLoaded is false.
     */
    private Image clearIcon, backIcon, okIcon, cancelIcon, acceptIcon, yesIcon, noIcon;
    /**
     * Splash logo shown during initialization.
     */
    private Image logo;
    /**
     * Tracks whether gameplay assets are loaded.
     */
    private boolean assetsLoaded = false;
    /**
     * Tracks whether the logo asset is loaded.
     */
    private boolean logoLoaded = false;
    /**
     * This is the final score, captured from the session before it is dropped and later stored by
     * the name-entry screen.
     */
    private short score;
    private MIDlet midlet;

    /**
     * Initializes the canvas, sets up services, and loads the logo asset.
     *
     * @param midlet owning MIDlet used to notify termination.
     */
    public HammerCanvas(MIDlet midlet) {
        this.midlet = midlet;
        // State codes are 0 splash, 10 menu, 20 exit prompt, 30 high scores, 40 clear prompt, 50
        // credits, 60 name entry, 70 save prompt, 80 continue prompt and 90 game.
        state = 0;
        action = 0;
        this.clock = new FrameClock();
        exitRequested = false;
        highScores = new HighScores();
        menuIcons = new Image[6];
        sound = new GameCanvas();
        // drawNameEntry reads characters 0 to 3, so the entry must hold at least four characters.
        nameEntry = new NameEntry((byte) 4);
        // Only the logo is loaded here; menu artwork waits until the splash ends, so drawMenu and
        // drawFrame skip drawing until then.
        loadLogo();
    }

    /**
     * Draws the splash logo while assets initialize.
     */
    private void drawLogo(Graphics g) {
        if (logoLoaded) {
            g.setColor(0x000000);
            // Layout assumes a 128x128 screen, so x = 64 is the horizontal centre.
            g.fillRect(0, 0, 128, 128);
            g.drawImage(logo, 64, 0, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Renders the main menu and currently selected icon.
     */
    private void drawMenu(Graphics g) {
        if (assetsLoaded) {
            g.drawImage(bgImage, 0, 0, 0);
            g.setColor(0x000000);
            // The sound item uses icon 5 instead of icon 1 while sound is off.
            if (!sound.isSoundOn() && selection == 1) {
                g.drawImage(menuIcons[5], 28, 75, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawImage(menuIcons[selection], 28, 75, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /**
     * Draws the exit confirmation prompt.
     */
    private void drawExitPrompt(Graphics g) {
        drawFrame(g);
        g.setColor(0x000000);
        g.drawString("Do you want", 64, 50, Graphics.TOP | Graphics.HCENTER);
        g.drawString("to Exit?", 64, 70, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Renders the stored high scores list.
     */
    private void drawHighScores(Graphics g) {
        drawFrame(g);
        g.setColor(0x000000);
        // header
        g.drawString("HighScore", 20, 25, 0);
        // rest of List
        g.drawString(highScores.names[0], 20, 45, 0);
        // Rows are spaced 15 px apart, and the store must hold at least five names and scores.
        g.drawString(Integer.toString(highScores.scores[0]), 100, 45, Graphics.TOP | Graphics.RIGHT);
        g.drawString(highScores.names[1], 20, 60, 0);
        g.drawString(Integer.toString(highScores.scores[1]), 100, 60, Graphics.TOP | Graphics.RIGHT);
        g.drawString(highScores.names[2], 20, 75, 0);
        g.drawString(Integer.toString(highScores.scores[2]), 100, 75, Graphics.TOP | Graphics.RIGHT);
        g.drawString(highScores.names[3], 20, 90, 0);
        g.drawString(Integer.toString(highScores.scores[3]), 100, 90, Graphics.TOP | Graphics.RIGHT);
        g.drawString(highScores.names[4], 20, 105, 0);
        g.drawString(Integer.toString(highScores.scores[4]), 100, 105, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Draws the confirmation dialog to clear high scores.
     */
    private void drawClearPrompt(Graphics g) {
        drawFrame(g);
        g.setColor(0x000000);
        g.drawString("Do you want to", 64, 50, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Clear High score?", 64, 70, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Displays author credits for the project.
     */
    private void drawCredits(Graphics g) {
        drawFrame(g);
        g.setColor(0x000000);

        // draw Credits Header
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.drawString("Credits", 20, 25, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // draw rest of list
        g.drawString("Programmer", 20, 40, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString("Alex Porter", 20, 50, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("Graphics Design", 20, 65, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString("Sam Rivera", 20, 75, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("www.mobilegames.example", 64, 95, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Shows the name entry screen and character selection indicators.
     */
    private void drawNameEntry(Graphics g) {
        if (assetsLoaded) {
            drawFrame(g);
            g.setColor(0x000000);
            g.drawString("Enter your name", 64, 60, Graphics.TOP | Graphics.HCENTER);
            // The selected character is drawn in red and the others in black, with glyph centres
            // 10 px apart (48, 58, 68, 78).
            if (nameEntry.getSelected() == 0) {
                g.setColor(0xff0000);
                g.drawChars(nameEntry.getChars(), 0, 1, 48, 80,
                        Graphics.TOP | Graphics.HCENTER);
            } else {
                g.setColor(0x000000);
                g.drawChars(nameEntry.getChars(), 0, 1, 48, 80,
                        Graphics.TOP | Graphics.HCENTER);
            }
            if (nameEntry.getSelected() == 1) {
                g.setColor(0xff0000);
                g.drawChars(nameEntry.getChars(), 1, 1, 58, 80,
                        Graphics.TOP | Graphics.HCENTER);
            } else {
                g.setColor(0x000000);
                g.drawChars(nameEntry.getChars(), 1, 1, 58, 80,
                        Graphics.TOP | Graphics.HCENTER);
            }
            if (nameEntry.getSelected() == 2) {
                g.setColor(0xff0000);
                g.drawChars(nameEntry.getChars(), 2, 1, 68, 80,
                        Graphics.TOP | Graphics.HCENTER);
            } else {
                g.setColor(0x000000);
                g.drawChars(nameEntry.getChars(), 2, 1, 68, 80,
                        Graphics.TOP | Graphics.HCENTER);
            }
            if (nameEntry.getSelected() == 3) {
                g.setColor(0xff0000);
                g.drawChars(nameEntry.getChars(), 3, 1, 78, 80,
                        Graphics.TOP | Graphics.HCENTER);
            } else {
                g.setColor(0x000000);
                g.drawChars(nameEntry.getChars(), 3, 1, 78, 80,
                        Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /**
     * Confirmation that declines saving the entered score.
     */
    private void drawSavePrompt(Graphics g) {
        drawFrame(g);
        g.setColor(0x000000);
        g.drawString("Don't want to", 64, 50, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Save High Score?", 64, 70, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Asks whether to start another game.
     */
    private void drawContinuePrompt(Graphics g) {
        drawFrame(g);
        g.setColor(0x000000);
        g.drawString("Do you want", 64, 50, Graphics.TOP | Graphics.HCENTER);
        g.drawString("to Continue?", 64, 70, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Delegates rendering to the active game session.
     */
    private void drawGame(Graphics g) {
        if (Overlay.isPaintBlocked(g)) {
            return;
        }
        // Read once: the run thread may drop the session at any moment.
        GameScreen current = session;
        if (current != null) {
            // Locks the same monitor that notifySession uses.
            synchronized (current) {
                current.paint(g);
            }
        }
    }

    /**
     * Draws context sensitive soft-key icons overlaying the canvas.
     */
    private void drawButtons(Graphics g) {
        if (assetsLoaded) {
            // Left soft-key icon is drawn at (2, 126) and right at (126, 126). States 10 and 90
            // show none, and neither does gameplay, because its assets are released.
            if (state == 30) {
                g.drawImage(clearIcon, 2, 126,
                        (Graphics.BOTTOM | Graphics.LEFT));
            } else if (state == 20 || state == 40 || state == 70) {
                g.drawImage(okIcon, 2, 126,
                        (Graphics.BOTTOM | Graphics.LEFT));
            } else if (state == 60) {
                g.drawImage(acceptIcon, 2, 126,
                        (Graphics.BOTTOM | Graphics.LEFT));
            } else if (state == 80) {
                g.drawImage(yesIcon, 2, 126,
                        (Graphics.BOTTOM | Graphics.LEFT));
            }
            if (state == 30 || state == 50) {
                g.drawImage(backIcon, 126, 126,
                        (Graphics.BOTTOM | Graphics.RIGHT));
            } else if (state == 20 || state == 40 || state == 60 || state == 70) {
                g.drawImage(cancelIcon, 126, 126,
                        (Graphics.BOTTOM | Graphics.RIGHT));
            } else if (state == 80) {
                g.drawImage(noIcon, 126, 126,
                        (Graphics.BOTTOM | Graphics.RIGHT));
            }
        }
    }

    /**
     * Paints the current state's screen and overlay buttons.
     */
    public final void paint(Graphics g) {
        if (state == 0) {
            drawLogo(g);
        } else if (state == 10) {
            drawMenu(g);
        } else if (state == 20) {
            drawExitPrompt(g);
        } else if (state == 30) {
            drawHighScores(g);
        } else if (state == 40) {
            drawClearPrompt(g);
        } else if (state == 50) {
            drawCredits(g);
        } else if (state == 60) {
            drawNameEntry(g);
        } else if (state == 70) {
            drawSavePrompt(g);
        } else if (state == 80) {
            drawContinuePrompt(g);
        } else if (state == 90) {
            drawGame(g);
        }
        // Buttons are drawn last so they sit above the screen content.
        drawButtons(g);
    }

    /**
     * Handles transition from splash logo to main menu.
     */
    private void updateSplash() {
        // The splash lasts 2500 ms from the last clock reset. setState restarts the clock, so the
        // switch happens once, and the menu stays blank until loadAssets sets assetsLoaded.
        if (clock.getTime() >= 2500L) {
            setState((byte) 10);
            loadAssets();
        }
    }

    /**
     * Updates the game session each frame until it signals completion.
     */
    private void updateGame() {
        if (session != null) {
            session.update();
            // A positive value means the session has ended, and it is used directly as the next
            // state code.
            byte nextState = session.getNextState();
            if (nextState > 0) {
                // The score must be read before the session reference is cleared.
                score = session.getScore();
                setState(nextState);
                // The session is dropped and collected before the menu images are reloaded, so
                // both sets are not held at once.
                session = null;
                System.gc();
                loadAssets();
            }
        }
    }

    /**
     * Main loop: update state logic and repaint.
     */
    public final void run() {
        // Only the splash and game states advance on their own; every other state changes only
        // through keyPressed.
        while (!exitRequested) {
            clock.tick();
            if (state == 0) {
                updateSplash();
            } else if (state == 90) {
                updateGame();
            }
            this.repaint();
        }
    }

    /**
     * Requests a repaint when the canvas is hidden.
     */
    protected final void hideNotify() {
        super.hideNotify();
        this.repaint();
    }

    /**
     * Handles key events for the main menu selections.
     */
    private void handleMenuAction(int keyCode) {
        if (action == Canvas.UP) {
            // Wraps over the five menu items, so pressing up from item 0 gives (0 + 4) % 5 = 4.
            // Index 5 is never selectable.
            selection = (byte) ((selection + 5 - 1) % 5);
        } else if (action == Canvas.DOWN) {
            selection = (byte) ((selection + 1) % 5);
        } else if ((action == Canvas.LEFT || action == Canvas.RIGHT)
                && selection == 1) {
            sound.setSoundOn(!sound.isSoundOn());
        }
        // confirms selected choice on the left soft key or fire
        if (keyCode == GameScreen.KEY_SOFT_LEFT || action == Canvas.FIRE) {
            if (selection == 0) {
                // Menu artwork is freed before the game session is built, so both are not in
                // memory together.
                releaseAssets();
                System.gc();
                session = new GameScreen(sound);
                setState((byte) 90);
            } else if (selection == 1) {
                sound.setSoundOn(!sound.isSoundOn());
            } else if (selection == 2) {
                highScores.reset();
                setState((byte) 30);
            } else if (selection == 3) {
                setState((byte) 50);
            } else if (selection == 4) {
                setState((byte) 20);
            }
        }
    }

    /**
     * Handles key events for the exit confirmation dialog.
     */
    private void handleExitPrompt(int keyCode) {
        if (keyCode == GameScreen.KEY_SOFT_LEFT || action == Canvas.FIRE) {
            // Set before notifyDestroyed so the run loop ends on its next check.
            exitRequested = true;
            midlet.notifyDestroyed();
        } else if (keyCode == GameScreen.KEY_SOFT_RIGHT) {
            setState((byte) 10);
        }
    }

    /**
     * Handles key events on the high score viewer.
     */
    private void handleHighScoreKey(int keyCode) {
        if (keyCode == GameScreen.KEY_SOFT_LEFT || action == Canvas.FIRE) {
            setState((byte) 40);
        } else if (keyCode == GameScreen.KEY_SOFT_RIGHT) {
            setState((byte) 10);
        }
    }

    /**
     * Handles confirmation for clearing the high scores.
     */
    private void handleClearPrompt(int keyCode) {
        if (keyCode == GameScreen.KEY_SOFT_LEFT || action == Canvas.FIRE) {
            // Clears only on confirm; the right soft key returns to the menu with the scores
            // unchanged.
            highScores.clear();
            setState((byte) 10);
        } else if (keyCode == GameScreen.KEY_SOFT_RIGHT) {
            setState((byte) 10);
        }
    }

    /**
     * Returns from the credits screen on any key.
     */
    private void handleCreditsKey(int keyCode) {
        // Any key at all leaves the credits screen.
        setState((byte) 10);
    }

    /**
     * Handles name-entry interactions for high score submission.
     */
    private void handleNameEntryKey(int keyCode) {
        if (keyCode == GameScreen.KEY_SOFT_LEFT || action == Canvas.FIRE) {
            // The score is stored once, on confirm, under the four characters currently entered.
            setState((byte) 80);
            highScores.add(String.valueOf(nameEntry.getChars()), score);
        } else if (keyCode == GameScreen.KEY_SOFT_RIGHT) {
            setState((byte) 70);
        } else {
            // All other keys edit the name rather than leaving the screen.
            nameEntry.handleKey(keyCode, action);
        }
    }

    /**
     * Handles decision to skip saving the score.
     */
    private void handleSavePromptKey(int keyCode) {
        if (keyCode == GameScreen.KEY_SOFT_LEFT || action == Canvas.FIRE) {
            setState((byte) 80);
        } else if (keyCode == GameScreen.KEY_SOFT_RIGHT) {
            // Cancelling the skip returns to name entry so the score can still be saved.
            setState((byte) 60);
        }
    }

    /**
     * Handles the prompt to play another game.
     */
    private void handleContinuePrompt(int keyCode) {
        if (keyCode == GameScreen.KEY_SOFT_LEFT || action == Canvas.FIRE) {
            // This follows the same release, collect and create order as starting from the menu.
            releaseAssets();
            System.gc();
            session = new GameScreen(sound);
            setState((byte) 90);
        } else if (keyCode == GameScreen.KEY_SOFT_RIGHT) {
            setState((byte) 10);
            // Back from the continue prompt sets state 10, so keyPressed then plays the key tone
            // after this one.
            sound.playTone((byte) 0, (byte) 100);
        }
    }

    /**
     * Routes key events into gameplay, unless intercepted by overlays.
     */
    private void handleGameKey(int keyCode) {
        if (Overlay.isKeyBlocked()) {
            return;
        }
        GameScreen current = session;
        if (current != null) {
            current.onKey(keyCode, action);
        }
    }

    /**
     * Central key dispatcher translating device codes into state actions.
     */
    public final void keyPressed(int keyCode) {
        // Computed once per key and read through the field by every handler.
        action = this.getGameAction(keyCode);
        if (state == 10) {
            handleMenuAction(keyCode);
        } else if (state == 20) {
            handleExitPrompt(keyCode);
        } else if (state == 30) {
            handleHighScoreKey(keyCode);
        } else if (state == 40) {
            handleClearPrompt(keyCode);
        } else if (state == 50) {
            handleCreditsKey(keyCode);
        } else if (state == 60) {
            handleNameEntryKey(keyCode);
        } else if (state == 70) {
            handleSavePromptKey(keyCode);
        } else if (state == 80) {
            handleContinuePrompt(keyCode);
        } else if (state == 90) {
            handleGameKey(keyCode);
        }
        // key press sound outside the game
        if (state != 90) {
            sound.playTone((byte) 0, (byte) 1);
        }
    }

    /**
     * Wakes any thread waiting on the game session.
     */
    public final void notifySession() {
        // Java requires holding the monitor to call notifyAll; without the lock it throws
        // IllegalMonitorStateException.
        GameScreen current = session;
        if (current != null) {
            synchronized (current) {
                current.notifyAll();
            }
        }
    }

    /**
     * Switches to a new UI state and resets inputs/timers.
     */
    private void setState(byte state) {
        this.state = state;
        // Every transition puts the cursor back on the first item and restarts the clock, and the
        // splash timeout depends on that reset.
        this.selection = 0;
        this.clock.reset();
    }

    /**
     * Draws the framed background used for most menu screens.
     */
    private void drawFrame(Graphics g) {
        if (assetsLoaded) {
            g.setColor(0xffffff);
            // A white centre from x = 15 to 113 sits between two 15 px orange bars, giving 15 + 98
            // + 15 = 128.
            g.fillRect(15, 0, 98, 128);
            g.setColor(0xfe7700);
            g.fillRect(0, 0, 15, 128);
            g.fillRect(113, 0, 15, 128);
            g.drawImage(sideImage, 128, 0, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * Loads menu UI assets on demand.
     */
    private void loadAssets() {
        try {
            // Cleared first so draws skip a half-loaded set. If any image fails, it stays false
            // and every asset-gated draw is skipped.
            assetsLoaded = false;
            bgImage = Image.createImage("/Bg_main.png");
            sideImage = Image.createImage("/Bg_other.png");
            clearIcon = Image.createImage("/Bg_icon_clear.png");
            backIcon = Image.createImage("/Bg_icon_back.png");
            okIcon = Image.createImage("/Bg_icon_ok.png");
            cancelIcon = Image.createImage("/Bg_icon_cancel.png");
            acceptIcon = Image.createImage("/Bg_icon_accept.png");
            yesIcon = Image.createImage("/Bg_icon_yes.png");
            noIcon = Image.createImage("/Bg_icon_no.png");
            for (int i = 0; i < menuIcons.length; ++i) {
                menuIcons[i] = Image.createImage(iconPaths[i]);
            }
            assetsLoaded = true;
        } catch (IOException e) {
            System.out.println("bg can't found");
        }
    }

    /**
     * Loads the splash logo.
     */
    private void loadLogo() {
        try {
            logoLoaded = false;
            logo = Image.createImage("/Logo.png");
            logoLoaded = true;
        } catch (IOException e) {
            System.out.println("logo can't found");
        }
    }

    /**
     * Releases UI images to free memory before entering gameplay.
     */
    private void releaseAssets() {
        assetsLoaded = false;
        bgImage = null;
        sideImage = null;
        // The logo is loaded only in the constructor, and state 0 is never set again here.
        logo = null;
        clearIcon = null;
        backIcon = null;
        okIcon = null;
        cancelIcon = null;
        acceptIcon = null;
        yesIcon = null;
        noIcon = null;

        for (int i = 0; i < menuIcons.length; ++i) {
            menuIcons[i] = null;
        }
    }
}

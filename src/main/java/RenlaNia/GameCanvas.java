package RenlaNia;

import javax.microedition.media.Manager;

/**
 * The game's sound manager, shared by the menu and the game screen. Sound is on at start.
 */
public final class GameCanvas {
    /**
     * Notes picked by the first argument of playTone and playEffect: 0 the key tone, 1 the hit.
     */
    private static final int[] notes = {72, 60};
    private boolean soundOn = true;

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    /**
     * Plays a note for length x 10 ms while sound is on.
     */
    public void playTone(byte tone, byte length) {
        if (soundOn) {
            try {
                Manager.playTone(notes[tone], length * 10, 100);
            } catch (Exception e) {
                // A device that cannot play stays silent and the game goes on.
            }
        }
    }

    public void playEffect(byte effect, byte length) {
        playTone(effect, length);
    }
}

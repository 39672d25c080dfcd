package RenlaNia;

import javax.microedition.lcdui.Canvas;

/**
 * The letters of a name for the high score table, "AAAA" at first; kept for the next game.
 */
public final class NameEntry {
    private char[] chars;
    private byte selected;

    public NameEntry(byte length) {
        chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = 'A';
        }
    }

    public char[] getChars() {
        return chars;
    }

    public byte getSelected() {
        return selected;
    }

    /**
     * LEFT and RIGHT move the selection, UP and DOWN step the selected letter; both wrap.
     */
    public void handleKey(int keyCode, int gameAction) {
        if (gameAction == Canvas.LEFT) {
            selected = (byte) ((selected + chars.length - 1) % chars.length);
        } else if (gameAction == Canvas.RIGHT) {
            selected = (byte) ((selected + 1) % chars.length);
        } else if (gameAction == Canvas.UP) {
            chars[selected] = (char) ('A' + (chars[selected] - 'A' + 1) % 26);
        } else if (gameAction == Canvas.DOWN) {
            chars[selected] = (char) ('A' + (chars[selected] - 'A' + 25) % 26);
        }
    }
}

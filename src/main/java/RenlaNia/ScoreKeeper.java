package RenlaNia;

import javax.microedition.lcdui.Graphics;

/**
 * Score, coins, power and hammer of one game, carried across stages, and the run of moles beaten
 * in a row in the current stage.
 */
public final class ScoreKeeper {
    private short score;
    private short money;
    private short power = 300;
    private short maxPower = 300;
    private byte hammer = 1;
    /**
     * Moles beaten in a row in this stage.
     */
    private short times;
    /**
     * Hole of the last swing, where the run is shown.
     */
    private byte lastHole;
    /**
     * Frames left to show the run; 20 frames of 50 ms make about a second.
     */
    private byte timesFrames;

    public short getScore() {
        return score;
    }

    public short getMoney() {
        return money;
    }

    public short getPower() {
        return power;
    }

    public short getMaxPower() {
        return maxPower;
    }

    public void setMaxPower(short maxPower) {
        this.maxPower = maxPower;
    }

    public byte getHammer() {
        return hammer;
    }

    public void setHammer(byte hammer) {
        this.hammer = hammer;
    }

    /**
     * Adds power, never past max power.
     */
    public void addPower(byte amount) {
        power = (short) Math.min(power + amount, maxPower);
    }

    public void addMoney(byte amount) {
        money += amount;
    }

    /**
     * Takes the price and returns true, or takes nothing and returns false when coins are short.
     */
    public boolean pay(short price) {
        if (money < price) {
            return false;
        }
        money -= price;
        return true;
    }

    /**
     * A swing landing on this hole.
     */
    public void hit(byte hole) {
        lastHole = hole;
    }

    /**
     * A mole beaten: 10 points and 1 coin for each hit it needed.
     */
    public void beat(byte hits) {
        score += 10 * hits;
        money += hits;
        times++;
        if (times >= 2) {
            timesFrames = 20;
        }
    }

    /**
     * A mole that should be hit escaped, Kura-Kura was hit, or a helmet-less mole was hit.
     */
    public void penalty() {
        power -= 20;
        resetStage();
    }

    /**
     * A swing on an empty hole.
     */
    public void miss() {
        resetStage();
    }

    public void update() {
        if (timesFrames > 0) {
            timesFrames--;
        }
    }

    public void draw(Graphics g) {
        if (timesFrames > 0) {
            g.setColor(0xff0000);
            g.drawString(times + " Times", GameScreen.holePositions[lastHole][0],
                    GameScreen.holePositions[lastHole][1] - 39, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Sets the run back to 0 with nothing shown.
     */
    public void resetStage() {
        times = 0;
        timesFrames = 0;
    }
}

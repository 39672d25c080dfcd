/*
 * Applies MoleHole's hit and leave rules to two holes and a real ScoreKeeper, without the
 * emulator; power starts at 300. Moles spawn in hole 0 with hole 1 as their key target and a stay
 * of 2000 ms, and every press passes the pressed hole's linked hole as partner.
 */
package RenlaNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules of a hit, as GameScreen applies them: finishHit with the linked hole as partner.
 */
public class RulesTest {
    private final ScoreKeeper score = new ScoreKeeper();
    private final MoleHole[] holes = {new MoleHole(), new MoleHole()};

    private void spawn(int type) {
        holes[0].spawn((byte) type, (byte) 1, (short) 2000);
        // Shown-key types link hole 0 to 1; this adds the link back from 1 to 0.
        if (holes[0].getLinkedHole() != -1) {
            holes[1].setLinkedHole((byte) 0);
        }
    }

    /**
     * The key of hole number hole + 1 is pressed and the hit lands.
     */
    private void press(int hole) {
        byte linked = holes[hole].getLinkedHole();
        holes[hole].finishHit(score, linked == -1 ? null : holes[linked]);
    }

    @Test
    public void shownKeyMoleIsBeatenByItsKeyAndNotByItsOwnHole() {
        spawn(8);
        // The partner is empty hole 1, so the hit counts as a miss and the mole stays.
        press(0);
        assertEquals(0, score.getScore());
        assertFalse(holes[0].isIdle());
        // From hole 1 the hit lands on hole 0 and beats it, and leave clears the links on both
        // sides.
        press(1);
        assertEquals(10, score.getScore());
        assertTrue(holes[0].isIdle());
        assertTrue(holes[1].canBeTarget());
    }

    @Test
    public void kuraKuraAndABareHeadCostPower() throws InterruptedException {
        spawn(6);
        press(0);
        assertEquals(280, score.getPower());
        assertTrue(holes[0].isIdle());
        spawn(7);
        // Inside the first 500 ms the helmet is on, so the mole is beaten for 10.
        press(0);
        assertEquals(10, score.getScore());
        spawn(7);
        // Age 600 ms gives 600 / 500 = 1, odd, so the helmet is off; update does nothing before
        // the 2000 ms stay ends.
        Thread.sleep(600);
        holes[0].update(score, null);
        press(0);
        assertEquals(260, score.getPower());
        assertEquals(10, score.getScore());
    }

    @Test
    public void malletMakesOneHitBeatATwoHitMole() {
        spawn(5);
        // Type 5 needs 2 hits: the hammer's 1 leaves it at 1, and the second hit scores 10 × 2 and
        // 2 coins.
        press(0);
        assertFalse(holes[0].isIdle());
        press(0);
        assertEquals(20, score.getScore());
        assertEquals(2, score.getMoney());
        score.setHammer((byte) 2);
        spawn(5);
        // With hammer 2, 2 − 2 = 0 beats it at once.
        press(0);
        assertTrue(holes[0].isIdle());
        assertEquals(40, score.getScore());
    }

    @Test
    public void onlyMolesThatShouldBeHitCostPowerWhenTheyLeave() {
        // Stay 0 makes update remove the item at once; type 9 needs no hits, so it costs no power.
        holes[0].spawn((byte) 9, (byte) -1, (short) 0);
        holes[0].update(score, null);
        assertTrue(holes[0].isIdle());
        assertEquals(300, score.getPower());
        holes[0].spawn((byte) 4, (byte) -1, (short) 0);
        holes[0].update(score, null);
        assertEquals(280, score.getPower());
    }
}

package RenlaNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * Play, driven as the canvas drives it: keys to onKey, and one update a frame.
 */
public class GameScreenTest {
    private static final byte GAME = 0;
    private static final byte SHOP = 3;
    private static final byte GAME_CLEAR = 6;
    private static final byte TUTORIAL = 7;
    private static final byte GAME_OVER = 8;
    private GameScreen screen;
    private ScoreKeeper keeper;
    private int swings;

    @Before
    public void newGame() {
        Emulator.start();
        GameCanvas sound = new GameCanvas();
        sound.setSoundOn(false);
        screen = new GameScreen(sound);
        keeper = (ScoreKeeper) Emulator.get(screen, "score");
    }

    private byte state() {
        return (Byte) Emulator.get(screen, "state");
    }

    private void playUntil(BooleanSupplier condition, long millis) {
        Emulator.waitFor(() -> {
            screen.update();
            return condition.getAsBoolean();
        }, millis);
    }

    /**
     * Swings at the holes in turn, one a frame.
     */
    private void swingAtEveryHole() {
        screen.onKey(Canvas.KEY_NUM1 + swings++ % 9, 0);
    }

    /**
     * Leaves the help card with key 0 and waits out the stage title.
     */
    private void startStage() {
        screen.onKey(Canvas.KEY_NUM5, 0);
        assertEquals(TUTORIAL, state());
        screen.onKey(Canvas.KEY_NUM0, 0);
        playUntil(() -> state() == GAME, 5000);
    }

    @Test
    public void digitKeysBeatMolesAndMolesLeftAloneCostPower() {
        startStage();
        playUntil(() -> {
            swingAtEveryHole();
            return screen.getScore() > 0;
        }, 10000);
        assertEquals(10, screen.getScore());
        assertEquals(1, keeper.getMoney());
        assertEquals(300, keeper.getPower());
        playUntil(() -> keeper.getPower() < 300, 10000);
        assertEquals(280, keeper.getPower());
    }

    @Test
    public void clearedStageOpensTheShopWhichSellsOnlyForEnoughCoins() {
        startStage();
        playUntil(() -> {
            swingAtEveryHole();
            return state() == SHOP;
        }, 60000);
        assertEquals(150, screen.getScore());
        assertEquals(15, keeper.getMoney());
        // The mallet costs 50.
        screen.onKey(0, Canvas.FIRE);
        assertEquals(15, keeper.getMoney());
        assertEquals(1, keeper.getHammer());
        // Bought items stay listed: the mallet after the big one, and the max power increase a
        // second time, are not sold.
        Emulator.set(keeper, "money", (short) 400);
        screen.onKey(0, Canvas.RIGHT);
        screen.onKey(0, Canvas.FIRE);
        screen.onKey(0, Canvas.LEFT);
        screen.onKey(0, Canvas.FIRE);
        assertEquals(4, keeper.getHammer());
        // The cursor wraps from the mallet to EXIT, the last item, and back to the increase.
        screen.onKey(0, Canvas.LEFT);
        screen.onKey(0, Canvas.LEFT);
        screen.onKey(0, Canvas.FIRE);
        screen.onKey(0, Canvas.FIRE);
        assertEquals(400, keeper.getMaxPower());
        assertEquals(200, keeper.getMoney());
        // EXIT goes on to stage 2.
        screen.onKey(0, Canvas.RIGHT);
        screen.onKey(0, Canvas.FIRE);
        assertEquals((byte) 2, Emulator.get(screen, "stage"));
        // Swings still pending when the stage ended would hold their holes in stage 2.
        for (int pending : (int[]) Emulator.get(screen, "holeTimers")) {
            assertEquals(-1, pending);
        }
    }

    @Test
    public void powerDownToZeroEndsTheGame() {
        startStage();
        playUntil(() -> state() == GAME_OVER, 60000);
        assertTrue(keeper.getPower() <= 0);
        assertEquals(0, screen.getNextState());
        playUntil(() -> screen.getNextState() == 60, 10000);
    }

    @Test
    public void clearingStageFifteenClearsTheGame() {
        Emulator.set(screen, "stage", (byte) 15);
        Arrays.fill((int[]) Emulator.get(screen, "hitsLeft"), 0);
        Emulator.set(screen, "state", GAME);
        screen.update();
        assertEquals(GAME_CLEAR, state());
        playUntil(() -> screen.getNextState() == 60, 10000);
    }
}

package RenlaNia;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class represent the game screen.
 * This class manage the popup game as same as the shopping mode.
 */
public final class GameScreen {
    // Screen states
    private static final byte GAME = 0;
    /**
     * States are compared with == in onKey, update and paint, so each value must stay distinct;
     * GAME_OVER has no branch in onKey, so keys are ignored there.
     */
    private static final byte SHOW_TITLE = 1;
    private static final byte CHANGE_STAGE = 2;
    private static final byte SHOP = 3;
    private static final byte PAUSE = 4;
    private static final byte CONFIRM_EXIT = 5;
    private static final byte GAME_CLEAR = 6;
    private static final byte TUTORIAL = 7;
    private static final byte GAME_OVER = 8;
    // Soft key codes
    static final int KEY_SOFT_LEFT = -6;
    static final int KEY_SOFT_RIGHT = -7;

    /**
     * This variable represent the states of the screen
     */
    private byte state;
    /**
     * This variable is the score keeper.
     */
    private ScoreKeeper score;
    /**
     * This variable is holes array
     */
    private MoleHole[] holes;
    /**
     * This variable is time when the hole is hit out
     */
    private int[] holeTimers; 
    /**
     * This variable is the stage number
     */
    private byte stage;
    /**
     * This variable is to measure time
     */
    private FrameClock timer;
    /**
     * This variable is last spawn time
     */
    private int lastSpawnTime;
    /**
     * The following variables are collection of all Images
     */
    // Background Images
    private Image iconUp;
    private Image iconHole;
    private Image topHole;
    private Image iconLeftRight;
    private Image iconHoleCut;
    // Shop Images
    private Image shopRoof;
    private Image shopGround;
    private Image shopLeft;
    private Image shopRight;
    // Decoration and Power Images
    private Image flower;
    private Image flower2;
    private Image powerFull;
    private Image powerEmpty;
    private Image moneyIcon;
    private Image hammerFrame2;
    private Image hammerFrame3;
    // Game Over
    private Image gameOverImage;
    // Stage Icon
    private Image stageIcon;
    // Number Images
    private Image[] numberImages;
    // Icon Start Game
    private Image startGameImage;
    // Power Images
    private Image powerMediumImage;
    private Image powerBigImage;
    // Clear Image
    private Image clearImage;
    // Icon Resume
    private Image resumeImage;
    // Icon Exit2
    private Image exitImage2;
    // Icon OK
    private Image okImage;
    // Icon Cancel
    private Image cancelImage;
    // Icon Buy
    private Image buyImage;
    // Icon Next
    private Image nextImage;
    // Icon Pause
    private Image pauseImage;
    // Icon Power Increase
    private Image powerIncreaseImage;
    // Game Clear Image
    private Image gameClearImage;
    // Monster Clear Image
    private Image monsterClearImage;
    // Image Exit
    private Image exitImage;
    // Image money
    private Image moneyIcon2;
    private Image moneyIcon3;
    // Image press image
    private Image pressImage;

    // Animation Images
    private Image[] animeImages;    // Animation images array (hit mole).

    // this is for stage information   
    private int[] hitsLeft;          // number of moles of each type left
    /**
     * Stays 0 while the screen runs; 10 is set on confirmed exit and 60 after the game-clear or
     * game-over delay, and the canvas reads it through getNextState.
     */
    private byte nextState;         // canvas state to go to when the screen should be left

    // For create a random number.
    private Random random;

    // Shop item that pick in the stage.
    private byte[] shopItems;       // item to show in the shopping screen
    /**
     * Never 0 once the shop is built, because buildShop always appends EXIT; the cursor wrap in
     * onKey divides by this value.
     */
    private byte shopCount;         // number of item
    private byte shopCursor;        // shop cursor = number of selected item

    // The sound manager shared with the menu
    private GameCanvas sound;

    // Table stage, number of moles of each type in each stage
    private final static int[][] stageTable = {
            {0, 0, 0, 0, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 10, 10, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 10, 10, 10, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 15, 10, 11, 5, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 10, 15, 12, 5, 10, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 15, 10, 13, 10, 10, 5, 0, 0, 0, 0},
            {0, 0, 0, 0, 10, 15, 14, 10, 10, 5, 10, 0, 0, 0},
            {0, 0, 0, 0, 15, 10, 15, 10, 10, 10, 10, 5, 0, 0},
            {0, 0, 0, 0, 10, 15, 16, 10, 10, 10, 10, 5, 10, 0},
            {0, 0, 0, 0, 10, 10, 17, 10, 10, 10, 10, 10, 10, 10},
            {0, 0, 0, 0, 5, 10, 18, 10, 15, 11, 11, 11, 11, 11},
            {0, 0, 0, 0, 10, 10, 19, 10, 15, 11, 11, 11, 11, 11},
            {0, 0, 0, 0, 10, 11, 20, 11, 20, 11, 11, 11, 12, 15},
            {0, 0, 0, 0, 10, 11, 21, 11, 25, 13, 13, 13, 13, 20},
            {0, 0, 0, 0, 10, 11, 22, 11, 30, 13, 14, 14, 14, 25}
    };
    /**
     * Indexed by stage - 1; stageTable has 15 rows, so only the first 15 delays are used. Each
     * stageTable row gives the count of each mole type for one stage, and columns 0 to 3 are 0 in
     * every row, so those types never spawn.
     */
    private final static int[] spawnDelays = {2000, 1900, 1800, 1700, 1600, 1550, 1500, 1450, 1450, 1400, 1400, 1400, 1350, 1350, 1350, 1300};
    /**
     * Indexed by stage, not stage - 1, so stage 15 reads the sixteenth and last entry.
     */
    private final static short[] spawnCostDelays = {2000, 1900, 1800, 1700, 1600, 1600, 1550, 1550, 1550, 1550, 1550, 1500, 1500, 1500, 1500, 1450};
    /**
     * Hole centres in keypad order: keys 1 to 3 are the top row (y 51), 4 to 6 the middle (y 84),
     * 7 to 9 the bottom (y 117).
     */
    final static int[][] holePositions = {{25, 51}, {64, 51}, {103, 51}, {25, 84}, {64, 84}, {103, 84}, {25, 117}, {64, 117}, {103, 117}};
    /**
     * Indexed by shop item id: 0 mallet, 1 big mallet, 2 to 4 power refills, 5 max power increase,
     * 6 EXIT at no cost.
     */
    private final static short[] itemPrices = {50, 110, 12, 24, 36, 90, 0};

    /**
     * Starts at stage 1 in TUTORIAL, so the first thing shown is the stage 1 help card.
     */
    public GameScreen(GameCanvas sound) {
        this.sound = sound;
        // create score keeper object
        score = new ScoreKeeper();
        // create hole objects
        holes = new MoleHole[9];
        // create hole timer.
        holeTimers = new int[9];
        for (int i = 0; i < holeTimers.length; i++) {
            // -1 means no hit is pending on the hole; any other value is the clock time of the
            // hit.
            holeTimers[i] = -1;
        }
        // create frame clock
        timer = new FrameClock();
        // set stage clock
        lastSpawnTime = 0;
        // set empty shop
        shopItems = new byte[7];
        // create random object
        random = new Random();
        // array image numbers
        numberImages = new Image[10];
        // create image
        animeImages = new Image[8];

        try {
            // Background Images
            iconUp = Image.createImage("/Icon_up.png");
            iconHole = Image.createImage("/Icon_hole.png");
            topHole = Image.createImage("/Top_hole.png");
            iconLeftRight = Image.createImage("/Icon_left-right.png");
            iconHoleCut = Image.createImage("/Icon_hole_cut.png");
            // Shop Images
            shopRoof = Image.createImage("/Icon_shop_roof.png");
            shopGround = Image.createImage("/Icon_shop_ground.png");
            shopLeft = Image.createImage("/Icon_shop_left.png");
            shopRight = Image.createImage("/Icon_shop_right.png");
            // Power Images
            powerFull = Image.createImage("/Icon_power_full.png");
            powerEmpty = Image.createImage("/Icon_power_empty.png");
            flower = Image.createImage("/Icon_flower.png");
            flower2 = Image.createImage("/Icon_flower2.png");
            moneyIcon = Image.createImage("/Icon_money.png");
            hammerFrame2 = Image.createImage("/Anime_hammer2.png");
            hammerFrame3 = Image.createImage("/Anime_hammer3.png");
            // Game Over
            gameOverImage = Image.createImage("/Icon_Gameover.png");
            // Icon Start Game
            startGameImage = Image.createImage("/Icon_start_game.png");
            // Clear Image
            clearImage = Image.createImage("/Icon_clear.png");
            // Power Images
            powerMediumImage = Image.createImage("/Icon_item_power_medium.png");
            powerBigImage = Image.createImage("/Icon_item_power_big.png");
            // Animation Images
            animeImages[0] = Image.createImage("/Anime_cannot_hit.png");
            animeImages[1] = Image.createImage("/Anime_enemy1.png");
            animeImages[2] = Image.createImage("/Anime_enemy2.png");
            animeImages[3] = Image.createImage("/Anime_enemy3.png");
            animeImages[4] = Image.createImage("/Anime_hit_sometimes.png");
            animeImages[5] = Image.createImage("/Anime_swap_hit.png");
            animeImages[6] = Image.createImage("/Anime_swap_hit2.png");
            animeImages[7] = Image.createImage("/Anime_swap_hit3.png");
            // Icon Power Increase
            powerIncreaseImage = Image.createImage("/Icon_item_power_increase.png");
            // Game Clear Image
            gameClearImage = Image.createImage("/Game_clear.png");
            // Monster Clear Image
            monsterClearImage = Image.createImage("/Icon_monster_Clear.png");
            // Number Images
            for (int i = 0; i < numberImages.length; i++) {
                numberImages[i] = Image.createImage("/Icon_num" + i + ".png");
            }
            // Stage Icon
            stageIcon = Image.createImage("/Icon_stage.png");
            // Icon Resume
            resumeImage = Image.createImage("/Bg_icon_resume.png");
            // Icon Exit2
            exitImage2 = Image.createImage("/Bg_icon_exit2.png");
            // Icon OK
            okImage = Image.createImage("/Bg_icon_ok.png");
            // Icon Cancel
            cancelImage = Image.createImage("/Bg_icon_cancel.png");
            // Icon Pause
            pauseImage = Image.createImage("/Icon_pause.png");
            // Icon buy
            buyImage = Image.createImage("/Bg_icon_buy.png");
            // Icon Next
            nextImage = Image.createImage("/Bg_icon_next.png");
            // Image Exit
            exitImage = Image.createImage("/Exit.png");
            // Image money
            moneyIcon2 = Image.createImage("/Icon_money2.png");
            moneyIcon3 = Image.createImage("/Icon_money3.png");
            // Press image
            pressImage = Image.createImage("/Press_0.png");
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
        // initialize holes
        for (int i = 0; i < holes.length; i++) {
            holes[i] = new MoleHole();
        }
        // initialize stage
        stage = 1;
        // create hits left array
        hitsLeft = new int[stageTable[0].length];
        // initialize hits left
        for (int i = 0; i < hitsLeft.length; i++) {
            // Row stage - 1 holds the counts for the current stage, so stage 1 reads row 0.
            hitsLeft[i] = stageTable[stage - 1][i];
        }
        // initialize state
        state = TUTORIAL;
        // initialize next state
        nextState = 0;
    }

    /**
     * Soft keys are matched by raw key code and arrows by game action, so both values are needed.
     */
    public final void onKey(int keyCode, int gameAction) {
        if (state == GAME) {
            if (keyCode == KEY_SOFT_RIGHT) {
                // Assigned directly, not through setState, so the clock keeps its value;
                // lastSpawnTime and holeTimers are measured on that clock.
                state = PAUSE;
            } else {
                hitHole(keyCode);
            }
        } else if (state == SHOW_TITLE) {
            return;
        } else if (state == CHANGE_STAGE) {
            return;
        } else if (state == SHOP) {
            // left key selects the previous item in the shop menu
            if (gameAction == Canvas.LEFT) {
                // Adding shopCount before subtracting keeps the value non-negative: cursor 0 with
                // 4 items moves to 3.
                shopCursor = (byte) ((shopCursor + shopCount - 1) % shopCount);
            }
            // right key selects the next item in the shop menu
            if (gameAction == Canvas.RIGHT) {
                shopCursor = (byte) ((shopCursor + 1) % shopCount);
            }
            if (keyCode == KEY_SOFT_RIGHT) {
                // Only stages 1 to 5 and 7 have a help card in drawTutorial; other stages go
                // straight to the stage title.
                if (stage >= 1 && stage <= 5 || stage == 7) {
                    setState(TUTORIAL);
                } else {
                    setState(SHOW_TITLE);
                }
            }
            if (gameAction == Canvas.FIRE || keyCode == KEY_SOFT_LEFT) {
                buyItem();
            }
        } else if (state == PAUSE) {
            if (keyCode == KEY_SOFT_LEFT) {
                // Back to GAME without resetting the clock, so pending hits and spawn timing carry
                // on.
                state = GAME;
            }
            if (keyCode == KEY_SOFT_RIGHT) {
                state = CONFIRM_EXIT;
            }
        } else if (state == CONFIRM_EXIT) {
            if (keyCode == KEY_SOFT_LEFT) {
                nextState = 10;
            }
            if (keyCode == KEY_SOFT_RIGHT) {
                state = PAUSE;
            }
        } else if (state == GAME_CLEAR) {
            return;
        } else if (state == TUTORIAL) {
            // Only key 0 leaves the help card, matching the press-0 image drawn on it.
            if (keyCode == Canvas.KEY_NUM0) {
                setState(SHOW_TITLE);
            }
        }
    }

    /**
     * The clock ticks in every state, including PAUSE, so time keeps running while paused.
     */
    public final void update() {
        // update frame clock
        timer.tick();
        // update depending the state
        if (state == GAME) {
            // update all visual element
            updateHoles();
            // check if power is exhausted
            checkGameOver();
        } else if (state == SHOW_TITLE) {
            // The stage card shows for the first 1500 ms and the start image until 3000 ms, then
            // play begins.
            if (timer.getTime() >= 3000) {
                setState(GAME);
            }
        } else if (state == CHANGE_STAGE) {
            if (timer.getTime() >= 3000) {
                // The shop is built from the score before nextStage calls resetStage, and setState
                // resets the clock before the new stage starts.
                buildShop();
                setState(SHOP);
                nextStage();
            }
        } else if (state == SHOP) {

        } else if (state == PAUSE) {

        } else if (state == CONFIRM_EXIT) {

        } else if (state == GAME_CLEAR) {
            if (timer.getTime() >= 4500) {
                // Set on every frame after 4500 ms; the value itself does not change after that.
                nextState = 60;
            }
        } else if (state == TUTORIAL) {

        } else if (state == GAME_OVER) {
            if (timer.getTime() >= 5000) {
                nextState = 60;
            }
        }
    }

    public final void paint(Graphics g) {
        // set the font
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        if (state == GAME) {
            // draw background image
            drawBackground(g);
            // draw power
            drawPower(g);
            // draw score
            drawScore(g);
            // draw coins
            drawCoins(g);
            // draw the holes and mole
            for (int i = 0; i < holes.length; i++) {
                holes[i].draw(g, holePositions[i][0], holePositions[i][1], animeImages, powerFull, moneyIcon,
                        iconHoleCut, moneyIcon2, moneyIcon3);
            }
            // draw the Times
            score.draw(g);
        } else if (state == SHOW_TITLE) {
            // draw background image
            drawBackground(g);
            // draw the stage number first, then the start image
            if (timer.getTime() < 1500) {
                // Same 1500 ms split that update uses; the start image fills the rest of the 3000
                // ms.
                drawStageCard(g);
            } else {
                drawStartButton(g);
            }
        } else if (state == CHANGE_STAGE) {
            // draw background image
            drawBackground(g);
            g.drawImage(clearImage, 64, 60, Graphics.TOP | Graphics.HCENTER);
        } else if (state == SHOP) {
            // draw the shop
            drawShop(g);
            // draw power
            drawPower(g);
            // draw score
            drawScore(g);
            // draw coins
            drawCoins(g);
            // draw buy and next icon
            g.drawImage(buyImage, 2, 126, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(nextImage, 126, 126, Graphics.BOTTOM | Graphics.RIGHT);
        } else if (state == PAUSE) {
            // draw background image
            drawBackground(g);
            g.drawImage(pauseImage, 64, 60, Graphics.TOP | Graphics.HCENTER);

            g.drawImage(resumeImage, 2, 126, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(exitImage2, 126, 126, Graphics.BOTTOM | Graphics.RIGHT);
        } else if (state == CONFIRM_EXIT) {
            // draw background image
            drawBackground(g);
            g.drawImage(exitImage, 64, 60, Graphics.TOP | Graphics.HCENTER);

            g.drawImage(okImage, 2, 126, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(cancelImage, 130, 126, Graphics.BOTTOM | Graphics.RIGHT);
        } else if (state == GAME_CLEAR) {
            // draw background image
            drawBackground(g);
            g.drawImage(gameClearImage, 64, 50, Graphics.TOP | Graphics.HCENTER);
            // Alternates every 100 ms; the 34-pixel clip shows one frame of the sprite strip,
            // drawn at x 48 or 34 pixels further left at x 14.
            if ((timer.getTime() / 100) % 2 == 0) {
                g.setClip(48, 70, 34, 39);
                g.drawImage(monsterClearImage, 48, 70, Graphics.TOP | Graphics.LEFT);
                // Restores a full 128 x 128 clip so later drawing is not cut off.
                g.setClip(0, 0, 128, 128);
            } else {
                g.setClip(48, 70, 34, 39);
                g.drawImage(monsterClearImage, 14, 70, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, 128, 128);
            }
        } else if (state == TUTORIAL) {
            // draw background image
            drawBackground(g);
            // draw tutorial
            drawTutorial(g);
        } else if (state == GAME_OVER) {
            // draw background image
            drawBackground(g);
            g.drawImage(gameOverImage, 64, 45, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Every change made through here restarts the clock, and the timed states count from that
     * restart.
     */
    private void setState(byte state) {
        // reset the clock
        timer.reset();
        // set the state
        this.state = state;
    }

    /**
     * Function to draw the background image
     */
    private void drawBackground(Graphics g) {
        g.drawImage(iconUp, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(topHole, 6, 29, Graphics.TOP | Graphics.LEFT);
        g.drawImage(iconLeftRight, 0, 29, Graphics.TOP | Graphics.LEFT);
        g.drawImage(iconLeftRight, 122, 29, Graphics.TOP | Graphics.LEFT);
        g.drawImage(iconHole, 6, 62, Graphics.TOP | Graphics.LEFT);
        g.drawImage(iconHole, 45, 62, Graphics.TOP | Graphics.LEFT);
        g.drawImage(iconHole, 84, 62, Graphics.TOP | Graphics.LEFT);
        g.drawImage(iconHole, 6, 95, Graphics.TOP | Graphics.LEFT);
        g.drawImage(iconHole, 45, 95, Graphics.TOP | Graphics.LEFT);
        g.drawImage(iconHole, 84, 95, Graphics.TOP | Graphics.LEFT);
        g.drawImage(flower, -10, 100, Graphics.TOP | Graphics.LEFT);
        g.drawImage(flower, 105, 95, Graphics.TOP | Graphics.LEFT);
        g.drawImage(flower, 90, 33, Graphics.TOP | Graphics.LEFT);
        g.drawImage(flower2, 40, 35, Graphics.TOP | Graphics.LEFT);
        g.drawImage(flower2, 20, 65, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Function to draw shop
     */
    private void drawShop(Graphics g) {
        // draw background and roof
        g.setColor(0x000000);
        g.fillRect(0, 28, 128, 72);
        g.drawImage(shopRoof, 0, 0, Graphics.TOP | Graphics.LEFT);
        // draw ground
        g.drawImage(shopGround, 0, 128, Graphics.BOTTOM | Graphics.LEFT);
        // draw sides
        g.drawImage(shopLeft, 15, 58, Graphics.TOP | Graphics.LEFT);
        g.drawImage(shopRight, 107, 58, Graphics.TOP | Graphics.LEFT);
        // draw price
        g.setColor(0xffffff);
        // EXIT has no price, so only ids below 6 show one.
        if (shopItems[shopCursor] < 6) {
            g.drawString(itemPrices[shopItems[shopCursor]] + " G", 100, 58, Graphics.RIGHT | Graphics.TOP);
        }

        if (shopItems[shopCursor] == 0) {
            g.setClip(15, 50, 38, 36);
            g.drawImage(hammerFrame2, 14, 50, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 128, 128);
        } else if (shopItems[shopCursor] == 1) {
            g.setClip(15, 50, 38, 36);
            g.drawImage(hammerFrame3, 14, 50, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 128, 128);
        } else if (shopItems[shopCursor] == 2) {
            g.drawImage(powerFull, 35, 55, Graphics.TOP | Graphics.LEFT);
        } else if (shopItems[shopCursor] == 3) {
            g.drawImage(powerMediumImage, 33, 53, Graphics.TOP | Graphics.LEFT);
        } else if (shopItems[shopCursor] == 4) {
            g.drawImage(powerBigImage, 30, 50, Graphics.TOP | Graphics.LEFT);
        } else if (shopItems[shopCursor] == 5) {
            g.drawImage(powerIncreaseImage, 30, 50, Graphics.TOP | Graphics.LEFT);
        } else if (shopItems[shopCursor] == 6) {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.drawString("EXIT", 64, 60, Graphics.TOP | Graphics.HCENTER);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        }
    }

    /**
     * Function to draw stage card.
     */
    private void drawStageCard(Graphics g) {
        // draw icon stage
        g.drawImage(stageIcon, 64, 55, Graphics.TOP | Graphics.HCENTER);
        // draw stage number
        byte tens = (byte) (stage / 10);
        byte ones = (byte) (stage % 10);
        // Stages go up to 15, so at most two digits are drawn; one digit is centred and two are
        // drawn 12 pixels apart.
        if (tens == 0) {
            // draw ones
            g.drawImage(numberImages[ones], 64, 70,
                    Graphics.TOP | Graphics.HCENTER);
        } else {
            // draw tens
            g.drawImage(numberImages[tens], 58, 70,
                    Graphics.TOP | Graphics.HCENTER);
            // draw ones
            g.drawImage(numberImages[ones], 70, 70,
                    Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Function to draw button start game
     */
    public final void drawStartButton(Graphics g) {
        // draw image start
        g.drawImage(startGameImage, 64, 50, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Function to draw tutorial
     */
    private void drawTutorial(Graphics g) {
        // draw rect for tutorial
        g.setColor(0xFE7700);
        g.fillRoundRect(10, 10, 108, 108, 20, 20);
        g.setColor(0xFFFFFF);
        g.fillRoundRect(14, 14, 100, 100, 20, 20);
        // draw press 0 image
        g.drawImage(pressImage, 64, 104, Graphics.TOP | Graphics.HCENTER);
        // draw tutorial
        g.setColor(0);
        // Help cards exist only for stages 1 to 5 and 7; for other stages the box is drawn empty.
        if (stage == 1) {
            g.drawString("Press 1 - 9", 64, 15, Graphics.TOP
                    | Graphics.HCENTER);
            g.drawString("to hit Kira-Kira", 64, 30, Graphics.TOP
                    | Graphics.HCENTER);
            g.setClip(48, 45, 34, 39);
            g.drawImage(animeImages[1], 48, 45, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 128, 128);
            g.drawString("Press right key", 64, 80, Graphics.TOP
                    | Graphics.HCENTER);
            g.drawString("to pause", 64, 95, Graphics.TOP | Graphics.HCENTER);
        } else if (stage == 2) {
            g.setClip(48, 15, 34, 39);
            g.drawImage(animeImages[2], 48, 15, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 128, 128);
            g.drawString("2 hits to", 64, 50, Graphics.TOP
                    | Graphics.HCENTER);
            g.drawString("beat", 64, 70, Graphics.TOP
                    | Graphics.HCENTER);
        } else if (stage == 3) {
            g.setClip(48, 15, 34, 39);
            g.drawImage(animeImages[0], 48, 15, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 128, 128);
            g.drawString("CAUTION!!", 64, 50, Graphics.TOP
                    | Graphics.HCENTER);
            g.drawString("Don't hit", 64, 65, Graphics.TOP
                    | Graphics.HCENTER);
            g.drawString("Kura-Kura", 64, 80, Graphics.TOP
                    | Graphics.HCENTER);
        } else if (stage == 4) {
            g.drawImage(animeImages[4], 64, 15, Graphics.TOP | Graphics.HCENTER);
            g.drawString("hit only when", 64, 50, Graphics.TOP
                    | Graphics.HCENTER);
            g.drawString("wear helmet", 64, 70, Graphics.TOP
                    | Graphics.HCENTER);
        } else if (stage == 5) {
            g.setClip(48, 15, 34, 39);
            g.drawImage(animeImages[5], 48, 15, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 128, 128);
            g.drawString("hit the key", 64, 50, Graphics.TOP
                    | Graphics.HCENTER);
            g.drawString("as he show", 64, 70, Graphics.TOP
                    | Graphics.HCENTER);
        } else if (stage == 7) {
            g.setClip(48, 15, 34, 39);
            g.drawImage(animeImages[3], 48, 15, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 128, 128);
            g.drawString("strongest", 64, 50, Graphics.TOP
                    | Graphics.HCENTER);
            g.drawString("5 hit to beat", 64, 70, Graphics.TOP
                    | Graphics.HCENTER);
        }
    }

    /**
     * Function to reset stage for new stage
     */
    private void nextStage() {
        // next stage
        stage++;
        // update stage
        for (int i = 0; i < hitsLeft.length; i++) {
            // Called after stage++, so this loads the row for the new stage.
            hitsLeft[i] = stageTable[stage - 1][i];
        }
        // reset spawn clock
        lastSpawnTime = 0;
        // Hits still pending were timed on the old stage's clock.
        for (int i = 0; i < holeTimers.length; i++) {
            holeTimers[i] = -1;
        }
        // reset the score keeper for the new stage
        score.resetStage();
    }

    public final byte getNextState() {
        return nextState;
    }

    /**
     * Function to draw the power
     */
    private void drawPower(Graphics g) {
        // 100 power fills one icon. With power 250 and max 300, two full icons are drawn, the
        // third is split at the tens digit (5), and no empty icons remain.
        byte maxPower = (byte) (score.getMaxPower() / 100);
        byte powerDraw = (byte) (score.getPower() / 100);
        byte fullWidth = (byte) (score.getPower() / 10 % 10);

        int i;
        for (i = 0; i < powerDraw; i++) {
            g.drawImage(powerFull, 7 + i * 12, 4, Graphics.TOP | Graphics.LEFT);
        }
        // The partial icon uses only the tens digit, so 255 and 250 draw the same.
        if (fullWidth > 0) {
            g.setClip(7 + i * 12, 4, fullWidth, 9);
            g.drawImage(powerFull, 7 + i * 12, 4, Graphics.TOP | Graphics.LEFT);
            // Left fullWidth pixels show the full icon and the rest of the 10-pixel icon shows the
            // empty one; icons are 12 pixels apart.
            g.setClip(7 + i * 12 + fullWidth, 4, 10 - fullWidth, 9);
            g.drawImage(powerEmpty, 7 + i * 12, 4, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 128, 128);
            i++;
        }

        // Continues from the icon after the partial one, so max power 400 draws four slots.
        for (; i < maxPower; i++) {
            g.drawImage(powerEmpty, 7 + i * 12, 4, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Function to draw the score
     */
    private void drawScore(Graphics g) {
        g.setColor(0);
        // draw score
        g.drawString("SCORE : " + score.getScore(), 126, 2, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Function to draw all of coins
     */
    private void drawCoins(Graphics g) {
        g.setColor(0);
        // draw icon money
        g.drawImage(moneyIcon, 80, 13, Graphics.TOP | Graphics.LEFT);
        // draw money
        g.drawString("x " + score.getMoney(), 95, 13, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Function to update the holes (spawn the mole).
     */
    private void updateHoles() {
        // spawn the mole in the game
        spawnMole();
        // update the score (times)
        score.update();
        for (int i = 0; i < holes.length; i++) {
            byte linkedHole;
            // A linked hole passes its partner to update, so both are handled together.
            if ((linkedHole = holes[i].getLinkedHole()) == -1) {
                holes[i].update(score, null);
            } else {
                holes[i].update(score, holes[linkedHole]);
            }
            // if mole hit, release hole and mole at the same time
            if (holeTimers[i] != -1 && timer.getTime() > holeTimers[i] + 200) {
                // Runs 200 ms after the hit; until then further hits on this hole are ignored.
                if (linkedHole == -1) {
                    holes[i].finishHit(score, null);
                } else {
                    holes[i].finishHit(score, holes[linkedHole]);
                }
                // clear the hit timer
                holeTimers[i] = -1;
            }
        }
        // check if stage is clear
        checkStageClear();
    }

    /**
     * Function to check if the game has over
     */
    private void checkGameOver() {
        // check power
        if (score.getPower() <= 0) {
            // Uses setState so the GAME_OVER delay counts from 0.
            setState(GAME_OVER);
        }
    }

    /**
     * Function to hit the hole.
     *
     * @param keyCode (key code of keys 1 - 9)
     */
    private void hitHole(int keyCode) {
        // Stays -1 for any key other than 1 to 9, and then nothing is hit and no sound plays.
        int holeNumber = -1;

        // get the hole of the pressed key
        if (keyCode == Canvas.KEY_NUM1) {
            holeNumber = 1;
        } else if (keyCode == Canvas.KEY_NUM2) {
            holeNumber = 2;
        } else if (keyCode == Canvas.KEY_NUM3) {
            holeNumber = 3;
        } else if (keyCode == Canvas.KEY_NUM4) {
            holeNumber = 4;
        } else if (keyCode == Canvas.KEY_NUM5) {
            holeNumber = 5;
        } else if (keyCode == Canvas.KEY_NUM6) {
            holeNumber = 6;
        } else if (keyCode == Canvas.KEY_NUM7) {
            holeNumber = 7;
        } else if (keyCode == Canvas.KEY_NUM8) {
            holeNumber = 8;
        } else if (keyCode == Canvas.KEY_NUM9) {
            holeNumber = 9;
        }
        // hit mole in the hole
        if (holeNumber != -1) {
            // Sound plays on every digit press, even if the hole already has a pending hit.
            sound.playEffect((byte) 1, (byte) 1);
            // mole
            byte linkedHole;
            // When the hole is linked, the hit is scored against the linked hole index, not the
            // pressed one; the timer is still stored on the pressed hole.
            if ((linkedHole = holes[holeNumber - 1].getLinkedHole()) == -1) {
                if (holeTimers[holeNumber - 1] == -1) {
                    // start timer
                    holeTimers[holeNumber - 1] = (int) timer.getTime();
                    // hit the hole and mole
                    score.hit((byte) (holeNumber - 1));
                }
            } else {
                if (holeTimers[holeNumber - 1] == -1) {
                    // start timer
                    holeTimers[holeNumber - 1] = (int) timer.getTime();
                    // hit the mole
                    score.hit(linkedHole);
                }
            }
        }
    }

    /**
     * Function to spawn mole
     */
    private void spawnMole() {
        // lastSpawnTime is 0 at the start of each stage and the clock restarts on setState, so the
        // first mole appears after one full delay.
        if (timer.getTime() > spawnDelays[stage - 1] + lastSpawnTime) {
            // get random hole number
            byte moleHole = pickIdleHole();
            // Passing -1 when no hole is idle excludes no index.
            byte targetHole = pickTargetHole(moleHole);
            boolean canSpawn = false;
            // resizable array
            int arraySize = 0;
            // Holds the type ids that still have moles left; only the first arraySize entries are
            // valid.
            byte[] moleTypes = new byte[hitsLeft.length];
            for (byte i = 0; i < hitsLeft.length; i++) {
                if (hitsLeft[i] > 0) {
                    canSpawn = true;
                    moleTypes[arraySize] = i;
                    arraySize++;
                }
            }
            // check holes and stage
            // arraySize is at least 1 whenever canSpawn is true, so the modulo below never divides
            // by 0.
            if (canSpawn && moleHole != -1) {
                // pick mole
                byte typeIndex = (byte) (Math.abs(random.nextInt()) % arraySize);
                // swap moles need a free target hole
                // (they are only placed when a target exists)
                if ((moleTypes[typeIndex] == 8 || moleTypes[typeIndex] == 12
                        || moleTypes[typeIndex] == 13) && targetHole != -1 && holes[moleHole].getLinkedHole() == -1) {
                    System.out.println(moleHole + " " + targetHole + " " + holes[moleHole].getLinkedHole() + " " + holes[targetHole].getLinkedHole());
                    // place item in the hole
                    holes[moleHole].spawn(moleTypes[typeIndex], targetHole, spawnCostDelays[stage]);
                    // Links the target back to the mole hole, so a hit on either one resolves to
                    // the other.
                    holes[targetHole].setLinkedHole(moleHole);
                    // one less of this mole left
                    hitsLeft[moleTypes[typeIndex]]--;
                    // update clock
                    lastSpawnTime = (int) timer.getTime();
                }
                // Types 8, 12 and 13 are placed only in the branch above; if one is drawn with no
                // free target, nothing spawns and lastSpawnTime stays, so the next frame tries
                // again.
                if (moleTypes[typeIndex] != 8 && moleTypes[typeIndex] != 12 && moleTypes[typeIndex] != 13) {
                    // place item in the hole
                    holes[moleHole].spawn(moleTypes[typeIndex], targetHole, spawnCostDelays[stage]);
                    // one less of this mole left
                    hitsLeft[moleTypes[typeIndex]]--;
                    // update clock
                    lastSpawnTime = (int) timer.getTime();
                }
            }
        }
    }

    /**
     * Function to pick idle hole
     *
     * @return idle hole number
     */
    private byte pickIdleHole() {
        // to make sure there is at least one idle hole
        boolean canSpawn = false;

        // resizable array
        int arraySize = 0;
        // Holds indexes of idle holes; only the first arraySize entries are valid.
        byte[] idleHoles = new byte[holes.length];

        for (byte i = 0; i < holes.length; i++) {
            if (holes[i].isIdle()) {
                canSpawn = true;
                idleHoles[arraySize] = i;
                arraySize++;
            }
        }

        if (!canSpawn) {
            // -1 tells spawnMole not to place anything this frame.
            return -1;
        }

        return idleHoles[Math.abs(random.nextInt()) % arraySize];
    }

    /**
     * Function to pick target hole
     *
     * @param exclude (number to exclude)
     * @return idle hole
     */
    private byte pickTargetHole(byte exclude) {
        // to make sure there is at least one possible target hole
        boolean canSpawn = false;

        // resizable array
        int arraySize = 0;
        byte[] targetHoles = new byte[holes.length];

        for (byte i = 0; i < holes.length; i++) {
            // A hole can be a target only if it is not the hole the mole is placed in.
            if (holes[i].canBeTarget() && i != exclude) {
                canSpawn = true;
                targetHoles[arraySize] = i;
                arraySize++;
            }
        }

        if (!canSpawn) {
            return -1;
        }

        return targetHoles[Math.abs(random.nextInt()) % arraySize];
    }

    /**
     * Function to check if stage is clear
     */
    private void checkStageClear() {
        // to make sure all holes not active
        boolean clearAll = true;
        // check if all holes clear
        for (byte i = 0; i < holes.length; i++) {
            if (!holes[i].isIdle()) {
                clearAll = false;
            }
        }

        if (clearAll) {
            // Holes are checked first, so a stage with no moles left is not cleared while a mole
            // is still on screen.
            int totalRemaining = 0;
            // check if all items clear
            for (int i = 0; totalRemaining == 0 && i < hitsLeft.length; i++) {
                // The loop stops at the first type with moles left, so the total is 0 only when
                // every count is 0.
                totalRemaining += hitsLeft[i];
            }
            // this means the current stage is clear
            if (totalRemaining == 0) {
                // this means game clear
                if (stage == stageTable.length) {
                    // stageTable has 15 rows, so stage 15 ends the game instead of moving to
                    // another stage.
                    setState(GAME_CLEAR);
                    return;
                }
                // this means change to the upcoming stage
                setState(CHANGE_STAGE);
            }
        }
    }

    /**
     * Function to build shop
     */
    private void buildShop() {
        // reset shop
        shopCount = 0;
        // populate shop
        byte hammer = score.getHammer();
        // Hammer level 1 offers both mallets, level 2 only the big one, and other levels offer
        // none.
        if (hammer == 1) {
            shopItems[0] = 0;
            shopItems[1] = 1;
            shopCount = 2;
        } else if (hammer == 2) {
            shopItems[0] = 1;
            shopCount++;
        }

        // offer power refills when power is not full
        if (score.getPower() != score.getMaxPower()) {
            // All three refills are listed only when power is below its max.
            shopItems[shopCount] = 2;
            shopCount++;
            shopItems[shopCount] = 3;
            shopCount++;
            shopItems[shopCount] = 4;
            shopCount++;
        }

        // offer the max power increase
        if (score.getMaxPower() == 300) {
            // The increase is offered only at max 300; buying it sets 400, so it is not offered
            // again.
            shopItems[shopCount] = 5;
            shopCount++;
        }

        // EXIT is always last, so there are at most 7 items, which matches the size of shopItems.
        shopItems[shopCount] = 6;
        shopCount++;
        // The cursor starts on the first item, because items from the last shop may differ.
        shopCursor = 0;
    }

    /**
     * Function to buy item in the shop
     */
    private void buyItem() {
        // The shop list is not rebuilt after buying, so a bought item stays listed until the next
        // shop; a mallet no better than the one held and a second max power increase are not sold.
        if (shopItems[shopCursor] == 0 && score.getHammer() >= 2
                || shopItems[shopCursor] == 1 && score.getHammer() >= 4
                || shopItems[shopCursor] == 5 && score.getMaxPower() != 300) {
            return;
        }
        // buy the item
        if (score.pay(itemPrices[shopItems[shopCursor]])) {
            // buy mallet
            if (shopItems[shopCursor] == 0) {
                score.setHammer((byte) 2);
                return;
            } // buy big mallet
            else if (shopItems[shopCursor] == 1) {
                score.setHammer((byte) 4);
                return;
            } // buy small power
            else if (shopItems[shopCursor] == 2) {
                score.addPower((byte) 20);
                return;
            } // buy medium power
            else if (shopItems[shopCursor] == 3) {
                score.addPower((byte) 50);
                return;
            } // buy big power
            else if (shopItems[shopCursor] == 4) {
                score.addPower((byte) 100);
                return;
            } // increase max power
            else if (shopItems[shopCursor] == 5) {
                score.setMaxPower((short) 400);
                return;
            } // exit
            else if (shopItems[shopCursor] == 6) {
                // Same tutorial-or-title choice as the soft right key in onKey.
                if (stage >= 1 && stage <= 5 || stage == 7) {
                    setState(TUTORIAL);
                } else {
                    setState(SHOW_TITLE);
                }
            }
        }
    }

    // get score object
    public final short getScore() {
        return score.getScore();
    }
}

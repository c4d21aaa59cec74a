/*
 * Drives whole games through the real MIDlet in the headless emulator, pressing keys on the event
 * thread through Phone and polling the canvases' fields until a screen, phase, level or state is
 * reached. Most tests start from the main menu and the level 1 versus screen, then check goals,
 * scores, bonus and clock against a known run of right and wrong answers. The helpers build on
 * each other: nextLevel and playIntoMatchingRound wait for a screen and step past it, partner
 * reads the round's pair ids to find a right pick, and playToLevel5 chains four five-goal rounds.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** J8 and J10-J16: a game from the team choice to game over. */
public class GameTest {
    /**
     * The real main font, kept while the versus test swaps in a solid red strip; it stays null in
     * the other tests, so stop restores nothing for them.
     */
    private Image savedFont;

    @After
    public void stop() {
        // The versus test puts the font back itself, but if an assertion fails first only this
        // restores it, and TextDrawer.fontMain is static, so it outlives this test instance.
        if (savedFont != null) {
            TextDrawer.fontMain = savedFont;
        }
        Phone.stop();
    }

    /** Waits through the level's versus screen to its first question. */
    private static void nextLevel(QuizCanvas game, int level) {
        // Both the screen and the level are checked, so the wait cannot pass on some other level's
        // versus screen.
        Phone.waitFor(() -> game.screen == 98 && game.level == level, "the versus screen of level " + level);
        Phone.kickOff(game);
    }

    /** Picks two slots of the matching round with keys 1-6, the second once the first is taken. */
    private static void pair(QuizCanvas game, int first, int second) {
        // 48 plus the slot is the MIDP key code of digit key 1-6, since KEY_NUM0 is 48.
        Phone.key(game, 48 + first);
        // The second key is sent only once questionIndex turns odd, which this helper takes as the
        // first pick being accepted.
        Phone.waitFor(() -> game.questionIndex % 2 == 1, "the first pick");
        Phone.key(game, 48 + second);
    }

    /** The slot 4-6 that pairs with slot 1-3 of the matching round. */
    private static int partner(QuizCanvas game, int slot) {
        // matchOrder maps a 1-based slot to a 1-based item, hence both - 1: if matchOrder[0] is 3,
        // slot 1 reads ids[2], and slot 5 is its partner when ids[matchOrder[4] - 1] is the same
        // id.
        int[] ids = game.pairIds[game.categoryOrder[0]];
        for (int other = 4; other <= 6; other++) {
            if (ids[game.matchOrder[other - 1] - 1] == ids[game.matchOrder[slot - 1] - 1]) {
                return other;
            }
        }
        // Reached only when none of slots 4-6 shares the slot's id.
        throw new AssertionError("no partner");
    }

    /** Plays the open question round with six or more right answers, into the matching round. */
    private static void playIntoMatchingRound(QuizCanvas game, int rightAnswers) {
        // Six or more goals lead to the matching round's instructions, screen 97, and select opens
        // the round at screen 1.
        Phone.playRound(game, rightAnswers);
        Phone.waitFor(() -> game.screen == 97, "the matching round's instructions");
        Phone.key(game, -5);
        Phone.waitFor(() -> game.screen == 1, "the matching round");
    }

    /** Plays levels 1-4 with five goals each, to the first question of level 5. */
    private static QuizCanvas playToLevel5() {
        // Each level here is exactly five goals out of ten, which moves on to the next level's
        // versus screen.
        QuizCanvas game = Phone.startGame();
        for (int level = 1; level <= 4; level++) {
            nextLevel(game, level);
            Phone.playRound(game, 5);
        }
        // Level 5's versus screen is also passed with kickOff, so the caller starts on its first
        // question.
        nextLevel(game, 5);
        return game;
    }

    @Test
    public void teamChoiceWrapsOverTheFifteenFlags() {
        QuizMachine_N40 midlet = Phone.bootToMenu();
        QuizCanvas2 menu = midlet.menuCanvas;
        // Select on the first entry opens the team choice, state 20.
        Phone.key(menu, -5);
        Phone.waitForState(20);
        // From team 0 one -3 press wraps to the last of the fifteen teams, 14, and one -4 press
        // wraps back to 0.
        Phone.key(menu, -3);
        assertEquals(14, menu.selectedTeam);
        Phone.key(menu, -4);
        assertEquals(0, menu.selectedTeam);
        // Team 2 is chosen before starting.
        Phone.keys(menu, -4, -4);
        Phone.key(menu, -5);
        Phone.waitFor(() -> midlet.display.getCurrent() == midlet.questionCanvas, "the game");
        assertEquals(6, menu.questionOrder.length);
    }

    @Test
    public void versusScreenPagesTheOpponentsFactsThenLoadsTheLevel() {
        QuizMachine_N40 midlet = Phone.bootToMenu();
        QuizCanvas2 menu = midlet.menuCanvas;
        Phone.key(menu, -5);
        Phone.waitForState(20);
        // Italy: its opponents are the other five teams with facts.
        Phone.keys(menu, -3, -3, -3);
        // Three -3 presses from team 0 go 14, 13, 12.
        assertEquals(12, menu.selectedTeam);
        Phone.key(menu, -5);
        QuizCanvas game = midlet.questionCanvas;
        Phone.waitFor(() -> game.screen == 98, "the versus screen");
        assertEquals(1, game.level);
        assertNotNull(game.levelImage);
        assertNotNull(game.flagLeft);
        assertNotNull(game.flagRight);

        // A font of solid red 3x4 cells shows how long each drawn line of facts is.
        savedFont = TextDrawer.fontMain;
        // 95 cells 3 pixels wide match TextDrawer's cell width of strip width / 95, and every cell
        // is red, spaces included, so each drawn character leaves exactly three red pixels in a
        // row.
        Image red = Image.createImage(95 * 3, 4);
        Graphics redCells = red.getGraphics();
        redCells.setColor(255, 0, 0);
        redCells.fillRect(0, 0, 95 * 3, 4);
        TextDrawer.fontMain = red;
        // questionOrder[0] is the opponent; its fact lines are shown three at a time.
        String[] facts = menu.teamFacts[menu.questionOrder[0]];
        assertArrayEquals(new int[] {facts[0].length(), facts[1].length(), facts[2].length()}, drawnFacts(game));
        // Key -2 pages on to facts 3-5; -1 goes back to page 1.
        Phone.key(game, -2);
        assertArrayEquals(new int[] {facts[3].length(), facts[4].length(), facts[5].length()}, drawnFacts(game));
        Phone.key(game, -1);
        assertEquals(1, menu.pageIndex);
        TextDrawer.fontMain = savedFont;

        // Select leads to the instructions, screen 100, and select again to the first question,
        // with level 1's answers and a 15 second clock.
        Phone.key(game, -5);
        Phone.waitFor(() -> game.screen == 100, "the instructions");
        Phone.key(game, -5);
        Phone.waitFor(() -> game.screen == 0, "the first question");
        assertArrayEquals(game.answersSet1, game.correctAnswers);
        assertEquals(15, game.timeLeft);
    }

    /** The number of characters drawn in the three lines of facts on the versus screen. */
    private static int[] drawnFacts(QuizCanvas game) {
        // Paints one frame off screen on the event thread, so the paint does not run alongside a
        // key or the repaint loop.
        Image screen = Image.createImage(game.width, game.height);
        Phone.onEventThread(() -> game.paint(screen.getGraphics()));
        int[] characters = new int[3];
        int[] row = new int[game.width];
        for (int line = 0; line < 3; line++) {
            // Reads the row at y 71, 81 or 91, one per fact line.
            screen.getRGB(row, 0, game.width, 0, 71 + line * 10, game.width, 1);
            for (int pixel : row) {
                // The mask drops alpha so only the colour is compared.
                if ((pixel & 0xffffff) == 0xff0000) {
                    characters[line]++;
                }
            }
            // With 3-pixel cells, 36 red pixels make 12 characters.
            characters[line] /= 3;
        }
        return characters;
    }

    @Test
    public void rightAnswerIsAGoalWrongIsSavedAndATimeOutMovesOn() {
        Phone.bootToMenu();
        QuizCanvas game = Phone.startGame();
        Phone.kickOff(game);
        // A right answer sets phase 1 and counts a player goal and a question point.
        Phone.answer(game, true);
        assertEquals(1, game.phase);
        assertEquals(1, game.playerGoals);
        assertEquals(1, game.questionScore);
        // Select moves on to the next question and back to phase 0.
        Phone.key(game, -5);
        assertEquals(1, game.questionIndex);
        assertEquals(0, game.phase);

        // A wrong answer sets phase 2 and counts a goal for the opponent.
        Phone.answer(game, false);
        assertEquals(2, game.phase);
        assertEquals(1, game.opponentGoals);
        Phone.key(game, -5);
        assertEquals(2, game.questionIndex);

        // The clock takes one second off every ten paints; at 0 the question times out.
        Phone.waitFor(() -> game.timeLeft < 15, "the clock");
        // With the clock at 0 the game times the question out, phase 3, with goals and score
        // unchanged; select then resets the clock to 15.
        Phone.onEventThread(() -> game.timeLeft = 0);
        Phone.waitFor(() -> game.phase == 3, "the time-out");
        Phone.key(game, -5);
        assertEquals(3, game.questionIndex);
        assertEquals(0, game.phase);
        assertEquals(15, game.timeLeft);
        assertEquals(1, game.playerGoals);
        assertEquals(1, game.opponentGoals);
        assertEquals(1, game.questionScore);
    }

    @Test
    public void fiveGoalsGoToTheNextLevelAndSixToTheMatchingRound() {
        Phone.bootToMenu();
        QuizCanvas game = Phone.startGame();
        Phone.kickOff(game);
        // Five goals of ten lead to level 2, where goals restart at 0 and the second answer set is
        // in use.
        Phone.playRound(game, 5);
        nextLevel(game, 2);
        assertEquals(0, game.playerGoals);
        assertArrayEquals(game.answersSet2, game.correctAnswers);
        // Six goals lead instead to the matching round's instructions with a 25 second clock; the
        // score of 11 is level 1's 5 plus these 6.
        Phone.playRound(game, 6);
        Phone.waitFor(() -> game.screen == 97, "the matching round's instructions");
        assertEquals(25, game.timeLeft);
        assertEquals(11, game.questionScore);
    }

    @Test
    public void matchingRoundScoresPairsKeepsAWrongFirstPickAndAddsTheBonus() {
        Phone.bootToMenu();
        QuizCanvas game = Phone.startGame();
        Phone.kickOff(game);
        playIntoMatchingRound(game, 6);

        // A right pair sets phase 1 and brings bonusScore to 1.
        pair(game, 1, partner(game, 1));
        Phone.waitFor(() -> game.phase == 1 && game.answerFlag == 10, "the first pair");
        assertEquals(1, game.bonusScore);
        Phone.key(game, -5);

        int saves = game.opponentGoals;
        // Whichever of slots 4 and 5 is not slot 2's partner.
        int wrong = partner(game, 2) == 4 ? 5 : 4;
        pair(game, 2, wrong);
        Phone.waitFor(() -> game.phase == 2 && game.answerFlag == 10, "the wrong pair");
        // A wrong pair counts an opponent goal, as a wrong answer does.
        assertEquals(saves + 1, game.opponentGoals);
        Phone.key(game, -5);
        // questionIndex 3 rather than 4 shows that slot 2's first pick was kept, so only its
        // partner is pressed next.
        Phone.waitFor(() -> game.questionIndex == 3, "the first pick kept");
        Phone.key(game, 48 + partner(game, 2));
        Phone.waitFor(() -> game.phase == 1 && game.answerFlag == 10, "the second pair");
        assertEquals(2, game.bonusScore);
        Phone.key(game, -5);

        pair(game, 3, partner(game, 3));
        Phone.waitFor(() -> game.phase == 1 && game.answerFlag == 10, "the third pair");
        // The third pair adds 2 rather than 1, taking the bonus from 2 to 4.
        assertEquals(4, game.bonusScore);
        Phone.key(game, -5);
        nextLevel(game, 2);
    }

    @Test
    public void aMatchingRoundThatTimesOutMovesOn() {
        Phone.bootToMenu();
        QuizCanvas game = Phone.startGame();
        Phone.kickOff(game);
        playIntoMatchingRound(game, 6);
        // One wrong pair, then the clock set to 0: the round times out, the game still reaches
        // level 2, and no bonus is counted.
        pair(game, 1, partner(game, 1) == 4 ? 5 : 4);
        Phone.waitFor(() -> game.phase == 2 && game.answerFlag == 10, "the wrong pair");
        Phone.key(game, -5);
        Phone.onEventThread(() -> game.timeLeft = 0);
        Phone.waitFor(() -> game.phase == 3, "the time-out");
        Phone.key(game, -5);
        nextLevel(game, 2);
        assertEquals(0, game.bonusScore);
    }

    @Test
    public void fiveGoalsInTheLastLevelEndTheGame() {
        Phone.bootToMenu();
        QuizCanvas game = playToLevel5();
        Phone.playRound(game, 5);
        // State 910 is the scorecard; 25 is five goals in each of the five levels, with no bonus.
        Phone.waitForState(910);
        assertEquals(25, game.finalScore);
    }

    @Test
    public void theLastMatchingRoundEndsTheGame() {
        Phone.bootToMenu();
        QuizCanvas game = playToLevel5();
        // Ten goals in level 5 and all three pairs right: 20 points from levels 1-4 plus 10 make
        // 30, and the bonus 1 + 1 + 2 makes 34.
        playIntoMatchingRound(game, 10);
        for (int slot = 1; slot <= 3; slot++) {
            pair(game, slot, partner(game, slot));
            Phone.waitFor(() -> game.phase == 1 && game.answerFlag == 10, "the pair");
            Phone.key(game, -5);
        }
        Phone.waitForState(910);
        assertEquals(30, game.questionScore);
        assertEquals(4, game.bonusScore);
        assertEquals(34, game.finalScore);
    }

    @Test
    public void hashOrRightSoftKeyTogglesPause() {
        Phone.bootToMenu();
        QuizCanvas game = Phone.startGame();
        Phone.kickOff(game);
        // Key 35 is '#', MIDP's KEY_POUND.
        Phone.key(game, 35);
        assertTrue(game.paused);
        int timeLeft = game.timeLeft;
        Phone.onEventThread(() -> {
            for (int i = 0; i < 20; i++) {
                game.paint(Image.createImage(game.width, game.height).getGraphics());
            }
        });
        // Twenty paints would take two seconds off a running clock, but while paused timeLeft
        // stays the same.
        assertEquals(timeLeft, game.timeLeft);
        Phone.key(game, -7);
        assertFalse(game.paused);
    }

    @Test
    public void pauseMenuContinuesAndTheMainMenuContinuesTheGame() {
        QuizMachine_N40 midlet = Phone.bootToMenu();
        QuizCanvas2 menu = midlet.menuCanvas;
        QuizCanvas game = Phone.startGame();
        Phone.kickOff(game);
        Phone.answer(game, true);
        Phone.key(game, -5);

        // Key 42 is '*', MIDP's KEY_STAR; it opens the pause menu, state 100, whose first entry is
        // Continue.
        Phone.key(game, 42);
        Phone.waitForState(100);
        assertEquals("Continue", menu.menuItems[0]);
        Phone.key(menu, -5);
        assertEquals(999, QuizMachine_N40.state);
        Phone.waitFor(() -> midlet.display.getCurrent() == game && !game.paused, "the game again");
        assertEquals(1, game.questionIndex);

        // Key -6 also opens the pause menu; two -1 presses then wrap to the entry that goes to the
        // main menu, state 2, where select continues the game with its score kept.
        Phone.key(game, -6);
        Phone.waitForState(100);
        Phone.keys(menu, -1, -1, -5);
        assertEquals(2, QuizMachine_N40.state);
        Phone.key(menu, -5);
        assertEquals(999, QuizMachine_N40.state);
        Phone.waitFor(() -> midlet.display.getCurrent() == game && !game.paused, "the game again");
        assertEquals(1, game.questionIndex);
        assertEquals(1, game.questionScore);

        Phone.key(game, 42);
        Phone.waitForState(100);
        // One -1 press wraps to the last pause entry, which ends the MIDlet.
        Phone.keys(menu, -1, -5);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet, "the MIDlet to end");
    }

    @Test
    public void gameOverShowsTheScorecardAndTheMenuOffersPlayAgain() {
        QuizMachine_N40 midlet = Phone.bootToMenu();
        QuizCanvas game = Phone.playToGameOver(4);
        assertEquals(4, game.questionScore);
        assertEquals(0, game.bonusScore);
        assertEquals(4, game.finalScore);
        // After a game the main menu's first entry reads Play Again.
        assertEquals("Play Again", midlet.menuCanvas.menuItems[0]);
        Phone.key(midlet.menuCanvas, -5);
        assertEquals(13, QuizMachine_N40.state);
        Phone.key(midlet.menuCanvas, -5);
        assertEquals(13, QuizMachine_N40.state);
        // '#' on state 13 opens the name form, and its Back leads to state 13 again.
        Phone.key(midlet.menuCanvas, 35);
        Phone.waitFor(() -> midlet.display.getCurrent() == midlet.nameForm, "the name form");
        Phone.onEventThread(() -> midlet.nameForm.commandAction(midlet.nameForm.backCommand, midlet.nameForm));
        Phone.waitForState(13);
        // With the top five scores at 9 down to 5, all above this game's 4, the same key goes to
        // the main menu instead of the name form.
        midlet.menuCanvas.parseTopScores("Ann@9/Bob*8~Cy^7(Dee)6!Eve#5%F&0");
        Phone.key(midlet.menuCanvas, 35);
        Phone.waitForState(2);
        // Play Again opens the team choice, state 20.
        Phone.key(midlet.menuCanvas, -5);
        Phone.waitForState(20);
    }
}

/*
 * Drives the booted MIDlet with Phone key presses and checks the kept record: the trial play
 * counter, the exit path, and the top-score table, both parsed from a marked string and after a
 * high score is entered. Several tests stop the phone and call Phone.restart, then read the new
 * MIDlet's fields, so those assertions show what was written to the store rather than what stayed
 * in memory. The phone is stopped after every test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** J4, J7, J9 and J17: the saved record, the trial, the Top Score table and Exit. */
public class RecordTest {
    @After
    public void stop() {
        Phone.stop();
    }

    /**
     * Leaves a running game for the team choice; waiting for state 100 and then 20 keeps the next
     * keys from reaching a canvas before it has taken over.
     */
    private static void backToTeamChoice(QuizMachine_N40 midlet) {
        // In the game, * opens the pause menu; its second entry is New Game.
        Phone.key(midlet.questionCanvas, 42);
        Phone.waitForState(100);
        // -2 then -5 picks that second entry.
        Phone.keys(midlet.menuCanvas, -2, -5);
        Phone.waitForState(20);
    }

    @Test
    public void threeTrialGamesAreCountedAndSavedThenActivationIsAsked() {
        QuizMachine_N40 midlet = Phone.bootToMenu();
        // A fresh boot starts at 0, and the first game counts at once.
        assertEquals(0, midlet.record.playCount);
        Phone.startGame();
        assertEquals(1, midlet.record.playCount);
        for (int game = 2; game <= 3; game++) {
            backToTeamChoice(midlet);
            Phone.key(midlet.menuCanvas, -5);
            Phone.waitFor(() -> midlet.menuCanvas.screenState == 2, "the game");
            assertEquals(game, midlet.record.playCount);
        }
        // The fourth start is refused: state 7777 is reached and playCount stays at 3.
        backToTeamChoice(midlet);
        Phone.key(midlet.menuCanvas, -5);
        assertEquals(7777, QuizMachine_N40.state);
        assertEquals(3, midlet.record.playCount);
        // The expected values pin down where -1 and -2 each move the selection on that screen.
        Phone.key(midlet.menuCanvas, -1);
        assertEquals(2, midlet.menuCanvas.boxSelection);
        Phone.key(midlet.menuCanvas, -2);
        assertEquals(0, midlet.menuCanvas.boxSelection);

        // Each count was saved at once: a new start on the same store still asks for activation.
        Phone.stop();
        // The count read here comes only from the store, since this is a new MIDlet.
        QuizMachine_N40 again = Phone.restart();
        assertEquals(3, again.record.playCount);
        Phone.toMenu();
        // -5 and the wait for state 20 reach the team choice, where a further -5 is refused just
        // as before the restart.
        Phone.keys(again.menuCanvas, -5);
        Phone.waitForState(20);
        Phone.key(again.menuCanvas, -5);
        assertEquals(7777, QuizMachine_N40.state);
    }

    @Test
    public void exitSavesTheRecordAndEndsTheMidlet() {
        QuizMachine_N40 midlet = Phone.bootToMenu();
        // The table is changed only in memory, so finding it after the restart shows that the exit
        // path wrote it.
        midlet.menuCanvas.topNames[0] = "Zed";
        midlet.menuCanvas.topScores[0] = 12;
        Phone.key(midlet.menuCanvas, -1);
        Phone.key(midlet.menuCanvas, -5);
        // Waits until MIDletBridge no longer reports this instance as current.
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet, "the MIDlet to end");

        QuizMachine_N40 again = Phone.restart();
        assertNotSame(midlet, again);
        assertEquals("Zed", again.menuCanvas.topNames[0]);
        assertEquals(12, again.menuCanvas.topScores[0]);
    }

    @Test
    public void topScoreShowsTheSavedTable() {
        QuizMachine_N40 midlet = Phone.bootToMenu();
        // Six name and score slots, each pair split by its own mark; whatever follows the last
        // score is kept in extraInfo.
        midlet.menuCanvas.parseTopScores("Ann@9/Bob*8~Cy^7(Dee)6!Eve#5%Fay&1$tail");
        assertEquals("tail", midlet.extraInfo);
        midlet.record.save();
        Phone.stop();
        QuizMachine_N40 again = Phone.restart();
        // The saved table has no tail, so nothing of it is taken for one.
        assertNull(again.extraInfo);
        Phone.toMenu();
        // -2, -2, -5 open Top Score at state 22; the later -5 leaves it for state 2.
        Phone.keys(again.menuCanvas, -2, -2, -5);
        assertEquals(22, QuizMachine_N40.state);
        assertArrayEquals(new String[] {"Ann", "Bob", "Cy", "Dee", "Eve", "Fay"}, again.menuCanvas.topNames);
        assertArrayEquals(new int[] {9, 8, 7, 6, 5, 1}, again.menuCanvas.topScores);
        Phone.key(again.menuCanvas, -5);
        assertEquals(2, QuizMachine_N40.state);
    }

    @Test
    public void aHighScoreTakesANameAndCountryAndStaysOnTopScore() {
        QuizMachine_N40 midlet = Phone.bootToMenu();
        midlet.menuCanvas.parseTopScores("Ann@9/Bob*3~Cy^3(Dee)1!Eve#0%F&0");
        Phone.playToGameOver(3);
        assertEquals(3, midlet.questionCanvas.finalScore);
        // -5 leaves the result for state 13; answering it with 35 stores the entry only here and
        // ends at state 2, while ScorecardTest answers with 42 and submits.
        Phone.key(midlet.menuCanvas, -5);
        assertEquals(13, QuizMachine_N40.state);
        Phone.key(midlet.menuCanvas, 35);
        Phone.enterName("Kim");
        // c, then its second country
        Phone.keys(midlet.menuCanvas, -4, -4, -2, -5);
        assertEquals("Canada", midlet.nameForm.country);
        assertEquals(2, QuizMachine_N40.state);
        // A new score that ties an entry goes above it.
        assertArrayEquals(new String[] {"Ann", "Kim", "Bob", "Cy", "Dee", "Eve"}, midlet.menuCanvas.topNames);
        // Kim's 3 goes in at index 1, Bob, Cy, Dee and Eve each move down one slot, and F drops
        // out of the sixth.
        assertArrayEquals(new int[] {9, 3, 3, 3, 1, 0}, midlet.menuCanvas.topScores);

        Phone.stop();
        QuizMachine_N40 again = Phone.restart();
        assertEquals("Kim", again.menuCanvas.topNames[1]);
        assertEquals(3, again.menuCanvas.topScores[1]);
    }

    @Test
    public void aScoreBelowAllFiveGoesStraightToTheMenu() {
        QuizMachine_N40 midlet = Phone.bootToMenu();
        // The fifth slot holds 5, above the 4 scored, so no name is asked; F's 0 in the sixth slot
        // does not count.
        midlet.menuCanvas.parseTopScores("Ann@9/Bob*8~Cy^7(Dee)6!Eve#5%F&0");
        Phone.playToGameOver(4);
        Phone.key(midlet.menuCanvas, -5);
        Phone.key(midlet.menuCanvas, 35);
        assertEquals(2, QuizMachine_N40.state);
        assertSame(midlet.menuCanvas, midlet.display.getCurrent());
        assertEquals("Eve", midlet.menuCanvas.topNames[4]);
    }

    @Test
    public void aMissingMarkKeepsTheSlotsReadSoFar() {
        QuizMachine_N40 midlet = Phone.boot();
        QuizCanvas2 menu = midlet.menuCanvas;
        // The mark after Dee's 6 is missing, so Dee's score stays 0 though the name is read, and
        // the last two slots hold E and F with 0.
        menu.parseTopScores("Ann@9/Bob*8~Cy^7(Dee)6Eve#5%Fay&1");
        assertArrayEquals(new String[] {"Ann", "Bob", "Cy", "Dee", "E", "F"}, menu.topNames);
        assertArrayEquals(new int[] {9, 8, 7, 0, 0, 0}, menu.topScores);
    }
}

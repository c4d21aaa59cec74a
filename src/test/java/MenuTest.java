/*
 * Boots the MIDlet headless and checks the screens before a game: the loading bar and intro
 * picture, the main menu's wrapping highlight, and the paged Instructions and About screens, each
 * reached by keys on the menu canvas and told apart by the shared state number.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;

/** J1-J3 and J6: the start, the main menu, Instructions and About. */
public class MenuTest {
    @After
    public void stop() {
        Phone.stop();
    }

    @Test
    public void startShowsLoadingThenIntroThenMainMenu() {
        QuizMachine_N40 midlet = Phone.boot();
        // The constructor sets state 0, the loading screen, before anything is painted.
        assertEquals(0, QuizMachine_N40.state);
        Phone.waitFor(() -> midlet.menuCanvas.progress > 0, "the loading bar to grow");
        Phone.waitForState(1);
        assertNotNull(midlet.menuCanvas.introImage);
        Phone.key(midlet.menuCanvas, -5);
        Phone.waitForState(2);
        assertNotNull(midlet.menuCanvas.menuBoxImage);
        assertEquals("Start Game", midlet.menuCanvas.menuItems[0]);
    }

    @Test
    public void menuHighlightWrapsAndSelectOpensTheEntry() {
        QuizMachine_N40 midlet = Phone.bootToMenu();
        QuizCanvas2 menu = midlet.menuCanvas;
        // -1 from the first entry wraps to the last of six, 5, and -2 wraps back to 0.
        Phone.key(menu, -1);
        assertEquals(5, menu.menuSelection);
        Phone.key(menu, -2);
        assertEquals(0, menu.menuSelection);
        // Two -2 presses reach entry 2, which opens state 22.
        Phone.keys(menu, -2, -2);
        Phone.key(menu, -5);
        assertEquals(22, QuizMachine_N40.state);
    }

    @Test
    public void instructionsPageUpAndDownThenReturn() {
        QuizMachine_N40 midlet = Phone.bootToMenu();
        QuizCanvas2 menu = midlet.menuCanvas;
        // Entry 1 opens Instructions, state 21.
        Phone.keys(menu, -2, -5);
        assertEquals(21, QuizMachine_N40.state);
        // 16 lines at 5 a page: four pages, and paint holds the page inside them.
        Phone.keys(menu, -2, -2, -2, -2, -2, -2);
        Phone.waitFor(() -> menu.pageIndex == 4 && menu.pageCount == 4, "the last page");
        Phone.key(menu, -1);
        Phone.waitFor(() -> menu.pageIndex == 3, "page 3");
        // Select returns to the main menu, and opening Instructions again starts on page 1.
        Phone.key(menu, -5);
        assertEquals(2, QuizMachine_N40.state);
        Phone.key(menu, -5);
        Phone.waitFor(() -> menu.pageIndex == 1, "instructions again on page 1");
    }

    @Test
    public void aboutPagesAndReturns() {
        QuizMachine_N40 midlet = Phone.bootToMenu();
        QuizCanvas2 menu = midlet.menuCanvas;
        // Two -1 presses wrap up to entry 4, About, state 24; its two pages hold pageIndex at 2.
        Phone.keys(menu, -1, -1, -5);
        assertEquals(24, QuizMachine_N40.state);
        Phone.keys(menu, -2, -2, -2);
        Phone.waitFor(() -> menu.pageIndex == 2 && menu.pageCount == 2, "the second page");
        Phone.key(menu, -5);
        assertEquals(2, QuizMachine_N40.state);
    }
}

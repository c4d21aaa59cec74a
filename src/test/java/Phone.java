import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Boots the real MIDlet headless in MicroEmulator and drives it on the phone's event thread. */
final class Phone {
    static QuizMachine_N40 midlet;

    static QuizMachine_N40 boot(String... extraArguments) {
        // The system class loader makes the MIDlet's classes the test's own, so the cast in
        // started and the field reads work.
        List<String> arguments = new ArrayList<>(Arrays.asList("--appclassloader", "system"));
        arguments.addAll(Arrays.asList(extraArguments));
        arguments.add("QuizMachine_N40");
        Headless.main(arguments.toArray(new String[0]));
        return started();
    }

    /** Starts the MIDlet again in the same emulator, on the same record store. */
    static QuizMachine_N40 restart() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return started();
    }

    private static QuizMachine_N40 started() {
        // Remembering the previous instance keeps a restart from returning the old one.
        QuizMachine_N40 previous = midlet;
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof QuizMachine_N40 && MIDletBridge.getCurrentMIDlet() != previous,
                "the MIDlet to start");
        midlet = (QuizMachine_N40) MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    /** Boots, waits through the loading screen to the intro picture, and selects the main menu. */
    static QuizMachine_N40 bootToMenu() {
        boot();
        return toMenu();
    }

    /** Waits through the loading screen to the intro picture, and selects the main menu. */
    static QuizMachine_N40 toMenu() {
        waitForState(1);
        // -5 on the intro picture opens the main menu.
        key(midlet.menuCanvas, -5);
        waitForState(2);
        return midlet;
    }

    /** On the name form, enters the name and OK, which opens the country chooser. */
    static void enterName(String name) {
        waitFor(() -> midlet.display.getCurrent() == midlet.nameForm, "the name form");
        onEventThread(() -> {
            midlet.nameForm.setString(name);
            midlet.nameForm.commandAction(midlet.nameForm.okCommand, midlet.nameForm);
        });
        waitForState(99999);
    }

    /** Ends the MIDlet's repaint thread, so no later test sees its paints. */
    static void stop() {
        if (midlet != null) {
            // destroyApp clears repaintThread, so run leaves its loop after the current sleep.
            midlet.destroyApp(true);
            if (MIDletBridge.getCurrentMIDlet() == midlet) {
                // callSerially runs only after pending repaints are served, so this empty action
                // waits out paints already asked for; it is skipped once the MIDlet has ended.
                onEventThread(() -> { });
            }
        }
    }

    static void key(QuizCanvas2 canvas, int keyCode) {
        onEventThread(() -> canvas.keyPressed(keyCode));
    }

    static void key(QuizCanvas canvas, int keyCode) {
        onEventThread(() -> canvas.keyPressed(keyCode));
    }

    static void keys(QuizCanvas2 canvas, int... keyCodes) {
        for (int keyCode : keyCodes) {
            key(canvas, keyCode);
        }
    }

    /** Runs on the event thread, between two paints, as the phone delivers keys. */
    static void onEventThread(Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        // Any throwable from the action is rethrown on the test thread, so a failed assert inside
        // fails the test.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        midlet.display.callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure.set(t);
            } finally {
                done.countDown();
            }
        });
        try {
            // Ten seconds bounds a stuck event thread.
            if (!done.await(10, TimeUnit.SECONDS)) {
                fail("the event thread did not run the action");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
    }

    static void waitFor(BooleanSupplier condition, String what) {
        // Polls every 20 ms for up to 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitForState(int state) {
        // The state in the message is read once, when waitForState is called, not when it times
        // out.
        waitFor(() -> QuizMachine_N40.state == state, "state " + state + " (state is " + QuizMachine_N40.state + ")");
    }

    /** From the main menu's first entry to the versus screen of level 1, through the team choice. */
    static QuizCanvas startGame() {
        key(midlet.menuCanvas, -5);
        waitForState(20);
        key(midlet.menuCanvas, -5);
        QuizCanvas game = midlet.questionCanvas;
        // screenState 2 makes the repaint thread drive the question canvas.
        waitFor(() -> midlet.menuCanvas.screenState == 2 && game.screen == 98, "the versus screen");
        return game;
    }

    /** From the versus screen through the instructions to the level's first question. */
    static void kickOff(QuizCanvas game) {
        key(game, -5);
        waitFor(() -> game.screen == 100, "the instructions");
        key(game, -5);
        waitFor(() -> game.screen == 0 && game.phase == 0, "the first question");
    }

    /** The key 1-4 that answers the open question right, or a wrong one. */
    static int answerKey(QuizCanvas game, boolean right) {
        // choiceOrder[i] is the answer behind key i + 1 (code 49 + i).
        int answer = game.correctAnswers[game.questionOrder[game.questionIndex]];
        for (int i = 0; i < 4; i++) {
            if ((game.choiceOrder[i] == answer) == right) {
                return 49 + i;
            }
        }
        throw new AssertionError("no such key");
    }

    /** Answers the open question and waits until its outcome is counted. */
    static void answer(QuizCanvas game, boolean right) {
        onEventThread(() -> game.keyPressed(answerKey(game, right)));
        // answerFlag 10 marks the outcome as counted.
        waitFor(() -> game.phase != 0 && game.answerFlag == 10, "the outcome to be counted");
    }

    /** Plays one question round, right answers first, pressing fire after each outcome. */
    static void playRound(QuizCanvas game, int rightAnswers) {
        // A round is ten questions; the first rightAnswers get right answers.
        for (int i = 0; i < 10; i++) {
            answer(game, i < rightAnswers);
            key(game, -5);
        }
    }

    /** From the main menu, a game of one level with rightAnswers (under five) right, to the scorecard. */
    static QuizCanvas playToGameOver(int rightAnswers) {
        QuizCanvas game = startGame();
        kickOff(game);
        playRound(game, rightAnswers);
        waitForState(910);
        return game;
    }
}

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
        QuizMachine_N40 previous = midlet;
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof QuizMachine_N40 && MIDletBridge.getCurrentMIDlet() != previous,
                "the MIDlet to start");
        midlet = (QuizMachine_N40) MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    /** Boots, waits through the loading screen to the intro picture, and selects the main menu. */
    static QuizMachine_N40 bootToMenu() {
        boot();
        waitForState(1);
        key(midlet.menuCanvas, -5);
        waitForState(2);
        return midlet;
    }

    /** Ends the MIDlet's repaint thread, so no later test sees its paints. */
    static void stop() {
        if (midlet != null) {
            midlet.destroyApp(true);
            onEventThread(() -> { });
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
        waitFor(() -> QuizMachine_N40.state == state, "state " + state + " (state is " + QuizMachine_N40.state + ")");
    }
}

/*
 * Starts a small HTTP score server as a separate java process on a free loopback port, boots the
 * MIDlet with a JAD whose Score-Server attribute names it, and checks submitting a score, listing
 * the global table, and the error path when nothing listens. One server serves the whole class, so
 * entries posted by one test remain for later ones. The http helper lets a test seed or read that
 * table directly. The phone stops after each test; the server process is destroyed after all of
 * them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J5 and J18: the Global Scorecard, against the score server stand-in on a free loopback port. */
public class ScorecardTest {
    private static Process server;
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        port = freePort();
        // Runs the single-file source with the JDK's own launcher; its output is discarded.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", "" + port)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls until a TCP connect succeeds, since the process starts asynchronously and the
        // tests must not connect before it binds.
        Phone.waitFor(() -> {
            try (Socket s = new Socket("localhost", port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }, "the score server");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @After
    public void stop() {
        Phone.stop();
    }

    private static int freePort() throws IOException {
        // Port 0 lets the system choose an unused port; the socket is closed before returning, so
        // the number can be handed to the server, or left with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Boots with a JAD whose Score-Server attribute names the port, and goes to the main menu. */
    private static QuizMachine_N40 bootWithServer(int serverPort) throws IOException {
        File jad = File.createTempFile("quiz", ".jad");
        jad.deleteOnExit();
        Files.writeString(jad.toPath(), "MIDlet-1: Quiz Machine,,QuizMachine_N40\nMIDlet-Name: Quiz Machine\n"
                + "MIDlet-Vendor: test\nMIDlet-Version: 1.0\nScore-Server: http://localhost:" + serverPort + "\n");
        Phone.boot("--propertiesjad", jad.getPath());
        return Phone.toMenu();
    }

    /**
     * The body is sent as UTF-8 only when it is not null; reading the response throws IOException
     * on an error status, so a failed request fails the test.
     */
    private static String http(String method, String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String formText(SubmitForm form) {
        // The first item of the submit form holds the server's reply as text.
        return ((StringItem) form.get(0)).getText();
    }

    @Test
    public void yesSubmitsNameScoreAndCountryToTheServer() throws Exception {
        QuizMachine_N40 midlet = bootWithServer(port);
        Phone.playToGameOver(2);
        Phone.key(midlet.menuCanvas, -5);
        // 42 accepts submission, and after the name and country the state is 11.
        Phone.key(midlet.menuCanvas, 42);
        Phone.enterName("Lee");
        Phone.keys(midlet.menuCanvas, -4, -4, -2, -5);
        assertEquals(11, QuizMachine_N40.state);
        Phone.waitFor(() -> midlet.display.getCurrent() == midlet.submitForm, "the submit form");
        // Waits for "rank", which appears in the reply as "Global rank: N".
        Phone.waitFor(() -> formText(midlet.submitForm).contains("rank"), "the server's answer");
        assertTrue(http("GET", "/scores", null).contains("Lee 2 Canada"));

        // Presses Back on the event thread, where the MIDlet's own commands run.
        Phone.onEventThread(() -> midlet.submitForm.commandAction(midlet.submitForm.backCommand, midlet.submitForm));
        Phone.waitForState(9);
        Phone.key(midlet.menuCanvas, -5);
        Phone.waitForState(2);
    }

    @Test
    public void continueListsTheGlobalTable() throws Exception {
        // Seeds the server with an entry through the same POST body the game sends.
        http("POST", "/submit", "Ida\n7\nKenya");
        QuizMachine_N40 midlet = bootWithServer(port);
        // -2 three times and -5 reach state 23; 42 continues to state 12, which fetches the table.
        Phone.keys(midlet.menuCanvas, -2, -2, -2, -5);
        assertEquals(23, QuizMachine_N40.state);
        Phone.key(midlet.menuCanvas, 42);
        assertEquals(12, QuizMachine_N40.state);
        Phone.waitFor(() -> midlet.scoreScreen.text.contains("Ida 7 Kenya"), "the global table");
    }

    @Test
    public void withNoServerTheErrorShowsAndBackReturnsToTheMenu() throws Exception {
        // A fresh free port with no server behind it, so the connection fails.
        QuizMachine_N40 midlet = bootWithServer(freePort());
        Phone.keys(midlet.menuCanvas, -2, -2, -2, -5);
        // 35 declines and returns to state 2; -5 and 42 then reopen the screen and continue.
        Phone.key(midlet.menuCanvas, 35);
        assertEquals(2, QuizMachine_N40.state);
        Phone.keys(midlet.menuCanvas, -5, 42);
        Phone.waitFor(() -> midlet.scoreScreen.text.startsWith("Error"), "the error");
        Phone.onEventThread(() -> midlet.scoreScreen.commandAction(midlet.scoreScreen.backCommand, midlet.scoreScreen));
        Phone.waitForState(10);
        assertSame(midlet.menuCanvas, midlet.display.getCurrent());
        Phone.key(midlet.menuCanvas, -5);
        Phone.waitForState(2);
    }
}

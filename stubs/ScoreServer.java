/*
 * Stand-in for the game's score server, which is not rebuilt here: a plain HTTP server on this
 * machine that keeps the submitted entries in memory. Run it as `java stubs/ScoreServer.java PORT`.
 *   POST /submit  body "name\nscore\ncountry": stores the entry and answers with its rank.
 *   GET  /scores  answers the table, highest score first, one "rank. name score country" a line.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ScoreServer {
    record Entry(String name, int score, String country) {}

    private static final List<Entry> entries = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/submit", ScoreServer::submit);
        server.createContext("/scores", ScoreServer::scores);
        server.start();
        System.out.println("score server on port " + args[0]);
    }

    private static void submit(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            answer(exchange, 405, "POST name, score and country");
            return;
        }
        String[] lines = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n", -1);
        Entry entry;
        try {
            entry = new Entry(lines[0], Integer.parseInt(lines[1].trim()), lines.length > 2 ? lines[2] : "");
        } catch (RuntimeException e) {
            answer(exchange, 400, "bad entry");
            return;
        }
        int rank;
        synchronized (entries) {
            entries.add(entry);
            entries.sort(Comparator.comparingInt(Entry::score).reversed());
            rank = entries.indexOf(entry) + 1;
        }
        answer(exchange, 200, "Score submitted.\n" + entry.name() + " " + entry.score() + "\nGlobal rank: " + rank);
    }

    private static void scores(HttpExchange exchange) throws IOException {
        StringBuilder table = new StringBuilder("Global Scorecard");
        synchronized (entries) {
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                table.append('\n').append(i + 1).append(". ").append(e.name()).append(' ').append(e.score()).append(' ').append(e.country());
            }
        }
        answer(exchange, 200, table.toString());
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}

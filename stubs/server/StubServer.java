// A plain stand-in for the merchant platform's server (payments, sign-in, shops), which can't be had here.
// It decides nothing itself: every answer is read, per request, from a JSON data file that a test writes,
// and every request is logged so the test can check what the app sent. An answer that is a JSON list
// (the notices for /api/Socket/Connect) goes down a connection kept open, one element a line: those
// listed when the app connects, then each one the data file adds to the list while it stays open.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;
    private final Path data;
    private final Path log;
    private volatile boolean stopped;

    private StubServer(HttpsServer server, Path data, Path log) {
        this.server = server;
        this.data = data;
        this.log = log;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: java stubs/server/StubServer.java <port> <data.json> <keystore.jks> <log file>");
            System.exit(2);
        }
        StubServer stub = start(Integer.parseInt(args[0]), Path.of(args[1]), Path.of(args[2]), Path.of(args[3]));
        System.out.println("listening on https://127.0.0.1:" + stub.port());
    }

    /** Starts serving on 127.0.0.1; port 0 means any free port. */
    public static StubServer start(int port, Path data, Path keystore, Path log) throws Exception {
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(keystore)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        StubServer stub = new StubServer(server, data, log);
        server.createContext("/api/", stub::handle);
        server.setExecutor(Executors.newCachedThreadPool()); // a kept-open connection holds a thread of its own
        server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        stopped = true;
        server.stop(0);
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            StringBuilder line = new StringBuilder(exchange.getRequestMethod() + " " + path);
            appendFields(line, exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            appendFields(line, body);
            writeLog(line.toString());

            int status = 200;
            String answer = answerFor(path);
            if (answer.startsWith("{")) {
                Map<String, String> wrapper = members(answer);
                if (wrapper.size() == 2 && wrapper.containsKey("httpStatus") && wrapper.containsKey("body")) {
                    status = Integer.parseInt(wrapper.get("httpStatus"));
                    answer = wrapper.get("body");
                }
            }
            if (answer.startsWith("[")) {
                sendLines(exchange, path);
            } else {
                send(exchange, status, "application/json; charset=utf-8", answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, 500, "text/plain; charset=utf-8", "stub server error: " + e);
            } catch (Exception alreadyAnswered) {
                // the headers went out already; nothing more can be told to the client
            }
        } finally {
            exchange.close();
        }
    }

    /** The data file's value for this path: exact key first, else ignoring case. */
    private String answerFor(String path) throws Exception {
        String json = Files.readString(data, UTF_8);
        Map<String, String> answers;
        try {
            answers = members(json.startsWith("\uFEFF") ? json.substring(1) : json);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("data file " + data + " is not a valid JSON object: " + e.getMessage());
        }
        if (answers.containsKey(path)) {
            return answers.get(path);
        }
        for (Map.Entry<String, String> entry : answers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(path)) {
                return entry.getValue();
            }
        }
        String quoted = path.replace("\\", "\\\\").replace("\"", "\\\"");
        return "{\"status\":\"0\",\"msg\":\"no answer for " + quoted + "\"}";
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws Exception {
        byte[] bytes = text.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** Sends the path's listed elements, each a line, and then each one the data file adds, until the server stops. */
    private void sendLines(HttpExchange exchange, String path) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", "application/x-ndjson; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        int sent = 0;
        while (!stopped) {
            List<String> list;
            try {
                list = elements(answerFor(path));
            } catch (RuntimeException halfWritten) {
                list = new ArrayList<>(); // the file is being written: read it again next time
            }
            for (; sent < list.size(); sent++) {
                exchange.getResponseBody().write((list.get(sent) + "\n").getBytes(UTF_8));
                exchange.getResponseBody().flush();
            }
            Thread.sleep(100);
        }
    }

    /** Appends each key=value of a urlencoded string, tab-separated; tabs and line breaks are escaped. */
    private static void appendFields(StringBuilder line, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String field : encoded.split("&")) {
            int eq = field.indexOf('=');
            String key = eq < 0 ? field : field.substring(0, eq);
            String value = eq < 0 ? "" : field.substring(eq + 1);
            String text = decode(key) + "=" + decode(value);
            line.append('\t').append(text.replace("\t", "\\t").replace("\r", "\\r").replace("\n", "\\n"));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, UTF_8);
        } catch (IllegalArgumentException e) {
            return text; // malformed %-escape: log it as sent
        }
    }

    private synchronized void writeLog(String line) throws Exception {
        System.out.println(line);
        Files.writeString(log, line + "\n", UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    // Minimal JSON: the top-level keys of an object, each with the exact source text of its value.
    // It checks little; malformed input ends in an exception, which the handler answers with a 500.

    static Map<String, String> members(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        int i = space(s, 0);
        expect(s, i, '{');
        i = space(s, i + 1);
        while (s.charAt(i) != '}') {
            expect(s, i, '"');
            int keyEnd = skip(s, i);
            String key = unquote(s.substring(i + 1, keyEnd - 1));
            i = space(s, keyEnd);
            expect(s, i, ':');
            int start = space(s, i + 1);
            int end = skip(s, start);
            out.put(key, s.substring(start, end));
            i = space(s, end);
            if (s.charAt(i) == ',') {
                i = space(s, i + 1);
            }
        }
        return out;
    }

    /** The source text of each element of a JSON list. */
    static List<String> elements(String s) {
        List<String> out = new ArrayList<>();
        int i = space(s, 0);
        expect(s, i, '[');
        for (i = space(s, i + 1); s.charAt(i) != ']'; i = space(s, i)) {
            int end = skip(s, i);
            out.add(s.substring(i, end));
            i = space(s, end);
            if (s.charAt(i) == ',') {
                i++;
            }
        }
        return out;
    }

    /** Index just past the JSON value starting at i. */
    private static int skip(String s, int i) {
        char c = s.charAt(i);
        if (c == '"') {
            for (i++; s.charAt(i) != '"'; i++) {
                if (s.charAt(i) == '\\') {
                    i++;
                }
            }
            return i + 1;
        }
        if (c == '{' || c == '[') {
            int depth = 0;
            do {
                c = s.charAt(i);
                if (c == '"') {
                    i = skip(s, i);
                    continue;
                }
                depth += (c == '{' || c == '[') ? 1 : (c == '}' || c == ']') ? -1 : 0;
                i++;
            } while (depth > 0);
            return i;
        }
        int end = i;
        while (end < s.length() && ",}] \t\r\n".indexOf(s.charAt(end)) < 0) {
            end++;
        }
        if (end == i) {
            throw new IllegalArgumentException("bad JSON at offset " + i);
        }
        return end; // a number, true, false or null
    }

    /** A key's text without its quotes, with backslash escapes undone (enough for paths). */
    private static String unquote(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && text.charAt(i + 1) == 'u') {
                out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 5;
            } else if (c == '\\') {
                out.append(text.charAt(++i));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static int space(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    private static void expect(String s, int i, char c) {
        if (i >= s.length() || s.charAt(i) != c) {
            throw new IllegalArgumentException("bad JSON at offset " + i + ", expected '" + c + "'");
        }
    }
}

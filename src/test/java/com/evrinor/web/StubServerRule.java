package com.evrinor.web;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.Token;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.rules.ExternalResource;

import server.StubServer;

/** Runs the server stand-in with the test's own answers and points the app's domain setting at it. */
public class StubServerRule extends ExternalResource {

    private StubServer server;
    private Path data;
    private Path log;

    @Override
    protected void before() throws Exception {
        AppHost.freshProcess();
        AppHost.installProviders();
        Path dir = Files.createTempDirectory("stub");
        data = dir.resolve("data.json");
        log = dir.resolve("requests.log");
        answer("{}");
        server = StubServer.start(0, data, Paths.get("target/server.jks"), log);
        UserPrefs.saveDomainUrl(WebApplication.getInstance(), "https://127.0.0.1:" + server.port());
    }

    @Override
    protected void after() {
        // The answers still on their way are let in now, not into the next test.
        AppHost.run(0);
        server.stop();
    }

    /** Sets the answers: a JSON object from request path to response body. */
    public void answer(String json) throws Exception {
        Files.write(data, json.getBytes(StandardCharsets.UTF_8));
    }

    /** A successful answer: status "1", no message, the data (JSON; its quotes ' or ", as the caller writes the rest). */
    public static String ok(String data) {
        return "{\"status\":\"1\",\"msg\":\"\",\"data\":" + data + "}";
    }

    /** A refused answer: the status and the message, no data. */
    public static String fail(String status, String msg) {
        return "{\"status\":\"" + status + "\",\"msg\":\"" + msg + "\",\"data\":null}";
    }

    /** The answers for the given "/Controller/Action", body pairs, each path under /api (the last for a path counts). */
    public static String answers(String... pairs) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            json.append(i == 0 ? "" : ",").append("\"/api").append(pairs[i]).append("\":").append(pairs[i + 1]);
        }
        return json.append("}").toString();
    }

    /** The fields of each logged POST to the path, one "key=value" list a request. */
    public List<List<String>> requests(String path) throws Exception {
        List<List<String>> requests = new ArrayList<>();
        if (!Files.exists(log)) {
            return requests;
        }
        for (String line : Files.readAllLines(log, StandardCharsets.UTF_8)) {
            String[] parts = line.split("\t");
            if (parts[0].equals("POST " + path)) {
                List<String> fields = new ArrayList<>();
                for (int i = 1; i < parts.length; i++) {
                    fields.add(parts[i]);
                }
                requests.add(fields);
            }
        }
        return requests;
    }

    /** Waits until the stand-in has had the given number of requests to the path, and for their answers. */
    public void await(String path, int count) throws Exception {
        Assert.assertTrue(AppHost.until(() -> requests(path).size() >= count));
        AppHost.run(300);
    }

    /** The value of a field of the last logged POST to the path, or null. */
    public String field(String path, String key) throws Exception {
        List<List<String>> requests = requests(path);
        return requests.isEmpty() ? null : field(requests.get(requests.size() - 1), key);
    }

    /** The value of a field of the given logged POST (0 first) to the path, or null. */
    public String field(String path, int request, String key) throws Exception {
        return field(requests(path).get(request), key);
    }

    /**
     * The value of a field of the last logged POST to the path, or null. A signed-in request sends
     * its fields encrypted in "data": they are read from there too, decrypted with the saved token.
     * Waits, the app running, up to ten seconds for a first POST to the path.
     */
    public String sent(final String path, String key) throws Exception {
        AppHost.until(() -> !requests(path).isEmpty());
        List<List<String>> requests = requests(path);
        if (requests.isEmpty()) {
            return null;
        }
        List<String> fields = requests.get(requests.size() - 1);
        String plain = field(fields, key);
        String data = field(fields, "data");
        if (plain != null || data == null) {
            return plain;
        }
        Token token = UserPrefs.getToken(WebApplication.getInstance());
        JsonElement value = JsonParser.parseString(WebApplication.getInstance()
                .decryptParam(token.getToken(), token.getUserId(), data)).getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public static String field(List<String> fields, String key) {
        for (String f : fields) {
            if (f.startsWith(key + "=")) {
                return f.substring(key.length() + 1);
            }
        }
        return null;
    }
}

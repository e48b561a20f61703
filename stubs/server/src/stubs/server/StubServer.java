/*
 * Stand-in for the panel's servers (account server "onep" and content server "drupal"), for runs and tests on
 * this machine only. It listens on 127.0.0.1, keeps its data in memory (loaded from the JSON files under
 * stubs/server/data) and does the work itself: login checks the password and locks an account after
 * repeated failures, a finished survey changes its status and the panelist's points, maintenance turns the
 * account server away. See stubs/server/README.md.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class StubServer {
    /** Error codes in the body of an error answer. */
    public static final int WRONG_PASSWORD = 1001;
    public static final int WRONG_EMAIL = 1002;
    public static final int EMAIL_TAKEN = 1003;
    public static final int ACCOUNT_LOCKED = 1004;
    public static final int ACCOUNT_SUSPENDED = 1005;
    public static final int MAINTENANCE = 1006;
    public static final int INVALID_TOKEN = 1007;

    private static final int MAX_FAILED_LOGINS = 5;

    private final JsonObject data;
    private final Map<String, Integer> accessTokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final HttpServer server;

    /** Starts on 127.0.0.1:port (0 picks a free port) with the data in dataDir. */
    public StubServer(int port, Path dataDir) throws IOException {
        data = JsonParser.parseString(Files.readString(dataDir.resolve("data.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts with the data shipped in stubs/server/data. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, Paths.get(System.getProperty("stubs.data", "stubs/server/data")));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Turns maintenance on or off, as the operators would. */
    public synchronized void setMaintenance(boolean on) {
        data.addProperty("maintenance", on);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + s.baseUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        JsonObject body = "POST".equals(ex.getRequestMethod()) ? readBody(ex) : new JsonObject();
        try {
            if (parts[0].equals("onep") && data.get("maintenance").getAsBoolean()) {
                error(ex, 503, MAINTENANCE, "The service is under maintenance");
            } else if (path.equals("/onep/login")) {
                login(ex, body);
            } else if (path.equals("/onep/token-login")) {
                tokenLogin(ex, body);
            } else if (path.equals("/onep/refresh-token")) {
                refreshToken(ex, body);
            } else if (path.equals("/onep/password")) {
                changePassword(ex, body);
            } else if (path.equals("/onep/email")) {
                changeEmail(ex, body);
            } else if (path.equals("/onep/forgot-password") || path.equals("/onep/resend-email")) {
                sendMail(ex, body, path.endsWith("forgot-password"));
            } else if (path.equals("/onep/push-token")) {
                JsonObject r = new JsonObject();
                r.addProperty("registered", authorized(ex) != null);
                send(ex, 200, apiResult(r));
            } else if (path.equals("/onep/survey-status")) {
                surveyStatus(ex, body);
            } else if (parts.length >= 3 && parts[0].equals("onep") && parts[1].equals("panelists")) {
                panelistRoutes(ex, parts);
            } else if (parts.length >= 4 && parts[0].equals("bridge") && parts[1].equals("panelists")) {
                helpUrl(ex, parts, body);
            } else if (path.equals("/drupal/country-by-ip")) {
                JsonObject country = data.getAsJsonObject("country").deepCopy();
                country.addProperty("ip", ex.getRemoteAddress().getAddress().getHostAddress());
                send(ex, 200, rpcResult(country));
            } else if (parts.length == 3 && parts[1].equals("config")) {
                JsonElement config = data.getAsJsonObject("configFiles").get(parts[2]);
                if (config == null) error(ex, 404, 404, "No config file for " + parts[2]);
                else send(ex, 200, config);
            } else if (path.equals("/drupal/system")) {
                JsonObject system = data.getAsJsonObject("system").deepCopy();
                system.add("maintenance", data.get("maintenance"));
                send(ex, 200, system);
            } else if (parts.length == 3 && parts[1].equals("survey-end-messages")) {
                JsonObject messages = data.getAsJsonObject("endMessages");
                send(ex, 200, messages.has(parts[2]) ? messages.get(parts[2]) : messages.get("default"));
            } else {
                error(ex, 404, 404, "No route " + path);
            }
        } catch (RuntimeException e) {
            error(ex, 400, 400, "Bad request: " + e.getMessage());
        }
    }

    private void login(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject params = body.getAsJsonObject("params");
        JsonObject panelist = byEmail(params.get("username").getAsString());
        if (panelist == null) {
            error(ex, 404, WRONG_EMAIL, "No panelist with this e-mail address");
            return;
        }
        if (refused(ex, panelist)) return;
        if (!panelist.get("password").getAsString().equals(params.get("password").getAsString())) {
            int failed = panelist.get("failedLogins").getAsInt() + 1;
            panelist.addProperty("failedLogins", failed);
            if (failed >= MAX_FAILED_LOGINS) {
                panelist.addProperty("status", "locked");
                error(ex, 423, ACCOUNT_LOCKED, "The account is locked");
            } else {
                error(ex, 401, WRONG_PASSWORD, "Wrong password");
            }
            return;
        }
        panelist.addProperty("failedLogins", 0);
        send(ex, 200, rpcResult(loginResult(panelist)));
    }

    private void tokenLogin(HttpExchange ex, JsonObject body) throws IOException {
        String token = body.getAsJsonObject("params").get("token").getAsString();
        for (JsonElement e : panelists()) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("loginToken") && p.get("loginToken").getAsString().equals(token)) {
                if (refused(ex, p)) return;
                p.remove("loginToken");
                if (p.has("pendingEmail")) p.add("emailAddress", p.remove("pendingEmail"));
                send(ex, 200, rpcResult(loginResult(p)));
                return;
            }
        }
        JsonObject error = new JsonObject();
        error.addProperty("code", INVALID_TOKEN);
        error.addProperty("message", "nullPanelistId");
        error.addProperty("data", token);
        JsonObject response = rpcResult(null);
        response.add("error", error);
        send(ex, 200, response);
    }

    private void changePassword(HttpExchange ex, JsonObject body) throws IOException {
        Integer id = authorized(ex);
        JsonObject panelist = id == null ? null : byId(id);
        if (panelist == null) {
            error(ex, 401, INVALID_TOKEN, "Not signed in");
        } else if (!panelist.get("password").getAsString().equals(body.get("currentPassword").getAsString())) {
            error(ex, 401, WRONG_PASSWORD, "Wrong password");
        } else {
            panelist.add("password", body.get("newPassword"));
            send(ex, 200, apiResult(message("Your password has been changed")));
        }
    }

    /** A new address is held until the panelist confirms it with the one-time token mailed to it. */
    private void changeEmail(HttpExchange ex, JsonObject body) throws IOException {
        Integer id = authorized(ex);
        JsonObject panelist = id == null ? null : byId(id);
        String email = body.get("email").getAsString().trim();
        if (panelist == null) {
            error(ex, 401, INVALID_TOKEN, "Not signed in");
        } else if (!panelist.get("password").getAsString().equals(body.get("password").getAsString())) {
            error(ex, 401, WRONG_PASSWORD, "Wrong password");
        } else if (byEmail(email) != null) {
            error(ex, 409, EMAIL_TAKEN, "This e-mail address is taken");
        } else {
            panelist.addProperty("pendingEmail", email);
            panelist.addProperty("loginToken", UUID.randomUUID().toString());
            send(ex, 200, apiResult(message("We sent a confirmation link to " + email)));
        }
    }

    /** A password-reset or verification mail: a new one-time token for a known, open account. */
    private void sendMail(HttpExchange ex, JsonObject body, boolean reset) throws IOException {
        JsonObject panelist = byEmail(body.get("email").getAsString());
        if (panelist == null) {
            error(ex, 404, WRONG_EMAIL, "No panelist with this e-mail address");
            return;
        }
        if (refused(ex, panelist)) return;
        panelist.addProperty(reset ? "resetToken" : "loginToken", UUID.randomUUID().toString());
        send(ex, 200, apiResult(message("We sent an e-mail to " + panelist.get("emailAddress").getAsString())));
    }

    private static JsonObject message(String text) {
        JsonObject m = new JsonObject();
        m.addProperty("message", text);
        return m;
    }

    /** Answers for a locked or suspended account, and says whether it did. */
    private boolean refused(HttpExchange ex, JsonObject panelist) throws IOException {
        String status = panelist.get("status").getAsString();
        if (status.equals("suspended")) error(ex, 403, ACCOUNT_SUSPENDED, "The account is suspended");
        else if (status.equals("locked")) error(ex, 423, ACCOUNT_LOCKED, "The account is locked");
        else return false;
        return true;
    }

    private void refreshToken(HttpExchange ex, JsonObject body) throws IOException {
        Integer id = refreshTokens.remove(body.get("refreshToken").getAsString());
        JsonObject panelist = id == null ? null : byId(id);
        if (panelist == null || !panelist.get("emailAddress").getAsString().equalsIgnoreCase(body.get("email").getAsString())) {
            error(ex, 401, INVALID_TOKEN, "Invalid refresh token");
            return;
        }
        JsonObject token = newToken(panelist);
        JsonObject r = new JsonObject();
        r.add("accessToken", token.get("accessToken"));
        r.add("refreshToken", token.get("refreshToken"));
        send(ex, 200, apiResult(r));
    }

    private void panelistRoutes(HttpExchange ex, String[] parts) throws IOException {
        Integer id = authorized(ex);
        if (id == null || !String.valueOf(id).equals(parts[2])) {
            error(ex, 401, INVALID_TOKEN, "Not signed in as this panelist");
            return;
        }
        JsonObject panelist = byId(id);
        if (parts.length == 3) {
            send(ex, 200, apiResult(publicPanelist(panelist)));
        } else if (parts[3].equals("activities")) {
            JsonObject r = new JsonObject();
            r.add("data", panelist.getAsJsonArray("activities"));
            send(ex, 200, r);
        } else if (parts[3].equals("surveys")) {
            JsonArray open = new JsonArray();
            for (JsonElement s : data.getAsJsonArray("surveys")) {
                if (!panelist.getAsJsonArray("completedSurveys").contains(s.getAsJsonObject().get("project_id"))) open.add(s);
            }
            JsonObject r = new JsonObject();
            r.addProperty("isFirstProfilerCompleted", true);
            r.add("studies", open);
            r.add("profilers", new JsonArray());
            r.addProperty("displaySchema", "list");
            send(ex, 200, apiResult(r));
        } else {
            error(ex, 404, 404, "No route");
        }
    }

    /** A panelist leaves a survey: a finished one is credited once, with its incentive added to their points. */
    private void surveyStatus(HttpExchange ex, JsonObject body) throws IOException {
        int projectId = body.get("projectId").getAsInt();
        JsonObject panelist = byId(body.get("respondentId").getAsInt());
        JsonObject survey = null;
        for (JsonElement s : data.getAsJsonArray("surveys")) {
            if (s.getAsJsonObject().get("project_id").getAsInt() == projectId) survey = s.getAsJsonObject();
        }
        if (panelist == null || survey == null) {
            error(ex, 404, 404, "Unknown respondent or survey");
            return;
        }
        JsonArray completed = panelist.getAsJsonArray("completedSurveys");
        JsonObject incentive = survey.getAsJsonObject("incentive");
        JsonObject respondent = new JsonObject();
        respondent.addProperty("panelist_id", panelist.get("panelistId").getAsInt());
        respondent.addProperty("project_id", projectId);
        respondent.addProperty("loi", survey.get("length_of_interview").getAsInt());
        JsonObject result = new JsonObject();
        if (completed.contains(survey.get("project_id"))) {
            respondent.addProperty("status", "Duplicate");
        } else if (body.get("complete").getAsBoolean()) {
            int amount = incentive.get("amount").getAsInt();
            completed.add(projectId);
            panelist.addProperty("pointsEarned", panelist.get("pointsEarned").getAsInt() + amount);
            JsonObject activity = new JsonObject();
            activity.addProperty("amount", amount);
            activity.addProperty("currency", incentive.get("currency").getAsString());
            activity.addProperty("description", "Survey " + projectId);
            activity.addProperty("id", UUID.randomUUID().toString());
            activity.addProperty("points", String.valueOf(amount));
            activity.addProperty("status", "Complete");
            activity.addProperty("type", "survey");
            panelist.getAsJsonArray("activities").add(activity);
            respondent.addProperty("status", "Complete");
            JsonObject awarded = new JsonObject();
            awarded.addProperty("amount", String.valueOf(amount));
            awarded.addProperty("currency", incentive.get("currency").getAsString());
            result.add("incentivesAwarded", awarded);
        } else {
            respondent.addProperty("status", "Early Screenout");
        }
        result.addProperty("isValidRespondent", true);
        result.add("respondent", respondent);
        send(ex, 200, apiResult(result));
    }

    /** The help-center address signed for this panelist, with the topic and the activity asked about. */
    private void helpUrl(HttpExchange ex, String[] parts, JsonObject activity) throws IOException {
        Integer id = authorized(ex);
        if (id == null || !String.valueOf(id).equals(parts[2])) {
            error(ex, 401, INVALID_TOKEN, "Not signed in as this panelist");
            return;
        }
        StringBuilder url = new StringBuilder(data.get("helpCenter").getAsString())
            .append("?panelist=").append(id).append("&member=").append(byId(id).get("memberId").getAsString());
        if (parts.length == 5) {
            url.append("&topic=").append(parts[4]);
            for (String key : new String[] {"transactionType", "transactionId", "projectId", "activityDate"}) {
                if (activity.has(key)) url.append('&').append(key).append('=').append(activity.get(key).getAsString());
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("zendeskUrl", url.toString());
        send(ex, 200, apiResult(r));
    }

    private JsonObject loginResult(JsonObject panelist) {
        JsonObject r = new JsonObject();
        r.addProperty("ipCheck", false);
        r.addProperty("lsId", UUID.randomUUID().toString());
        r.addProperty("loggedInAcceptLanguage", panelist.getAsJsonObject("panelistDetails").get("acceptLang").getAsString());
        r.add("panelist", publicPanelist(panelist));
        r.add("tokenInfo", newToken(panelist));
        JsonObject nudetect = new JsonObject();
        nudetect.addProperty("score", "0");
        nudetect.addProperty("scoreBand", "low");
        r.add("nudetect", nudetect);
        return r;
    }

    private JsonObject newToken(JsonObject panelist) {
        int id = panelist.get("panelistId").getAsInt();
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, id);
        refreshTokens.put(refresh, id);
        JsonObject t = new JsonObject();
        t.addProperty("accessToken", access);
        t.addProperty("refreshToken", refresh);
        t.addProperty("code", 200);
        t.addProperty("expiresIn", "3600");
        t.addProperty("id", UUID.randomUUID().toString());
        t.addProperty("jti", UUID.randomUUID().toString());
        t.addProperty("organization", "lifepoints");
        t.addProperty("panelistId", id);
        t.addProperty("scope", "panelist");
        t.addProperty("tokenType", "Bearer");
        return t;
    }

    /** The panelist as the app sees it: without the server's own fields. */
    private static JsonObject publicPanelist(JsonObject panelist) {
        JsonObject p = panelist.deepCopy();
        for (String key : new String[] {"password", "failedLogins", "completedSurveys", "activities", "loginToken", "resetToken", "pendingEmail"}) p.remove(key);
        return p;
    }

    private Integer authorized(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        return header == null ? null : accessTokens.get(header.replaceFirst("^Bearer ", ""));
    }

    private JsonArray panelists() {
        return data.getAsJsonArray("panelists");
    }

    private JsonObject byEmail(String email) {
        for (JsonElement e : panelists()) {
            if (e.getAsJsonObject().get("emailAddress").getAsString().equalsIgnoreCase(email.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject byId(int id) {
        for (JsonElement e : panelists()) {
            if (e.getAsJsonObject().get("panelistId").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject rpcResult(JsonElement result) {
        JsonObject r = new JsonObject();
        r.addProperty("jsonrpc", "2.0");
        r.addProperty("id", String.valueOf(System.currentTimeMillis()));
        r.add("result", result);
        return r;
    }

    private static JsonObject apiResult(JsonElement result) {
        JsonObject meta = new JsonObject();
        meta.addProperty("metaId", UUID.randomUUID().toString());
        meta.addProperty("metaDate", java.time.Instant.now().toString());
        meta.addProperty("metaVersion", "1");
        JsonObject r = new JsonObject();
        r.add("data", result);
        r.add("meta", meta);
        return r;
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement e = JsonParser.parseReader(reader);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    private static void error(HttpExchange ex, int httpStatus, int code, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("status", String.valueOf(httpStatus));
        body.addProperty("code", code);
        body.addProperty("message", message);
        send(ex, httpStatus, body);
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

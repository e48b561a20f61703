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
import com.google.gson.JsonPrimitive;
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
    public static final int EMAIL_NOT_CONFIRMED = 1008;
    public static final int CAPTCHA_REQUIRED = 1009;

    private static final int MAX_FAILED_LOGINS = 5;
    private static final java.util.Set<String> WALLETS = java.util.Set.of("PAYPAL", "VENMO");
    /** From this many failed logins on, a login needs a solved captcha in its NuData payload. */
    private static final int CAPTCHA_AFTER_FAILED_LOGINS = 3;

    private final JsonObject data;
    private final Map<String, Integer> accessTokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final HttpServer server;
    private boolean accountServerDown;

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

    /** Links a wallet (PAYPAL, VENMO) to the panelist's rewards account, as the panelist does on the rewards site's link page. */
    public synchronized void linkWallet(String type) {
        data.getAsJsonArray("linkedWallets").add(type);
    }

    /** Turns the blocking of rooted devices on or off, as the operators would. */
    public synchronized void setBlockRootedDevices(boolean on) {
        data.getAsJsonObject("system").addProperty("blockRootedDevices", on);
    }

    /** Switches the panel to another back-end system ("lifepoints" or "jade"), as the operators would. */
    public synchronized void setSystem(String system) {
        data.getAsJsonObject("system").addProperty("system", system);
    }

    /** Takes the account server off the network or brings it back: its calls get no answer, the connection just closes. */
    public synchronized void setAccountServerDown(boolean down) {
        accountServerDown = down;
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
            if (parts[0].equals("onep") && accountServerDown) {
                ex.close();
            } else if (parts[0].equals("onep") && data.get("maintenance").getAsBoolean()) {
                error(ex, 503, MAINTENANCE, "The service is under maintenance");
            } else if (path.equals("/onep/login")) {
                login(ex, body);
            } else if (path.equals("/onep/social-login")) {
                socialLogin(ex, body);
            } else if (path.equals("/onep/reset-password")) {
                resetPassword(ex, body);
            } else if (path.equals("/onep/jade-migration")) {
                JsonObject panelist = byEmail(body.get("email").getAsString());
                JsonObject r = new JsonObject();
                r.addProperty("migrated", panelist != null && panelist.has("jadeMigrated") && panelist.get("jadeMigrated").getAsBoolean());
                send(ex, 200, apiResult(r));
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
            } else if (path.equals("/onep/register")) {
                register(ex, body);
            } else if (path.equals("/onep/why-join")) {
                JsonObject panelist = byId(body.get("panelistId").getAsInt());
                if (panelist == null) error(ex, 404, 404, "Unknown panelist");
                else {
                    panelist.add("whyJoin", body.get("answer"));
                    send(ex, 200, apiResult(message("Thank you")));
                }
            } else if (path.equals("/onep/push-token")) {
                JsonObject r = new JsonObject();
                r.addProperty("registered", authorized(ex) != null);
                send(ex, 200, apiResult(r));
            } else if (path.equals("/onep/survey-status")) {
                surveyStatus(ex, body);
            } else if (parts.length == 4 && parts[0].equals("onep") && parts[1].equals("panelists")
                    && (parts[3].startsWith("unsubscribe") || parts[3].equals("cashout") || parts[3].equals("profile"))) {
                panelistChanges(ex, parts, body);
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
            } else if (parts.length == 3 && parts[1].equals("states")) {
                JsonObject states = data.getAsJsonObject("states");
                send(ex, 200, states.has(parts[2]) ? states.get(parts[2]) : new JsonArray());
            } else if (path.equals("/drupal/system")) {
                JsonObject system = data.getAsJsonObject("system").deepCopy();
                system.add("maintenance", data.get("maintenance"));
                send(ex, 200, system);
            } else if (parts.length == 3 && parts[1].equals("survey-end-messages")) {
                JsonObject messages = data.getAsJsonObject("endMessages");
                send(ex, 200, messages.has(parts[2]) ? messages.get(parts[2]) : messages.get("default"));
            } else if (parts.length == 3 && parts[1].equals("portal-behavior")) {
                dashboardRoutes(ex, parts, body);
            } else if (path.equals("/drupal/survey-config") || path.equals("/drupal/health-score-config")
                    || (parts.length == 3 && parts[1].equals("quick-polls-config"))) {
                dashboardRoutes(ex, parts, body);
            } else if (parts[0].equals("curiosity") || path.equals("/platone/surveytracking/displayed")) {
                dashboardRoutes(ex, parts, body);
            } else if (parts.length == 2 && parts[0].equals("site")) {
                sitePage(ex, parts[1]);
            } else if (path.equals("/" + data.getAsJsonObject("dashboard").get("ssqPath").getAsString())) {
                healthSurvey(ex, body);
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
        if (panelist.get("failedLogins").getAsInt() >= CAPTCHA_AFTER_FAILED_LOGINS && !captchaSolved(params)) {
            error(ex, 403, CAPTCHA_REQUIRED, "captcha-" + panelist.get("panelistId").getAsString());
            return;
        }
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
        if (panelist.get("status").getAsString().equals("unconfirmed")) {
            error(ex, 403, EMAIL_NOT_CONFIRMED, "Please confirm your e-mail address first");
            return;
        }
        send(ex, 200, rpcResult(loginResult(panelist)));
    }

    /** Whether the login's NuData payload (Base64 JSON) records a solved captcha. */
    private static boolean captchaSolved(JsonObject params) {
        JsonElement loqate = params.get("loqateParams");
        if (loqate == null || !loqate.isJsonObject() || !loqate.getAsJsonObject().has("ndPayload")) return false;
        try {
            String json = new String(java.util.Base64.getDecoder().decode(loqate.getAsJsonObject().get("ndPayload").getAsString()), StandardCharsets.UTF_8);
            JsonElement events = JsonParser.parseString(json).getAsJsonObject().get("events");
            if (events == null) return false;
            for (JsonElement e : events.getAsJsonArray()) {
                JsonObject event = e.getAsJsonObject();
                if (event.get("type").getAsString().equals("captcha") && event.get("detail").getAsString().equals("solved")) return true;
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    /** A provider sign-in: the panelist is known by the e-mail of the provider's account. */
    private void socialLogin(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject params = body.getAsJsonObject("params");
        if (params.get("userAccessToken").getAsString().isEmpty()) {
            error(ex, 401, INVALID_TOKEN, "No provider access token");
            return;
        }
        JsonObject panelist = byEmail(params.get("email").getAsString());
        if (panelist == null) {
            error(ex, 404, WRONG_EMAIL, "No panelist with this e-mail address");
        } else if (!refused(ex, panelist)) {
            if (panelist.get("status").getAsString().equals("unconfirmed")) {
                error(ex, 403, EMAIL_NOT_CONFIRMED, "Please confirm your e-mail address first");
            } else {
                send(ex, 200, rpcResult(loginResult(panelist)));
            }
        }
    }

    /** Sets a new password with the one-time token of a reset mail. */
    private void resetPassword(HttpExchange ex, JsonObject body) throws IOException {
        String token = body.get("token").getAsString();
        for (JsonElement e : panelists()) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("resetToken") && p.get("resetToken").getAsString().equals(token)) {
                p.remove("resetToken");
                p.add("password", body.get("password"));
                p.addProperty("failedLogins", 0);
                if (p.get("status").getAsString().equals("locked")) p.addProperty("status", "active");
                send(ex, 200, apiResult(message("Your password has been reset")));
                return;
            }
        }
        error(ex, 401, INVALID_TOKEN, "This reset link is no longer valid");
    }

    private void tokenLogin(HttpExchange ex, JsonObject body) throws IOException {
        String token = body.getAsJsonObject("params").get("token").getAsString();
        for (JsonElement e : panelists()) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("loginToken") && p.get("loginToken").getAsString().equals(token)) {
                if (refused(ex, p)) return;
                p.remove("loginToken");
                if (p.get("status").getAsString().equals("unconfirmed")) p.addProperty("status", "active");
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

    /** A new panelist from the sign-up form, unconfirmed until the token mailed to them is used; a taken e-mail is refused. */
    private void register(HttpExchange ex, JsonObject body) throws IOException {
        String email = body.get("email").getAsString().trim();
        if (byEmail(email) != null) {
            error(ex, 409, EMAIL_TAKEN, "This e-mail address is taken");
            return;
        }
        int id = 1001;
        for (JsonElement e : panelists()) id = Math.max(id, e.getAsJsonObject().get("panelistId").getAsInt() + 1);
        JsonObject country = new JsonObject();
        country.add("country", body.get("countryCode"));
        country.addProperty("language", "en");
        // The panel's accept language, which a login answer carries (the token login after why-join reads it).
        country.addProperty("acceptLang", "en-" + body.get("countryCode").getAsString().toLowerCase(java.util.Locale.ROOT));
        JsonObject region = new JsonObject();
        region.add("region", body.get("state"));
        JsonObject p = new JsonObject();
        p.addProperty("panelistId", id);
        p.addProperty("emailAddress", email);
        for (String key : new String[] {"password", "firstName", "lastName", "gender", "dateOfBirth", "streetAddress", "city", "zip"}) {
            p.add(key, body.get(key));
        }
        p.addProperty("failedLogins", 0);
        p.addProperty("joined", java.time.LocalDate.now().toString());
        p.addProperty("memberId", "M" + id);
        p.addProperty("status", "unconfirmed");
        p.addProperty("pointsEarned", 0);
        p.addProperty("trackingConsent", body.has("trackingConsent") && body.get("trackingConsent").getAsBoolean());
        p.add("panelistDetails", country);
        p.add("panelistAttributes", region);
        p.addProperty("loginToken", UUID.randomUUID().toString());
        p.add("completedSurveys", new JsonArray());
        p.add("activities", new JsonArray());
        panelists().add(p);
        JsonObject r = new JsonObject();
        r.addProperty("panelistId", id);
        r.add("token", p.get("loginToken"));
        r.addProperty("email", email);
        send(ex, 200, apiResult(r));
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

    /** Redeems points for a reward option: its price (the data's cashoutPoints) leaves the balance, if it covers it. */
    private void cashOut(HttpExchange ex, JsonObject panelist, JsonObject body) throws IOException {
        int price = data.get("cashoutPoints").getAsInt();
        int points = panelist.get("pointsEarned").getAsInt();
        if (points < price) {
            error(ex, 409, 409, "Not enough points");
            return;
        }
        panelist.addProperty("pointsEarned", points - price);
        JsonObject activity = new JsonObject();
        activity.addProperty("id", "r-" + UUID.randomUUID());
        activity.addProperty("description", "Redeemed " + body.get("optionId").getAsString());
        activity.addProperty("points", String.valueOf(-price));
        activity.addProperty("type", "tt_pay");
        activity.addProperty("date", java.time.LocalDateTime.now().withNano(0).toString());
        panelist.getAsJsonArray("activities").add(activity);
        send(ex, 200, apiResult(message("Your reward is on its way")));
    }

    /**
     * The signed-in panelist's own changes: their edited profile, a cash-out, the end of their membership
     * (unsubscribe) or the reasons they gave for it (unsubscribe-report).
     */
    private void panelistChanges(HttpExchange ex, String[] parts, JsonObject body) throws IOException {
        Integer id = authorized(ex);
        if (id == null || !String.valueOf(id).equals(parts[2])) {
            error(ex, 401, INVALID_TOKEN, "Not signed in as this panelist");
        } else if (parts[3].equals("profile")) {
            JsonObject panelist = byId(id);
            if (!body.has("lastName") || body.get("lastName").getAsString().trim().isEmpty()) {
                error(ex, 400, 400, "A last name is required");
                return;
            }
            panelist.add("lastName", body.get("lastName"));
            panelist.add("gender", body.get("gender"));
            panelist.add("streetAddress", body.get("address1"));
            JsonObject details = panelist.getAsJsonObject("panelistDetails");
            for (String key : new String[] {"address1", "address2", "city", "postalCode", "state"}) details.add(key, body.get(key));
            send(ex, 200, apiResult(publicPanelist(panelist)));
        } else if (parts[3].equals("cashout")) {
            cashOut(ex, byId(id), body);
        } else if (parts[3].equals("unsubscribe")) {
            byId(id).addProperty("status", "unsubscribed");
            send(ex, 200, apiResult(message("Your membership has been cancelled")));
        } else {
            byId(id).add("unsubscribeReport", body.get("unsubscribeAnswers"));
            send(ex, 200, apiResult(message("Thank you")));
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
            String limit = query(ex, "limit");
            if (limit == null) {
                r.add("data", panelist.getAsJsonArray("activities"));
            } else {
                // A page of the history, newest first: entries offset .. offset + limit - 1, and the count of all.
                JsonArray all = panelist.getAsJsonArray("activities");
                JsonArray page = new JsonArray();
                int offset = Integer.parseInt(query(ex, "offset"));
                for (int i = offset; i < Math.min(all.size(), offset + Integer.parseInt(limit)); i++) page.add(all.get(all.size() - 1 - i));
                r.add("data", page);
                r.addProperty("total", all.size());
            }
            send(ex, 200, r);
        } else if (parts[3].equals("redemption-types")) {
            send(ex, 200, apiResult(data.get("redemptionMethods")));
        } else if (parts[3].equals("statistics")) {
            JsonObject stats = new JsonObject();
            stats.addProperty("panelistId", String.valueOf(id));
            stats.addProperty("surveysCompleted", panelist.getAsJsonArray("completedSurveys").size());
            stats.addProperty("surveysTaken", panelist.getAsJsonArray("completedSurveys").size());
            stats.addProperty("firstProfilersTaken", 0);
            JsonObject r = new JsonObject();
            r.add("data", stats);
            send(ex, 200, r);
        } else if (parts.length == 5 && parts[3].equals("redeem")) {
            JsonObject r = new JsonObject();
            String site = data.getAsJsonObject("dashboard").get("rewardsSite").getAsString();
            if (parts[4].equals("perks")) r.addProperty("url", site + "/perks?panelist=" + id);
            else r.addProperty("redirectLink", site.replaceFirst("^https?://", "") + "/merit?panelist=" + id);
            send(ex, 200, apiResult(r));
        } else if (parts[3].equals("redemption-options")) {
            String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
            java.util.regex.Matcher type = java.util.regex.Pattern.compile("(?:^|&)type=([A-Z_]+)").matcher(query);
            JsonObject options = data.getAsJsonObject("redemptionOptions");
            // A wallet's options are offered once the panelist has linked it.
            boolean offered = type.find() && options.has(type.group(1))
                    && (!WALLETS.contains(type.group(1)) || data.getAsJsonArray("linkedWallets").contains(new JsonPrimitive(type.group(1))));
            send(ex, 200, apiResult(offered ? options.get(type.group(1)) : new JsonArray()));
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

    /**
     * The dashboard's services: what a ps reason lets a panelist do, the survey-list settings, the
     * health-survey questions, the quick polls (config, question ids, questions, answers kept per
     * question) and the survey-tracking records.
     */
    private void dashboardRoutes(HttpExchange ex, String[] parts, JsonObject body) throws IOException {
        JsonObject dashboard = data.getAsJsonObject("dashboard");
        String path = String.join("/", parts);
        if (parts[1].equals("portal-behavior")) {
            JsonObject behaviors = dashboard.getAsJsonObject("portalBehaviors");
            JsonObject attributes = new JsonObject();
            attributes.add("portal_behavior", behaviors.has(parts[2]) ? behaviors.get(parts[2]) : behaviors.get("default"));
            JsonObject item = new JsonObject();
            item.addProperty("id", parts[2]);
            item.addProperty("type", "portal_behavior");
            item.add("attributes", attributes);
            JsonArray list = new JsonArray();
            // A reason whose entry is null has no behavior on the portal: the list is empty.
            if (!attributes.get("portal_behavior").isJsonNull()) list.add(item);
            JsonObject r = new JsonObject();
            r.add("data", list);
            send(ex, 200, r);
        } else if (path.equals("drupal/survey-config")) {
            send(ex, 200, dashboard.get("surveyConfig"));
        } else if (path.equals("drupal/health-score-config")) {
            send(ex, 200, dashboard.get("healthScoreConfig"));
        } else if (parts[1].equals("quick-polls-config")) {
            JsonObject r = new JsonObject();
            r.addProperty("id", parts[2]);
            r.addProperty("jsonrpc", "2.0");
            r.add("result", dashboard.get("quickPollsConfig"));
            send(ex, 200, r);
        } else if (path.equals("curiosity/question-ids")) {
            JsonArray ids = new JsonArray();
            for (String id : dashboard.getAsJsonObject("quickPolls").keySet()) ids.add(id);
            JsonObject r = new JsonObject();
            r.add("ir_question_ids", ids);
            send(ex, 200, r);
        } else if (parts.length >= 3 && parts[1].equals("questions") && dashboard.getAsJsonObject("quickPolls").has(parts[2])) {
            JsonObject poll = dashboard.getAsJsonObject("quickPolls").getAsJsonObject(parts[2]);
            if (parts.length == 3) {
                send(ex, 200, poll);
            } else {
                if (!poll.has("answersGiven")) poll.add("answersGiven", new JsonArray());
                poll.getAsJsonArray("answersGiven").add(body);
                JsonObject r = new JsonObject();
                r.addProperty("saved", true);
                send(ex, 200, r);
            }
        } else if (path.equals("platone/surveytracking/displayed")) {
            send(ex, 200, message("tracked"));
        } else {
            error(ex, 404, 404, "No route /" + path);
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
            activity.addProperty("type", "tt_pfs");
            activity.addProperty("customSurveyId", String.valueOf(projectId));
            activity.addProperty("date", java.time.LocalDateTime.now().withNano(0).toString());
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

    /**
     * The health survey's service at the path the app sends, taken as it comes: an offer (it has ssqOfferDtm)
     * is kept under its tracking id, answers join the offer with theirs; no tracking id, or no such offer, is refused.
     */
    private void healthSurvey(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject dashboard = data.getAsJsonObject("dashboard");
        if (!dashboard.has("ssqOffers")) dashboard.add("ssqOffers", new JsonObject());
        JsonObject offers = dashboard.getAsJsonObject("ssqOffers");
        String trackingId = body.has("trackingID") ? body.get("trackingID").getAsString() : "";
        if (trackingId.isEmpty()) {
            error(ex, 400, 400, "No tracking id");
        } else if (body.has("ssqOfferDtm")) {
            offers.add(trackingId, body);
            send(ex, 200, message("saved"));
        } else if (offers.has(trackingId)) {
            offers.getAsJsonObject(trackingId).add("response", body);
            send(ex, 200, message("saved"));
        } else {
            error(ex, 404, 404, "No offer with tracking id " + trackingId);
        }
    }

    /** The help-center address signed for this panelist, with the topic and the activity asked about. */
    private void helpUrl(HttpExchange ex, String[] parts, JsonObject activity) throws IOException {
        Integer id = authorized(ex);
        if (id == null || !String.valueOf(id).equals(parts[2])) {
            error(ex, 401, INVALID_TOKEN, "Not signed in as this panelist");
            return;
        }
        StringBuilder url = new StringBuilder(data.get("helpCenter").getAsString());
        String member = byId(id).get("memberId").getAsString();
        if (parts.length == 5) {
            // An activity's help page carries its values in the path: the app adds its own query ("?device=app").
            url.append("/panelist/").append(id).append("/member/").append(member).append("/topic/").append(parts[4]);
            for (String key : new String[] {"transactionType", "transactionId", "projectId", "activityDate"}) {
                if (activity.has(key)) url.append('/').append(key).append('/').append(activity.get(key).getAsString());
            }
        } else {
            url.append("?panelist=").append(id).append("&member=").append(member);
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

    /** A page of the panel site (community, help, privacy and terms pages, the dashboard), as HTML. */
    private void sitePage(HttpExchange ex, String name) throws IOException {
        JsonObject pages = data.getAsJsonObject("sitePages");
        if (!pages.has(name)) {
            error(ex, 404, 404, "No page " + name);
            return;
        }
        JsonObject page = pages.getAsJsonObject(name);
        byte[] bytes = ("<html><head><title>" + page.get("title").getAsString() + "</title></head><body><h1>"
            + page.get("title").getAsString() + "</h1><p>" + page.get("text").getAsString() + "</p></body></html>")
            .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The value of the request's query parameter [name], or null. */
    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getQuery();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(q == null ? "" : q);
        return m.find() ? m.group(1) : null;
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

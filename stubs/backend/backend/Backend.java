/*
 * Stands in for the app's REST backend, which is outside this project and can't be had: a small
 * loopback HTTP server that does the real work from the requests (accounts by phone with OTP,
 * device tokens, cars, addresses, bookings and their steps, quotations, job cards, payments,
 * ratings, credits), seeded from stubs/backend/catalogue.json. The OTP a phone would get by SMS is
 * written to the log. The garage's side (another app) is the plain call garage(bookingId).
 * Beside the API it serves the catalogue's pictures (one placeholder PNG) and articles (/blog/<slug>).
 *
 * Every reply is HTTP 200 with {"response":{"status":bool,"message":".."},"data":{..}}; errors
 * answer status false with a message (Volley turns non-2xx replies into errors that only toast).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    static final String PREFIX = "/api/v1/";
    private static HttpServer server;
    private static String root, baseUrl;
    private static final List<String> LOG = new ArrayList<>();
    static State state;

    /** One handler per endpoint path (the part after /api/v1/). */
    interface Endpoint {
        Object call(Req r) throws Exception;
    }

    private static final Map<String, Endpoint> ROUTES = new HashMap<>();

    static {
        ROUTES.put("customer/master", Accounts::master);
        ROUTES.put("visitor/register", Accounts::registerDevice);
        ROUTES.put("user/login-check", Accounts::loginCheck);
        ROUTES.put("user/register-check", Accounts::registerCheck);
        ROUTES.put("user/login-validate", Accounts::loginValidate);
        ROUTES.put("user/register-validate", Accounts::registerValidate);
        ROUTES.put("user/update-number", Accounts::updateNumber);
        ROUTES.put("user/update-number/validate", Accounts::numberValidate);
        ROUTES.put("user/update-name", Accounts::updateName);
        ROUTES.put("user/update-email", Accounts::updateEmail);
        ROUTES.put("user/logout", Accounts::logout);
        ROUTES.put("user/account", Accounts::account);
        ROUTES.put("user/referral", Accounts::referral);
        ROUTES.put("user/credit/log", Accounts::creditLog);
        ROUTES.put("model/search", Accounts::searchModel);
        ROUTES.put("car/add", Accounts::addCar);
        ROUTES.put("car/delete", Accounts::deleteCar);
        ROUTES.put("address/all", Accounts::addressAll);
        ROUTES.put("address/new", Accounts::addressNew);
        ROUTES.put("address/update", Accounts::addressUpdate);
        ROUTES.put("address/delete", Accounts::addressDelete);
        ROUTES.put("blog/list", Accounts::blogList);
        ROUTES.put("tnc", r -> Accounts.page("tnc", "Terms and conditions"));
        ROUTES.put("about-us", r -> Accounts.page("about_us", "About us"));
        ROUTES.put("chat", Accounts::chat);
        ROUTES.put("contact", Bookings::contact);
        ROUTES.put("service/list", Bookings::serviceList);
        ROUTES.put("service/detail", Bookings::serviceDetail);
        ROUTES.put("service/other-category", Bookings::otherCategory);
        ROUTES.put("service/convertLeadFromOtherCategory", Bookings::convertLead);
        ROUTES.put("service/check-coupon", Bookings::checkCoupon);
        ROUTES.put("booking/confirm", Bookings::confirm);
        ROUTES.put("booking/payment/add-payment", Bookings::addPayment);
        ROUTES.put("booking/ongoing", Bookings::ongoing);
        ROUTES.put("booking/history", Bookings::history);
        ROUTES.put("booking/previous", Bookings::previous);
        ROUTES.put("booking/detail", Bookings::detail);
        ROUTES.put("booking/job-card", Bookings::jobCard);
        ROUTES.put("booking/help", Bookings::help);
        ROUTES.put("booking/reschedule", Bookings::reschedule);
        ROUTES.put("booking/change-pickup", r -> Bookings.changeAddress(r, true));
        ROUTES.put("booking/change-drop", r -> Bookings.changeAddress(r, false));
        ROUTES.put("booking/cancel", Bookings::cancel);
        ROUTES.put("booking/rating-form", Bookings::ratingForm);
        ROUTES.put("booking/rate", Bookings::rate);
        ROUTES.put("quotation/show", Bookings::quotationShow);
        ROUTES.put("quotation/update", Bookings::quotationUpdate);
    }

    /**
     * Starts the server on 127.0.0.1 (a free port) once per JVM, seeds the state on the first
     * start, sets the system property zennevel.api and returns the base URL.
     */
    public static synchronized String start() {
        if (server == null) {
            // Without it each reply waits on a delayed ACK (~40 ms): headers and body go out apart.
            System.setProperty("sun.net.httpserver.nodelay", "true");
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException("backend: cannot open a port", e);
            }
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread so that the server's dispatcher thread is a daemon too
            // and never keeps a finished JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            root = "http://127.0.0.1:" + server.getAddress().getPort();
            baseUrl = root + "/api/v1";
            reset();
            log("backend listening on " + baseUrl);
        }
        System.setProperty("zennevel.api", baseUrl);
        return baseUrl;
    }

    /** The server's own address, which the catalogue's picture and article addresses build on. */
    static String root() {
        return root;
    }

    /** Back to the seeded catalogue: no devices, users, cars, bookings; the log is emptied. */
    public static synchronized void reset() {
        Catalogue.load();
        state = new State();
        synchronized (LOG) {
            LOG.clear();
        }
    }

    /** The versions customer/master compares the app's version against (until the next reset). */
    public static synchronized void setVersions(int minimum, int latest) {
        Catalogue.minimumVersion = minimum;
        Catalogue.latestVersion = latest;
    }

    public static List<String> log() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    /** The last OTP "sent by SMS" to the phone, read back from the log; null if none. */
    public static String lastOtp(String phone) {
        Pattern p = Pattern.compile("SMS to " + Pattern.quote(phone) + ": OTP (\\d+)");
        List<String> lines = log();
        for (int i = lines.size() - 1; i >= 0; i--) {
            Matcher m = p.matcher(lines.get(i));
            if (m.find()) return m.group(1);
        }
        return null;
    }

    /**
     * The garage's side: moves the booking one step along, as the garage's own app would.
     * 1 confirmed -> 2 car picked up;
     * 2 picked up -> 7 quotation raised, its labour and part lines taken from the service's "quote"
     *   components in the catalogue (a service with none goes straight to 3, in service);
     * 7 quotation raised -> refused until the customer answers it (quotation/update moves it to 3);
     * 3 in service -> 8 work done, job card filled (the service's components plus the approved lines);
     * 8 job card filled -> 4 delivered and completed.
     * Completed (4) and cancelled (5) bookings refuse. Returns what was done.
     */
    public static synchronized String garage(String bookingId) {
        return Bookings.garage(bookingId);
    }

    static void log(String line) {
        synchronized (LOG) {
            LOG.add(line);
        }
        System.out.println("[backend] " + line);
    }

    /** A refused request: answered with status false and this message. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    /** A handler's answer: a message and the data (JSONObject or JSONArray). */
    static class Reply {
        final String message;
        final Object data;

        Reply(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    /** A JSON object from key, value pairs. */
    static JSONObject obj(Object... pairs) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1]);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static Reply ok(String message, Object data) {
        return new Reply(message, data == null ? new JSONObject() : data);
    }

    /** The request: JSON body (empty for GET) and query parameters. */
    static class Req {
        final JSONObject body;
        final Map<String, String> query;

        Req(JSONObject body, Map<String, String> query) {
            this.body = body;
            this.query = query;
        }

        String str(String key) {
            Object v = body.opt(key);
            return v == null || v == JSONObject.NULL ? "" : String.valueOf(v).trim();
        }

        String need(String key) {
            String v = str(key);
            if (v.isEmpty()) throw new Fail("Missing field: " + key);
            return v;
        }

        int queryInt(String key, int fallback) {
            try {
                return Integer.parseInt(query.get(key));
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    private static void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getRawPath();
        if (path.startsWith("/images/")) {
            send(ex, 200, "image/png", Catalogue.picture);
            return;
        }
        if (path.startsWith("/blog/")) {
            String page = article(path.substring("/blog/".length()));
            send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                    (page == null ? "No such article" : page).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
        if (name.endsWith("/")) name = name.substring(0, name.length() - 1);
        JSONObject reply;
        try {
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String text = read(ex.getRequestBody()).trim();
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            reply = answer(ex.getRequestMethod(), name, new Req(body, query));
        } catch (Exception e) {
            reply = envelope(false, "Bad request: " + e.getMessage(), new JSONObject());
            log(ex.getRequestMethod() + " /" + name + " -> false: bad request " + e);
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized String article(String slug) {
        try {
            return Accounts.article(slug);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) {
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (java.io.IOException e) {
            log("backend: reply not sent: " + e);
        } finally {
            ex.close();
        }
    }

    private static synchronized JSONObject answer(String method, String name, Req req) throws Exception {
        Endpoint endpoint = ROUTES.get(name);
        JSONObject reply;
        if (endpoint == null) {
            reply = envelope(false, "Unknown endpoint: " + name, new JSONObject());
        } else {
            try {
                Reply r = (Reply) endpoint.call(req);
                reply = envelope(true, r.message, r.data);
            } catch (Fail f) {
                reply = envelope(false, f.getMessage(), new JSONObject());
            }
        }
        JSONObject response = reply.getJSONObject("response");
        log(method + " /" + name + " -> " + response.getBoolean("status") + ": " + response.getString("message"));
        return reply;
    }

    static JSONObject envelope(boolean status, String message, Object data) {
        JSONObject response = new JSONObject();
        JSONObject reply = new JSONObject();
        try {
            response.put("status", status);
            response.put("message", message == null ? "" : message);
            reply.put("response", response);
            reply.put("data", data);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toString("UTF-8");
    }

    /** Runs the backend on its own: prints the base URL and serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }
}

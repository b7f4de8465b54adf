/*
 * A small stand-in for the app's backend server (the web API behind https://service.example and
 * the picture hosts), for local runs and tests. It answers the calls the app makes (ApiService and
 * the *ApiHelper classes) from state kept in memory: users, passwords, tokens, SMS codes, topics,
 * pictures and requests, seeded from the text files in stubs/server/data. Nothing is written back.
 * "SMS" codes are printed on the console stream as "SMS to <phone>: <code>".
 *
 * JDK only, one file. Run from the repository root:
 *     java stubs/server/stubserver/StubServer.java <port> [data dir]
 * and start the app with -Dgalriren.server=http://127.0.0.1:<port>.
 *
 * It is a minimal HTTP/1.1 server on a ServerSocket (one thread per connection, every reply closes
 * the connection) because the app reads an upload's stored path from the reply's second header,
 * and this keeps the header order fixed: Content-Type, then Location, Content-Length, Connection.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    /**
     * Columns of the data files and of the JSON records: "name:i" is an int, "name:b" a boolean,
     * a bare name a string (an empty cell is null). Records keep this order when written as JSON.
     */
    static final String USER = "id typeCustomer name userName email password phoneNumber isPhoneNumberConfirmed:b isVip:b ostanId:i";
    static final String USER_JSON = "id typeCustomer name userName email isPhoneNumberConfirmed phoneNumber isVip ostanId";
    static final String TOPIC = "id:i title eventsName content topicGroupTitle city month:i description phone website picture picture2 picture3 insertDateTime pageName price provinceId:i keywords";
    /** Topic field = form field of AddTopic (TopicApiHelper.addTopic). */
    static final String TOPIC_FORM = "title=Title eventsName=EventsName content=Content topicGroupTitle=TopicGroupTitle city=City month=MonthAds description=MetaDescription phone=Phone website=Website picture=Picture picture2=Picture2 picture3=Picture3 pageName=PageName price=Price provinceId=OstanId keywords=MetaKeywords";
    static final String REQUEST = "owner id:i name ostanId:i cityId:i phone summary enable:b";
    static final String REQUEST_JSON = "id name ostanId cityId phone summary enable";
    /** Request field = form field of AddRequest (RequestApiHelper.sendRequest). */
    static final String REQUEST_FORM = "name=Name ostanId=OstanId cityId=CityId phone=PhoneNumber summary=Summary";
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    static final String DENIED = "Authorization has been denied for this request.";

    private final PrintStream console;
    private final SecureRandom random = new SecureRandom();
    private ServerSocket socket;
    private List<Map<String, Object>> users, provinces, cities, topics, pages, requests;
    private final Map<String, byte[]> pictures = new HashMap<>();
    /** access token -> user id; user id -> last phone code, last reset code, reset token. */
    private final Map<String, String> tokens = new HashMap<>(), phoneCodes = new HashMap<>(),
            resetCodes = new HashMap<>(), resetTokens = new HashMap<>();
    private int uploads;

    private StubServer(PrintStream console) {
        this.console = console;
    }

    /** Binds 127.0.0.1:port (0 = any free port), loads the seed data and starts serving. */
    public static StubServer start(int port, Path dataDir, PrintStream console) {
        StubServer server = new StubServer(console);
        try {
            server.load(dataDir);
            server.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Thread acceptor = new Thread(server::acceptLoop, "stub-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** args[0] = port, args[1] = data dir (default stubs/server/data, or data when run from stubs/server). */
    public static void main(String[] args) throws InterruptedException {
        if (args.length == 0) {
            System.err.println("usage: java stubs/server/stubserver/StubServer.java <port> [data dir]");
            System.exit(2);
        }
        Path data = args.length > 1 ? Path.of(args[1]) : Path.of("stubs/server/data");
        if (args.length < 2 && !Files.isDirectory(data)) data = Path.of("data");
        StubServer server = start(Integer.parseInt(args[0]), data, System.out);
        System.out.println("Stub server on http://127.0.0.1:" + server.port() + " with data from " + data.toAbsolutePath());
        Thread.currentThread().join();
    }

    // region Seed data

    private void load(Path dir) throws IOException {
        users = read(dir, "users.tsv", USER);
        provinces = read(dir, "provinces.tsv", "id:i name");
        cities = read(dir, "cities.tsv", "id:i name ostanId:i");
        topics = read(dir, "topics.tsv", TOPIC);
        pages = read(dir, "pages.tsv", "id:i pageTitle pageSummary imagePath");
        requests = read(dir, "requests.tsv", REQUEST);
        try (var files = Files.list(dir)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (file.getFileName().toString().matches(".*\\.(png|jpe?g|gif|webp)"))
                    pictures.put("/media/" + file.getFileName(), Files.readAllBytes(file));
            }
        }
    }

    /** Reads a tab-separated file; lines starting with '#' and blank lines are skipped. */
    static List<Map<String, Object>> read(Path dir, String file, String columns) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        String[] cols = columns.split(" ");
        for (String line : Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] cells = line.split("\t", -1);
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < cols.length; i++)
                row.put(name(cols[i]), value(cols[i], i < cells.length ? cells[i] : ""));
            rows.add(row);
        }
        return rows;
    }

    static String name(String column) {
        return column.split(":")[0];
    }

    /** Converts text to the column's type; a bad number is a 400 reply. */
    static Object value(String column, String text) {
        if (column.endsWith(":b")) return Boolean.parseBoolean(text);
        if (column.endsWith(":i")) return toInt(text, name(column));
        return text == null || text.isEmpty() ? null : text;
    }

    static int toInt(String text, String field) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            throw bad("The value '" + text + "' is not valid for " + field + ".");
        }
    }

    // endregion

    // region HTTP

    /** A reply. location is set only for uploads and then goes out as the second header. */
    record Reply(int status, String type, byte[] body, String location) {
        static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), null);
        }
    }

    /** Thrown by a handler to answer with an error status and JSON body. */
    static class Fail extends RuntimeException {
        final int status;
        final String json;

        Fail(int status, String json) {
            super(json);
            this.status = status;
            this.json = json;
        }
    }

    static Fail bad(String message) {
        return new Fail(400, json(obj("message", message)));
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread worker = new Thread(() -> serve(client), "stub-client");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return; // closed by stop()
            }
        }
    }

    private void serve(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect")))
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Reply reply;
            try {
                // A request that names any Transfer-Encoding is answered with 411, so a chunked
                // body is never read; HTTP/1.1 servers must accept chunked bodies. A client of
                // this server has to send Content-Length, and a request without either header is
                // read as having an empty body.
                if (headers.containsKey("transfer-encoding")) throw new Fail(411, json(obj("message", "Content-Length required.")));
                byte[] body = in.readNBytes(toInt(headers.getOrDefault("content-length", "0"), "Content-Length"));
                reply = handle(parts[0], parts.length > 1 ? parts[1] : "/", headers, body);
            } catch (Fail f) {
                reply = Reply.json(f.status, f.json);
            } catch (RuntimeException e) {
                reply = Reply.json(500, json(obj("message", e.toString())));
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 " + reply.status() + " " + reason(reply.status()) + "\r\n");
            head.append("Content-Type: ").append(reply.type()).append("\r\n");
            if (reply.location() != null) head.append("Location: ").append(reply.location()).append("\r\n");
            head.append("Content-Length: ").append(reply.body().length).append("\r\nConnection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body());
            out.flush();
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** One header line without its CR LF; null at the end of the stream. */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') line.write(b);
        if (b == -1 && line.size() == 0) return null;
        String text = line.toString(StandardCharsets.ISO_8859_1);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            case 411: return "Length Required";
            default: return "Internal Server Error";
        }
    }

    /** Parses "a=1&b=2" (form body or query); names are matched ignoring case, as ASP.NET does. */
    static Map<String, String> form(String text) {
        Map<String, String> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), val = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(val, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw bad("Malformed form data.");
            }
        }
        return fields;
    }

    // endregion

    // region Calls

    synchronized Reply handle(String method, String target, Map<String, String> headers, byte[] body) {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> query = form(q < 0 ? "" : target.substring(q + 1));
        boolean multipart = headers.getOrDefault("content-type", "").startsWith("multipart/");
        Map<String, String> f = form(multipart ? "" : new String(body, StandardCharsets.UTF_8));
        if (method.equals("GET") && pictures.containsKey(path)) {
            String ext = path.substring(path.lastIndexOf('.') + 1);
            return new Reply(200, "image/" + (ext.equals("jpg") ? "jpeg" : ext), pictures.get(path), null);
        }
        String route = path.toLowerCase(Locale.ROOT).replaceAll("^/*", "/").replaceAll("/+$", "");
        switch (method + " " + route) {
            case "POST /oauth/token": return token(f);
            case "POST /api/account/register": return register(f);
            case "GET /api/account/getuserinfo": return ok(pick(auth(headers), USER_JSON));
            case "POST /api/account/sendverificationcode": return sendVerificationCode(auth(headers), f.get(""));
            case "POST /api/account/verifycode": return verifyCode(auth(headers), f.get(""));
            case "POST /api/account/forgotpassword": return forgotPassword(f.get(""));
            case "POST /api/account/verifyresetpasswordcode": return verifyResetPasswordCode(f);
            case "POST /api/account/resetpassword": return resetPassword(f);
            case "GET /api/cityapi/getprovinces": return ok(provinces);
            case "GET /api/cityapi/getcities": return ok(cities);
            case "GET /api/topicapi/gettopics": return ok(page(newestFirst(), query));
            case "POST /api/topicapi/addtopic": auth(headers); return addTopic(f);
            case "POST /api/topicapi/mediaupload": auth(headers); return upload(headers.getOrDefault("content-type", ""), body);
            case "GET /api/pageapi/getpages": return ok(page(pages, query));
            case "GET /api/requestapi/getrequests": return getRequests(auth(headers));
            case "POST /api/requestapi/addrequest": return addRequest(auth(headers), f);
            default: throw new Fail(404, json(obj("message", "No HTTP resource was found that matches the request URI '" + target + "'.")));
        }
    }

    /** The user of the "bearer <token>" Authorization header; 401 without a known token. */
    private Map<String, Object> auth(Map<String, String> headers) {
        String[] value = headers.getOrDefault("authorization", "").trim().split("\\s+", 2);
        Map<String, Object> user = value.length == 2 && value[0].equalsIgnoreCase("bearer") ? find(users, "id", tokens.get(value[1].trim())) : null;
        if (user == null) throw new Fail(401, json(obj("message", DENIED)));
        return user;
    }

    private Reply token(Map<String, String> f) {
        if (!"password".equals(f.get("grant_type"))) throw new Fail(400, json(obj("error", "unsupported_grant_type")));
        Map<String, Object> user = userByEmail(f.get("username"));
        if (user == null || f.get("password") == null || !f.get("password").equals(user.get("password")))
            throw new Fail(400, json(obj("error", "invalid_grant", "error_description", "نام کاربری یا کلمه عبور اشتباه است.")));
        String token = randomToken();
        tokens.put(token, (String) user.get("id"));
        // The expires_in value is fixed and nothing here checks it. In OAuth 2.0 it gives the
        // token's lifetime in seconds, but a token put in the tokens map stays valid until the
        // process stops.
        return ok(obj("access_token", token, "token_type", "bearer", "expires_in", 1209599));
    }

    private Reply register(Map<String, String> f) {
        String email = f.get("email"), password = f.get("password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+")) throw bad("The Email field is not a valid e-mail address.");
        if (password == null || password.length() < 6) throw bad("The Password must be at least 6 characters long.");
        if (userByEmail(email) != null) throw bad("Email '" + email + "' is already taken.");
        int ostanId = province(f.get("ostanId"));
        users.add(obj("id", UUID.randomUUID().toString(), "typeCustomer", f.get("TypeCustomer"), "name", null, "userName", email,
                "email", email, "password", password, "phoneNumber", f.get("phoneNumber"),
                "isPhoneNumberConfirmed", false, "isVip", false, "ostanId", ostanId));
        return ok("");
    }

    private Reply sendVerificationCode(Map<String, Object> user, String phone) {
        if (phone == null || phone.isBlank()) throw bad("The phone number is required.");
        if (!phone.trim().equals(user.get("phoneNumber"))) user.put("isPhoneNumberConfirmed", false);
        user.put("phoneNumber", phone.trim());
        phoneCodes.put((String) user.get("id"), sms(phone.trim()));
        return ok("");
    }

    private Reply verifyCode(Map<String, Object> user, String code) {
        String id = (String) user.get("id");
        if (code == null || !code.trim().equals(phoneCodes.get(id))) throw bad("کد وارد شده صحیح نیست.");
        phoneCodes.remove(id);
        user.put("isPhoneNumberConfirmed", true);
        return ok("");
    }

    private Reply forgotPassword(String email) {
        Map<String, Object> user = userByEmail(email);
        if (user == null) throw bad("کاربری با این ایمیل یافت نشد.");
        if (user.get("phoneNumber") == null) throw bad("برای این کاربر شماره تلفنی ثبت نشده است.");
        resetCodes.put((String) user.get("id"), sms((String) user.get("phoneNumber")));
        return ok(user.get("id"));
    }

    private Reply verifyResetPasswordCode(Map<String, String> f) {
        String userId = f.get("userId"), code = f.get("code");
        if (userId == null || code == null || !code.trim().equals(resetCodes.get(userId))) throw bad("کد وارد شده صحیح نیست.");
        resetCodes.remove(userId);
        String token = randomToken();
        resetTokens.put(userId, token);
        return ok(token);
    }

    private Reply resetPassword(Map<String, String> f) {
        String userId = f.get("userId"), token = f.get("token"), password = f.get("password");
        Map<String, Object> user = find(users, "id", userId);
        if (user == null || token == null || !token.equals(resetTokens.get(userId))) throw bad("Invalid token.");
        if (password == null || password.length() < 6) throw bad("The Password must be at least 6 characters long.");
        resetTokens.remove(userId);
        user.put("password", password);
        return ok("");
    }

    private Reply addTopic(Map<String, String> f) {
        Map<String, String> formNames = new HashMap<>();
        for (String pair : TOPIC_FORM.split(" ")) formNames.put(pair.split("=")[0], pair.split("=")[1]);
        if (f.get("PageName") == null || f.get("PageName").isBlank()) throw bad("The PageName field is required.");
        province(f.get("OstanId"));
        Map<String, Object> topic = new LinkedHashMap<>();
        for (String column : TOPIC.split(" ")) {
            String field = name(column);
            if (field.equals("id")) topic.put(field, nextId(topics));
            else if (field.equals("insertDateTime")) topic.put(field, LocalDateTime.now().format(DATE_TIME));
            else topic.put(field, value(column.replace(field, formNames.get(field)), f.get(formNames.get(field))));
        }
        topics.add(topic);
        return ok(topic);
    }

    private Reply upload(String contentType, byte[] body) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!contentType.startsWith("multipart/form-data") || !boundary.find()) throw bad("The request is not multipart/form-data.");
        byte[] dashes = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, dashes, 0), headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (start < 0 || headEnd < 0) throw bad("No file part.");
        int end = indexOf(body, ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
        if (end < 0) throw bad("No file part.");
        byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
        if (data.length == 0) throw bad("The file is empty.");
        String partHead = new String(body, start, headEnd - start, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
        Matcher name = Pattern.compile("filename=\"[^\"]*\\.([a-z0-9]{1,5})\"").matcher(partHead);
        Matcher type = Pattern.compile("content-type:\\s*image/([a-z0-9]+)").matcher(partHead);
        String ext = name.find() ? name.group(1) : type.find() ? type.group(1) : "jpg";
        String stored = "/media/" + (++uploads) + "." + (ext.equals("jpeg") ? "jpg" : ext);
        pictures.put(stored, data);
        byte[] reply = json(stored).getBytes(StandardCharsets.UTF_8);
        return new Reply(200, "application/json; charset=utf-8", reply, stored);
    }

    private Reply getRequests(Map<String, Object> user) {
        List<Object> own = new ArrayList<>();
        for (Map<String, Object> request : requests)
            if (request.get("owner").equals(user.get("id"))) own.add(pick(request, REQUEST_JSON));
        return ok(own);
    }

    private Reply addRequest(Map<String, Object> user, Map<String, String> f) {
        int ostanId = province(f.get("OstanId"));
        Map<String, Object> city = find(cities, "id", toInt(f.get("CityId"), "CityId"));
        if (city == null || !city.get("ostanId").equals(ostanId)) throw bad("The city does not belong to the province.");
        if (f.get("Name") == null || f.get("Name").isBlank()) throw bad("The Name field is required.");
        Map<String, Object> request = obj("owner", user.get("id"), "id", nextId(requests));
        for (String pair : REQUEST_FORM.split(" "))
            request.put(pair.split("=")[0], value(pair.split("=")[0], f.get(pair.split("=")[1])));
        request.put("ostanId", ostanId);
        request.put("cityId", city.get("id"));
        request.put("enable", false);
        requests.add(request);
        return ok(pick(request, REQUEST_JSON));
    }

    // endregion

    // region Helpers

    /** The id of a known province, else a 400 reply. */
    private int province(String text) {
        int id = toInt(text, "OstanId");
        if (find(provinces, "id", id) == null) throw bad("Unknown province " + id + ".");
        return id;
    }

    private Map<String, Object> userByEmail(String email) {
        for (Map<String, Object> user : users)
            if (email != null && (email.equalsIgnoreCase((String) user.get("email")) || email.equalsIgnoreCase((String) user.get("userName"))))
                return user;
        return null;
    }

    static Map<String, Object> find(List<Map<String, Object>> rows, String field, Object value) {
        for (Map<String, Object> row : rows) if (value != null && value.equals(row.get(field))) return row;
        return null;
    }

    static int nextId(List<Map<String, Object>> rows) {
        int max = 0;
        for (Map<String, Object> row : rows) max = Math.max(max, (Integer) row.get("id"));
        return max + 1;
    }

    /** Topics newest first (by insertDateTime, then id), as the app shows them in arrival order. */
    private List<Map<String, Object>> newestFirst() {
        List<Map<String, Object>> sorted = new ArrayList<>(topics);
        sorted.sort(Comparator.comparing((Map<String, Object> t) -> String.valueOf(t.get("insertDateTime")))
                .thenComparing(t -> (Integer) t.get("id")).reversed());
        return sorted;
    }

    /**
     * With paging=1 (or true) only page pageNumber of pageSize items; pages count from 1, and 0 is
     * also taken as the first page (PageApiHelper asks for 0, TopicApiHelper for 1).
     */
    static List<?> page(List<?> all, Map<String, String> query) {
        if (!"1".equals(query.get("paging")) && !"true".equalsIgnoreCase(query.get("paging"))) return all;
        int size = Math.max(0, toInt(query.get("pageSize"), "pageSize"));
        int from = (Math.max(1, toInt(query.get("pageNumber"), "pageNumber")) - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    /** Prints the SMS on the console and returns the 6-digit code (the PinView has 6 cells). */
    private String sms(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        console.println("SMS to " + phone + ": " + code);
        return code;
    }

    private String randomToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A 200 reply with value as JSON; "" gives an empty body. */
    static Reply ok(Object value) {
        return Reply.json(200, "".equals(value) ? "" : json(value));
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    static Map<String, Object> pick(Map<String, Object> row, String fields) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String field : fields.split(" ")) map.put(field, row.get(field));
        return map;
    }

    static String json(Object value) {
        if (value == null) return "null";
        if (value instanceof Number || value instanceof Boolean) return value.toString();
        if (value instanceof Map<?, ?> map) {
            StringJoiner out = new StringJoiner(",", "{", "}");
            map.forEach((k, v) -> out.add(json(k) + ":" + json(v)));
            return out.toString();
        }
        if (value instanceof Collection<?> list) {
            StringJoiner out = new StringJoiner(",", "[", "]");
            list.forEach(v -> out.add(json(v)));
            return out.toString();
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c == '\n') out.append("\\n");
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }

    // endregion
}

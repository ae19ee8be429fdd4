// Stand-in for the app's cloud server, which can't be had here: a small working replacement on the
// JDK's HttpServer with Gson, answering every path HttpUtil posts to with the {code, msg, data}
// envelope. Accounts, codes, profile, uploaded files, presets, backups and activations live in
// memory; classes, filters, official samples, firmware versions and the product come from the data
// folder (stubs/server/data). SMS and mail codes are not delivered: they are printed to the log.
package com.lantelor.gtrs.standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class CloudServer {

    public static class User {
        public int id, is_artist;
        public String username, email, tel, salt, pwHash, img = "", desc = "";
    }

    public static class Preset {
        public int id, uid, cid, downloads;
        public long time;
        public String title, name, desc, guitar_location, ir_location, info, file, gnr, gnr_t, gir, gir_t, p_type;
    }

    public static class Backup {
        public String src;
        public Long time;
    }

    static class Code {
        String code, key;
        long expires;
        boolean checked;
    }

    /** An answer other than 1000: its code and message go into the envelope. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Api {
        Object call(FormRequest r, User u) throws Exception;
    }

    public final List<User> users = new ArrayList<>();
    public final List<Preset> presets = new ArrayList<>();
    /** user id → backup */
    public final Map<Integer, Backup> backups = new HashMap<>();
    /** user id → downloaded preset ids, newest first */
    public final Map<Integer, List<Integer>> downloads = new HashMap<>();
    /** serial → activation time in seconds */
    public final Map<String, Long> activations = new HashMap<>();
    /** "CODE <purpose> <tel or email> = <code>", the stand-in for SMS and mail */
    public final List<String> codeLog = new ArrayList<>();
    /** token → user id */
    public final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    /** "<kind>/<name>" → bytes and owner of the uploaded files */
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Integer> owners = new HashMap<>();

    private final Map<String, Api> open = new HashMap<>(), withToken = new HashMap<>();
    private final File dataDir;
    private final JsonObject data, product;
    private final Set<String> serials = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private HttpServer server;
    private int nextUser = 1, nextPreset = 1;

    public CloudServer() throws IOException {
        this(new File("stubs/server/data"));
    }

    public CloudServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        data = read("cloud.json");
        JsonObject p = read("product.json");
        product = p.getAsJsonObject("product");
        for (JsonElement s : p.getAsJsonArray("serials")) serials.add(s.getAsString());
        routes();
    }

    public static void main(String[] args) throws IOException {
        CloudServer s = new CloudServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Cloud server stand-in at " + s.baseUrl() + "  (run the app with -Dgtrs.domain=" + s.baseUrl() + ")");
    }

    public CloudServer start() throws IOException {
        return start(0);
    }

    public CloudServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** "http://127.0.0.1:PORT/", the value for gtrs.domain. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The newest code sent to a tel or email, or null. */
    public synchronized String lastCode(String target) {
        for (int i = codeLog.size() - 1; i >= 0; i--) {
            String line = codeLog.get(i);
            if (line.contains(" " + target + " = ")) return line.substring(line.lastIndexOf(' ') + 1);
        }
        return null;
    }

    public synchronized User user(String identifier) {
        for (User u : users) {
            if (identifier.equals(u.username) || identifier.equalsIgnoreCase(u.email) || identifier.equals(u.tel)) return u;
        }
        return null;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("com/")) {
                byte[] bytes = file(path.substring(4));
                reply(ex, bytes == null ? 404 : 200, "application/octet-stream", bytes == null ? new byte[0] : bytes);
                return;
            }
            Api api = withToken.containsKey(path) ? withToken.get(path) : open.get(path);
            if (api == null || !"POST".equals(ex.getRequestMethod())) {
                System.out.println("[cloud] 404 " + ex.getRequestMethod() + " /" + path);
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            FormRequest r = new FormRequest(ex, baseUrl());
            JsonObject envelope = new JsonObject();
            int code = 1000;
            String msg = "success";
            Object result = null;
            synchronized (this) {
                try {
                    Integer uid = r.token == null ? null : tokens.get(r.token);
                    User u = uid == null ? null : byId(uid);
                    if (u == null && withToken.containsKey(path)) throw new Fail(8888, "token missing or invalid");
                    result = api.call(r, u);
                } catch (Fail f) {
                    code = f.code;
                    msg = f.getMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                    code = 9999;
                    msg = String.valueOf(e);
                }
            }
            System.out.println("[cloud] /" + path + " -> " + code + (code == 1000 ? "" : " " + msg));
            envelope.addProperty("code", code);
            envelope.addProperty("msg", msg);
            envelope.add("data", gson.toJsonTree(result == null ? "" : result));
            reply(ex, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** An uploaded file, else one from data/files; null if neither. */
    private synchronized byte[] file(String key) throws IOException {
        if (files.containsKey(key)) return files.get(key);
        if (!key.matches("[A-Za-z0-9_-]+/[A-Za-z0-9._-]+") || key.contains("..")) return null;
        File f = new File(dataDir, "files/" + key);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    private JsonObject read(String name) throws IOException {
        try (Reader in = Files.newBufferedReader(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    // ---- endpoints, paths as HttpUtil writes them ----

    private void routes() {
        // accounts and codes
        open.put("gtrs/register", (r, u) -> register(r.need("email"), null, r.need("username"), r.need("password")));
        open.put("gtrs/registerForCN", (r, u) -> {
            String tel = r.need("tel");
            Code c = codes.get("reg:" + tel);
            if (c == null || !c.checked || c.expires < System.currentTimeMillis()) throw new Fail(1005, "phone not verified");
            Object login = register(null, tel, r.need("username"), r.need("password"));
            codes.remove("reg:" + tel);
            return login;
        });
        open.put("gtrs/login", (r, u) -> passwordLogin(r.need("email"), r.need("password")));
        open.put("gtrs/loginForCn", (r, u) -> passwordLogin(r.need("username"), r.need("password")));
        withToken.put("Gtrs/refreshToken", (r, u) -> account(u, r.token));
        open.put("gtrs/checkMail", (r, u) -> free(r.need("email")));
        open.put("gtrs/checkUserName", (r, u) -> free(r.need("username")));
        open.put("gtrs/checkUserTel", (r, u) -> free(r.need("tel")));
        open.put("gtrs/sendRegTelCode", (r, u) -> sendCode("reg", r.need("tel"), false));
        open.put("gtrs/checkRegTelCode", (r, u) -> {
            check("reg", r.need("tel"), r.get("code"), null).checked = true;
            return null;
        });
        open.put("gtrs/sendUserLoginCodeForTel", (r, u) -> sendCode("login", r.need("tel"), false));
        open.put("gtrs/LoginForTelCode", (r, u) -> {
            String tel = r.need("tel");
            check("login", tel, r.get("code"), null);
            User found = user(tel);
            if (found == null || !tel.equals(found.tel)) throw new Fail(1003, "no account with this phone");
            codes.remove("login:" + tel);
            return login(found);
        });
        open.put("gtrs/sendRecoverPasswordCode", (r, u) -> sendCode("recover", r.need("tel"), true));
        open.put("gtrs/recoverPasswordForTel", (r, u) -> {
            String tel = r.need("tel"), password = r.need("password");
            check("recover", tel, r.get("code"), null);
            setPassword(user(tel), password);
            codes.remove("recover:" + tel);
            return null;
        });
        open.put("gtrs/sendMailValidCode", (r, u) -> sendCode("mail", r.need("email"), true));
        open.put("gtrs/findPassword", (r, u) -> {
            String email = r.need("email"), password = r.need("password");
            check("mail", email, r.get("code"), r.get("key"));
            setPassword(user(email), password);
            codes.remove("mail:" + email);
            return null;
        });

        // profile
        withToken.put("gtrs/GtrsDeleteUser", (r, u) -> {
            if (!hash(u.salt, r.get("pwd")).equals(u.pwHash)) throw new Fail(1004, "wrong password");
            users.remove(u);
            tokens.values().removeIf(id -> id == u.id);
            downloads.remove(u.id);
            backups.remove(u.id);
            presets.removeIf(p -> p.uid == u.id);
            return null;
        });
        withToken.put("gtrs/updateUserName", (r, u) -> {
            String name = r.need("username");
            User other = user(name);
            if (other != null && other != u) throw new Fail(1002, "name taken");
            u.username = name;
            return null;
        });
        withToken.put("gtrs/updateUserDesc", (r, u) -> {
            u.desc = r.get("desc") == null ? "" : r.get("desc");
            return null;
        });
        withToken.put("gtrs/uploadUserImg", (r, u) -> store(r, "img", "avatar", u));
        withToken.put("gtrs/updateUserImg", (r, u) -> {
            u.img = owned(r.need("img"), "avatar", u);
            return null;
        });

        // preset cloud
        withToken.put("gtrs/uploadPresetFile", (r, u) -> store(r, "preset", "preset", u));
        withToken.put("gtrs/uploadSampleFile", (r, u) -> store(r, "sample", "sample", u));
        withToken.put("gtrs/uploadPreset", (r, u) -> {
            Preset p = new Preset();
            p.cid = r.needInt("cid");
            if (!hasClass(p.cid)) throw new Fail(1001, "unknown class");
            p.file = owned(r.need("file"), "preset", u);
            p.title = r.need("title");
            p.name = r.get("name");
            p.desc = r.get("desc");
            p.guitar_location = r.get("guitar_location");
            p.ir_location = r.get("ir_location");
            p.info = r.get("info");
            // no sample is "0", as every reader of gnr/gir tests
            p.gnr = blank(r.get("gnr")) ? "0" : r.get("gnr");
            p.gnr_t = "0".equals(p.gnr) ? "" : r.get("gnr_t");
            p.gir = blank(r.get("gir")) ? "0" : r.get("gir");
            p.gir_t = "0".equals(p.gir) ? "" : r.get("gir_t");
            p.p_type = r.get("p_type") == null ? "" : r.get("p_type");
            p.uid = u.id;
            p.time = System.currentTimeMillis() / 1000;
            p.id = nextPreset++;
            presets.add(p);
            return String.valueOf(p.id);
        });
        open.put("gtrs/getPresetClass", (r, u) -> data.get("classes"));
        open.put("gtrs/getFilterList", (r, u) -> data.get("filters"));
        open.put("gtrs/getPresetListByClass", (r, u) -> {
            int cid = r.needInt("cid"), limit = Math.max(1, r.needInt("limit")), page = Math.max(1, r.needInt("page"));
            String type = r.get("p_type");
            boolean artists = "1".equals(r.get("artist"));
            Comparator<Preset> newest = Comparator.comparingInt(p -> -p.id);
            List<Preset> found = select(p -> p.cid == cid && (blank(type) || "ALL".equals(type) || type.equals(p.p_type))
                    && (!artists || byId(p.uid).is_artist == 1),
                    "1".equals(r.get("order")) ? Comparator.<Preset>comparingInt(p -> -p.downloads).thenComparing(newest) : newest);
            int from = Math.min(found.size(), (page - 1) * limit);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("count", found.size());
            result.put("list", views(found.subList(from, Math.min(found.size(), from + limit)), false));
            return result;
        });
        open.put("gtrs/searchPreset", (r, u) -> {
            String input = r.get("input") == null ? "" : r.get("input").trim().toLowerCase();
            List<Preset> found = select(p -> (p.title + "\n" + p.name + "\n" + p.desc + "\n" + byId(p.uid).username)
                    .toLowerCase().contains(input), Comparator.comparingInt(p -> -p.id));
            return views(found.subList(0, Math.min(100, found.size())), false);
        });
        open.put("gtrs/getPresetDetail", (r, u) -> view(preset(r.needInt("id")), true));
        open.put("gtrs/downloadPreset", (r, u) -> {
            Preset p = preset(r.needInt("id"));
            p.downloads++;
            if (u != null) {
                List<Integer> list = downloads.computeIfAbsent(u.id, k -> new ArrayList<>());
                list.remove((Integer) p.id);
                list.add(0, p.id);
            }
            return p.file;
        });
        withToken.put("gtrs/getUserUploadList", (r, u) -> views(select(p -> p.uid == u.id, Comparator.comparingInt(p -> -p.id)), false));
        withToken.put("gtrs/getUserDownloadList", (r, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int id : downloads.getOrDefault(u.id, new ArrayList<>())) {
                for (Preset p : presets) if (p.id == id) list.add(view(p, false));
            }
            return list;
        });
        withToken.put("gtrs/multiDeleteUserUploadPreset", (r, u) -> {
            Set<Integer> ids = ids(r.get("list"));
            presets.removeIf(p -> p.uid == u.id && ids.contains(p.id));
            return null;
        });
        withToken.put("gtrs/multiDeleteUserDownloadList", (r, u) -> {
            downloads.getOrDefault(u.id, new ArrayList<>()).removeAll(ids(r.get("list")));
            return null;
        });

        // official samples
        open.put("gtrs/getSampleBaseList", (r, u) -> {
            int tid = r.needInt("tid"), cid = r.needInt("cid");
            return filter(data.getAsJsonArray("bases"), o -> o.get("tid").getAsInt() == tid && o.get("cid").getAsInt() == cid, r);
        });
        open.put("gtrs/getSampleListNew", (r, u) -> {
            int tid = r.needInt("tid"), cid = r.needInt("cid"), bid = r.needInt("bid");
            return filter(data.getAsJsonArray("samples"), o -> o.get("s_type").getAsInt() == tid
                    && (cid == 0 || o.get("cid").getAsInt() == cid) && (bid == 0 || o.get("bid").getAsInt() == bid), r);
        });
        open.put("gtrs/getSampleList", (r, u) -> {
            int type = r.needInt("type");
            return filter(data.getAsJsonArray("samples"), o -> o.get("s_type").getAsInt() == type, r);
        });

        // backups
        withToken.put("gtrs/uploadBackFile", (r, u) -> store(r, "back", "backup", u));
        withToken.put("gtrs/updateBackFile", (r, u) -> {
            String src = r.need("src");
            for (String url : src.split("\\?zip=")) owned(url, "backup", u);
            Backup b = new Backup();
            b.src = src;
            b.time = System.currentTimeMillis() / 1000;
            backups.put(u.id, b);
            return b;
        });
        withToken.put("gtrs/getBackInfo", (r, u) -> {
            Backup b = backups.get(u.id);
            if (b == null) throw new Fail(1300, "no backup");
            return b;
        });

        // activation, from the product data file
        open.put("gtrs/active", (r, u) -> {
            String sn = serial(r.get("sn"));
            activations.putIfAbsent(sn, System.currentTimeMillis() / 1000);
            return activeEntity(sn, r);
        });
        open.put("gtrs/getActiveinfo", (r, u) -> activeEntity(serial(r.get("sn")), r));
        open.put("gtrs/deleteActiveInfo", (r, u) -> {
            activations.remove(serial(r.get("sn")));
            return null;
        });

        // firmware versions
        open.put("m/checkVersion", (r, u) -> {
            JsonObject known = data.getAsJsonObject("firmware").getAsJsonObject(r.need("product"));
            if (known == null) throw new Fail(1001, "unknown product");
            JsonObject info = known.deepCopy();
            String file = info.remove("file").getAsString();
            // offered only when the device is older and the file is in data/files
            boolean older = compareVersions(r.get("version"), info.get("version").getAsString()) < 0;
            info.addProperty("src", older && new File(dataDir, "files/" + file).isFile() ? r.base + "com/" + file : "");
            return info;
        });
    }

    // ---- accounts ----

    private Object register(String email, String tel, String username, String password) throws Exception {
        if (user(username) != null || email != null && user(email) != null || tel != null && user(tel) != null) {
            throw new Fail(1002, "account exists");
        }
        User u = new User();
        u.id = nextUser++;
        u.username = username;
        u.email = email;
        u.tel = tel;
        setPassword(u, password);
        users.add(u);
        return login(u);
    }

    private Object passwordLogin(String identifier, String password) throws Exception {
        User u = user(identifier);
        if (u == null) throw new Fail(1003, "no such account");
        if (!hash(u.salt, password).equals(u.pwHash)) throw new Fail(1004, "wrong password");
        return login(u);
    }

    private Object login(User u) {
        String token = hex(16);
        tokens.put(token, u.id);
        return account(u, token);
    }

    /** The app's LoginEntity. */
    private Map<String, Object> account(User u, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", token);
        m.put("username", u.username);
        m.put("desc", u.desc);
        m.put("img", u.img);
        m.put("is_artist", u.is_artist);
        m.put("email", u.email);
        m.put("tel", u.tel);
        return m;
    }

    private Object free(String identifier) {
        if (user(identifier) != null) throw new Fail(1002, identifier + " is taken");
        return null;
    }

    private void setPassword(User u, String password) throws Exception {
        if (u == null) throw new Fail(1003, "no such account");
        u.salt = hex(8);
        u.pwHash = hash(u.salt, password);
    }

    private static String hash(String salt, String password) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8)));
    }

    private Object sendCode(String purpose, String target, boolean accountNeeded) {
        if (accountNeeded && user(target) == null) throw new Fail(1003, "no such account");
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.key = hex(8);
        c.expires = System.currentTimeMillis() + 10 * 60 * 1000;
        codes.put(purpose + ":" + target, c);
        String line = "CODE " + purpose + " " + target + " = " + c.code;
        codeLog.add(line);
        System.out.println("[cloud] " + line);
        return "mail".equals(purpose) ? Map.of("key", c.key) : null;
    }

    private Code check(String purpose, String target, String code, String key) {
        Code c = codes.get(purpose + ":" + target);
        if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(code) || key != null && !key.equals(c.key)) {
            throw new Fail(1005, "wrong or expired code");
        }
        return c;
    }

    private User byId(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    // ---- files ----

    private String store(FormRequest r, String part, String kind, User u) {
        FormRequest.Part p = r.files.get(part);
        if (p == null) throw new Fail(1001, "missing file " + part);
        int dot = p.filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : "." + p.filename.substring(dot + 1).replaceAll("[^A-Za-z0-9]", "");
        String key = kind + "/" + u.id + "-" + hex(4) + ext;
        files.put(key, p.bytes);
        owners.put(key, u.id);
        return r.base + "com/" + key;
    }

    /** The url itself if it names a file of that kind this user uploaded, else 1001. */
    private String owned(String url, String kind, User u) {
        int i = url.indexOf("/com/" + kind + "/");
        if (i < 0 || !Integer.valueOf(u.id).equals(owners.get(url.substring(i + 5)))) throw new Fail(1001, "not your file: " + url);
        return url;
    }

    // ---- presets ----

    private boolean hasClass(int cid) {
        for (JsonElement c : data.getAsJsonArray("classes")) if (c.getAsJsonObject().get("id").getAsInt() == cid) return true;
        return false;
    }

    private Preset preset(int id) {
        for (Preset p : presets) if (p.id == id) return p;
        throw new Fail(1006, "no such preset");
    }

    private List<Preset> select(Predicate<Preset> which, Comparator<Preset> order) {
        return presets.stream().filter(which).sorted(order).collect(Collectors.toList());
    }

    private List<Map<String, Object>> views(List<Preset> list, boolean detail) {
        return list.stream().map(p -> view(p, detail)).collect(Collectors.toList());
    }

    /** SimplePreset, or PresetDetail with detail; the uploader's name, image and artist flag as they are now. */
    private Map<String, Object> view(Preset p, boolean detail) {
        User owner = byId(p.uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("cid", p.cid);
        m.put("title", p.title);
        m.put("uname", owner.username);
        m.put("uimg", owner.img);
        m.put("is_artist", owner.is_artist);
        m.put("time", p.time);
        m.put("p_type", p.p_type);
        m.put("gnr", p.gnr);
        m.put("gir", p.gir);
        m.put("gnr_t", p.gnr_t);
        m.put("gir_t", p.gir_t);
        if (detail) {
            m.put("desc", p.desc);
            m.put("guitar_location", p.guitar_location);
            m.put("ir_location", p.ir_location);
            m.put("info", p.info);
        }
        return m;
    }

    /** Ids from "3,7,": empty parts and non-numbers are skipped. */
    private static Set<Integer> ids(String list) {
        Set<Integer> ids = new HashSet<>();
        for (String s : list == null ? new String[0] : list.split(",")) {
            if (s.trim().matches("\\d+")) ids.add(Integer.parseInt(s.trim()));
        }
        return ids;
    }

    // ---- samples, activation, versions ----

    /** Matching seed entries; a "file" becomes the "s_url" it is served under. */
    private JsonArray filter(JsonArray all, Predicate<JsonObject> which, FormRequest r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (!which.test(o)) continue;
            if (o.has("file")) o.addProperty("s_url", r.base + "com/" + o.remove("file").getAsString());
            out.add(o);
        }
        return out;
    }

    /** The serial as listed: the scan text itself or its part before the first "_"; else 1201. */
    private String serial(String sn) {
        if (sn != null) {
            sn = sn.trim();
            if (serials.contains(sn)) return sn;
            if (serials.contains(sn.split("_")[0])) return sn.split("_")[0];
        }
        throw new Fail(1201, "unknown serial");
    }

    /** The app's ActiveEntity: the product with this serial, and activate_at once activated. */
    private JsonObject activeEntity(String sn, FormRequest r) {
        JsonObject e = product.deepCopy();
        e.addProperty("sn", sn);
        if (activations.containsKey(sn)) e.addProperty("activate_at", activations.get(sn));
        for (String img : new String[]{"android_img", "android_highlight_img"}) {
            if (e.has(img)) e.addProperty(img, r.base + "com/" + e.get(img).getAsString());
        }
        return e;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}

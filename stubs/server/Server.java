/*
 * Stand-in for the app's back-end server (the real one is not part of the project): a small
 * HTTP server on 127.0.0.1 that answers every call the app makes from an
 * in-memory store seeded by seed.json beside this file. Uploads are kept in a temp directory.
 * In-process: Server.start(0), then System property app.server = "127.0.0.1:" + port().
 * Standalone: java -cp <classes>:<gson.jar> server.Server [port]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class Server {

    private static final java.nio.charset.Charset UTF8 = StandardCharsets.UTF_8;
    private static final String UPLOAD = "/EMS/resources/uploadFile/";
    /** Page prefix, store list, image folder of its items. */
    private static final String[][] PAGES = {
            {"/EMS/service/course/", "courses", "courseImage/"},
            {"/EMS/service/consult/", "consults", "consultImage/"},
            {"/EMS/service/advertis/", "ads", "advertis/"},
            {"/EMS/service/good/", "goods", "goodImage/"},
            {"/MS/service/notice/", "notices", null}};
    /** Profile keys left out of a user reply until the profile is completed. */
    private static final String[] PROFILE = {"name", "company", "address", "referralCode", "userCard",
            "userCardImage", "certificateImage", "discription", "nowAddress"};

    interface Route { JsonObject handle(Req r) throws IOException; }

    static class Part {
        final String filename; final byte[] data;
        Part(String filename, byte[] data) { this.filename = filename; this.data = data; }
    }

    /** Query and body parameters merged (last occurrence wins), plus multipart files by name. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, List<Part>> files = new HashMap<>();
        String host;
        String s(String k) { return p.get(k); }
        int i(String k, int def) {
            try { return (int) Double.parseDouble(p.get(k).trim()); } catch (Exception e) { return def; }
        }
        double d(String k) {
            try { return Double.parseDouble(p.get(k).trim()); } catch (Exception e) { return 0; }
        }
        Part file(String k) { List<Part> l = files.get(k); return l == null ? null : l.get(0); }
    }

    private final HttpServer http;
    private final Path dir;
    private final JsonObject db;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private long fileSeq;

    public static Server start(int port) {
        try { return new Server(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public static void main(String[] args) {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + s.port() + "/");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        try {
            Files.walk(dir).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (IOException ignored) { }
    }

    private Server(int port) throws IOException {
        // Every record lives in the in-memory JsonObject loaded from seed.json, and every upload
        // goes under a fresh temp directory. Nothing is written back to the seed, so each start
        // begins from the same data. stop() deletes the directory, so files uploaded in one run
        // are gone in the next.
        dir = Files.createTempDirectory("ems-server");
        try (InputStream in = Server.class.getResourceAsStream("/server/seed.json")) {
            db = new Gson().fromJson(new InputStreamReader(in, UTF8), JsonObject.class);
        }
        seed();
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
    }

    /* ---------------- seed ---------------- */

    private void seed() throws IOException {
        for (JsonObject c : list("courses")) {
            JsonObject t = find("courseTypes", "id", c.remove("courseTypeId").getAsString());
            c.add("courseType", t);
            png("courseImage/", c);
        }
        for (JsonObject c : list("consults")) png("consultImage/", c);
        for (JsonObject c : list("goods")) png("goodImage/", c);
        for (JsonObject c : list("ads")) png("advertis/", c);
        for (JsonObject u : list("users"))
            for (String k : new String[]{"userCardImage", "certificateImage"})
                if (u.has(k)) png("WorkerUserInfo/" + u.get(k).getAsString());
        for (JsonObject o : list("orders")) {
            types(o, str(o, "faultTypes"), "faultType");
            if (o.has("workerFaultTypes")) types(o, o.remove("workerFaultTypes").getAsString(), "workerFaultType");
            for (String k : new String[]{"image", "workerImage"})
                if (o.has(k)) for (String n : o.get(k).getAsString().split(";")) png("Fault/image/" + n);
        }
    }

    private void png(String folder, JsonObject item) throws IOException {
        if (item.has("imageUrl")) png(folder + item.get("imageUrl").getAsString());
    }

    /** A small solid-colour PNG, the colour taken from the name. */
    private void png(String rel) throws IOException {
        // Seeded pictures are produced here rather than read from any store. Each is a 160x90
        // image of a single colour derived from the path's hash code, so the app sees a
        // placeholder of the right type and size, not real content.
        BufferedImage im = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[160 * 90];
        Arrays.fill(px, rel.hashCode() & 0xFFFFFF);
        im.setRGB(0, 0, 160, 90, px, 0, 160);
        Path f = dir.resolve(rel);
        Files.createDirectories(f.getParent());
        ImageIO.write(im, "png", f.toFile());
    }

    /* ---------------- routes ---------------- */

    private void routes() {
        routes.put("/EMS/service/user/verification", r -> {
            String m = trim(r.s("mobile"));
            if (m == null || m.isEmpty()) return fail("请输入手机号");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(m, code);
            JsonObject res = new JsonObject();
            res.addProperty("mobile", m);
            res.addProperty("code", code);
            return ok("验证码已发送", res);
        });
        routes.put("/EMS/service/user/login", r -> login(r, 0));
        routes.put("/EMS/service/worker/login", r -> login(r, 1));
        routes.put("/EMS/service/user/update", r -> {
            JsonObject u = user(r.i("id", -1), 0);
            if (u == null) return fail("用户不存在");
            set(u, r, "name", "mobile", "address", "company");
            String referrer = trim(r.s("referralCode"));
            if (referrer != null && !referrer.isEmpty()) u.addProperty("referrer", referrer);
            complete(u, "name", "company", "address");
            return ok("保存成功", userView(u));
        });
        routes.put("/EMS/service/worker/update", r -> {
            JsonObject u = user(r.i("id", -1), 1);
            if (u == null) return fail("用户不存在");
            set(u, r, "mobile", "name", "userCard", "address", "nowAddress", "discription");
            if (r.file("cardImageFile") != null)
                u.addProperty("userCardImage", save("WorkerUserInfo/", r.file("cardImageFile")));
            if (r.file("certificateImageFile") != null)
                u.addProperty("certificateImage", save("WorkerUserInfo/", r.file("certificateImageFile")));
            complete(u, "name", "userCard", "userCardImage", "certificateImage", "address");
            return ok("保存成功", userView(u));
        });
        routes.put("/EMS/service/user/notice", r -> {
            JsonObject n = find("notices", "type", String.valueOf(r.i("type", -1)));
            return n == null ? fail("没有该协议") : ok("获取成功", n);
        });
        routes.put("/EMS/service/user/detail", r -> {
            JsonObject u = user(r.i("id", -1), -1);
            return u == null ? fail("用户不存在") : ok("获取成功", userView(u));
        });
        routes.put("/EMS/service/user/opinion", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", nextId("opinions"));
            o.addProperty("userId", r.i("user.id", -1));
            o.addProperty("discription", r.s("discription") == null ? "" : r.s("discription"));
            o.addProperty("createTime", System.currentTimeMillis());
            db.getAsJsonArray("opinions").add(o);
            return ok("提交成功", o);
        });
        routes.put("/EMS/service/courseType/list", r -> ok("获取成功", db.get("courseTypes")));
        routes.put("/EMS/service/course/list", r -> {
            int type = r.i("courseTypeId", Integer.MIN_VALUE);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : list("courses"))
                if (c.get("state").getAsInt() == 1 && matches(c, r.s("sreachName"), "name", "keyword", "outline")
                        && (type == Integer.MIN_VALUE || c.getAsJsonObject("courseType").get("id").getAsInt() == type))
                    l.add(c);
            return ok("获取成功", page(r, sorted(l, "sort", false)));
        });
        routes.put("/EMS/service/consult/list", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : list("consults")) if (c.get("state").getAsInt() == 1) l.add(c);
            return ok("获取成功", page(r, sorted(l, "sort", false)));
        });
        routes.put("/EMS/service/advertis/list", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : list("ads")) if (c.get("state").getAsInt() == 1) l.add(c);
            return ok("获取成功", page(r, l));
        });
        routes.put("/EMS/service/good/list", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject g : list("goods")) {
                JsonObject v = g.deepCopy();
                v.addProperty("linkUrl", "http://" + r.host + PAGES[3][0] + str(g, "contentUrl"));
                a.add(v);
            }
            return ok("获取成功", a);
        });
        routes.put("/EMS/service/faulttype/list", r -> ok("获取成功", db.get("faultTypes")));
        routes.put("/EMS/service/fault/upload", r -> {
            JsonObject o = new JsonObject();
            if (!types(o, r.s("faultTypes"), "faultType")) return fail("请选择故障类型");
            int id = nextId("orders");
            long now = System.currentTimeMillis();
            o.addProperty("id", id);
            o.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%04d", id));
            o.addProperty("state", 0);
            JsonObject u = new JsonObject();
            u.addProperty("id", r.i("user.id", -1));
            o.add("user", u);
            o.addProperty("faultTypes", r.s("faultTypes"));
            o.addProperty("description", r.s("description") == null ? "" : r.s("description"));
            o.addProperty("createTime", now);
            media(r, o, "image", "video", "audio");
            db.getAsJsonArray("orders").add(o);
            return ok("上传成功", uploadResult(o, r.s("faultTypes")));
        });
        routes.put("/EMS/service/fault/submit", r -> {
            JsonObject o = order(r.i("id", -1));
            if (o == null) return fail("订单不存在");
            set(o, r, "contactTel", "contactAddress");
            o.addProperty("price", r.d("price"));
            o.addProperty("payType", r.i("payType", 0));
            // paid online: the order goes on to dispatch; cash on delivery: submitted
            o.addProperty("state", r.i("payType", 0) == 1 ? 3 : 1);
            return ok("提交成功", o);
        });
        routes.put("/EMS/service/fault/revoke", r -> {
            JsonObject o = order(r.i("id", -1));
            if (o == null) return fail("订单不存在");
            o.addProperty("state", 5);
            return ok("订单已撤销", null);
        });
        routes.put("/EMS/service/fault/orderlist", r -> {
            int uid = r.i("user.id", -1), state = r.i("state", -1);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : list("orders"))
                if (o.getAsJsonObject("user").get("id").getAsInt() == uid && o.get("state").getAsInt() == state) l.add(o);
            return ok("获取成功", page(r, sorted(l, "createTime", true)));
        });
        routes.put("/EMS/service/user/evaluate", r -> {
            JsonObject o = order(r.i("order.id", -1));
            if (o == null || o.getAsJsonObject("user").get("id").getAsInt() != r.i("user.id", -1)) return fail("订单不存在");
            o.addProperty("evaluateScore", r.i("score", 0));
            o.addProperty("evaluateContext", r.s("description") == null ? "" : r.s("description"));
            return ok("评价成功", null);
        });
        routes.put("/EMS/service/workerfault/orderlist", r -> {
            int state = r.i("order.state", 0);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : sorted(workerOrders(r.i("worker.id", -1)), "createTime", true))
                if ((state == 0 || o.get("workerState").getAsInt() == state) && matches(o, r.s("order.description"), "description"))
                    l.add(workerView(o));
            return ok("获取成功", page(r, l));
        });
        routes.put("/EMS/service/workerfault/upload", r -> {
            JsonObject o = order(r.i("order.id", -1));
            if (o == null || num(o, "workerId") != r.i("worker.id", -1)) return fail("订单不存在");
            if (!types(o, r.s("faultTypes"), "workerFaultType")) return fail("请选择故障类型");
            o.addProperty("workerDescription", r.s("description") == null ? "" : r.s("description"));
            media(r, o, "workerImage", "workerAideo", "workerAudio");
            return ok("上传成功", uploadResult(o, r.s("faultTypes")));
        });
        routes.put("/EMS/service/order/complete", r -> {
            JsonObject o = order(r.i("orderId", -1));
            if (o == null || num(o, "workerId") != r.i("userId", -1)) return fail("订单不存在");
            long now = System.currentTimeMillis();
            o.addProperty("workerState", 3);
            o.addProperty("state", 4);
            o.addProperty("completionTime", now);
            o.addProperty("workerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now)));
            if (!o.has("cost")) o.addProperty("cost", o.has("feedback")
                    ? o.getAsJsonObject("feedback").get("price").getAsDouble() : o.has("price") ? o.get("price").getAsDouble() : 0);
            if (!o.has("reward")) o.addProperty("reward", Math.round(o.get("cost").getAsDouble() * 10) / 100.0);
            return ok("订单已完成", null);
        });
        routes.put("/MS/service/workerfault/faultlist", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : sorted(workerOrders(r.i("worker.id", -1)), "completionTime", true))
                if (o.get("workerState").getAsInt() == 3) l.add(workerView(o));
            return ok("获取成功", page(r, l));
        });
    }

    private JsonObject login(Req r, int type) {
        String m = trim(r.s("mobile")), v = trim(r.s("verification"));
        if (m == null || v == null || !v.equals(codes.get(m))) return fail("验证码错误");
        JsonObject u = find("users", "mobile", m);
        if (u != null && u.get("userType").getAsInt() != type) return fail("该电话已被注册");
        if (u == null) {
            u = new JsonObject();
            u.addProperty("id", nextId("users"));
            u.addProperty("mobile", m);
            u.addProperty("loginCount", 0);
            u.addProperty("score", 0);
            u.addProperty("createTime", System.currentTimeMillis());
            u.addProperty("state", 1);
            u.addProperty("userType", type);
            if (type == 1) u.addProperty("company", "");
            u.addProperty("complete", false);
            db.getAsJsonArray("users").add(u);
        }
        u.addProperty("loginCount", u.get("loginCount").getAsLong() + 1);
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return ok("登录成功", userView(u));
    }

    /* ---------------- store helpers ---------------- */

    private List<JsonObject> list(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(name)) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject find(String name, String key, String value) {
        for (JsonObject o : list(name)) if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        return null;
    }

    private int nextId(String name) {
        int max = 0;
        for (JsonObject o : list(name)) max = Math.max(max, o.get("id").getAsInt());
        return max + 1;
    }

    /** The user with that id and type (-1: any type). */
    private JsonObject user(int id, int type) {
        JsonObject u = find("users", "id", String.valueOf(id));
        return u != null && (type < 0 || u.get("userType").getAsInt() == type) ? u : null;
    }

    private JsonObject order(int id) { return find("orders", "id", String.valueOf(id)); }

    private List<JsonObject> workerOrders(int workerId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : list("orders")) if (num(o, "workerId") == workerId) l.add(o);
        return l;
    }

    private static JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("complete");
        v.remove("referrer");
        if (!u.get("complete").getAsBoolean())
            for (String k : PROFILE) if (!(k.equals("company") && u.get("userType").getAsInt() == 1)) v.remove(k);
        return v;
    }

    /** Marks the profile complete; required keys get "" and the user its own referral code. */
    private static void complete(JsonObject u, String... keys) {
        for (String k : keys) if (!u.has(k)) u.addProperty(k, "");
        if (!u.has("referralCode")) u.addProperty("referralCode", String.format("EDX%03d", u.get("id").getAsInt()));
        u.addProperty("complete", true);
    }

    /** A worker's row: the order with its worker state as state and its id as orderId. */
    private static JsonObject workerView(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.add("orderId", o.get("id"));
        v.add("state", o.get("workerState"));
        return v;
    }

    private static JsonObject uploadResult(JsonObject o, String faultTypes) {
        JsonObject res = new JsonObject();
        res.add("id", o.get("id"));
        res.add("orderNo", o.get("orderNo"));
        res.addProperty("faulttypes", faultTypes);
        return res;
    }

    /**
     * Resolves "id1;id2[;id3]" (or a lone lower-level id) against the fault-type tree: the deepest
     * id found gives prefix1..3 = {id,name} of its path. False when no id is in the tree.
     */
    private boolean types(JsonObject o, String text, String prefix) {
        List<JsonObject> best = null;
        if (text != null) for (String s : text.split(";")) {
            try {
                List<JsonObject> p = path(db.getAsJsonArray("faultTypes"), Integer.parseInt(s.trim()));
                if (p != null && (best == null || p.size() > best.size())) best = p;
            } catch (NumberFormatException ignored) { }
        }
        if (best == null) return false;
        for (int k = 1; k <= 3; k++) o.remove(prefix + k);
        for (int k = 0; k < best.size(); k++) {
            JsonObject t = new JsonObject();
            t.add("id", best.get(k).get("id"));
            t.add("name", best.get(k).get("name"));
            o.add(prefix + (k + 1), t);
        }
        return true;
    }

    private static List<JsonObject> path(JsonArray level, int id) {
        if (level == null) return null;
        for (JsonElement e : level) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("id").getAsInt() == id) return new ArrayList<>(Collections.singletonList(n));
            List<JsonObject> p = path(n.has("child") && n.get("child").isJsonArray() ? n.getAsJsonArray("child") : null, id);
            if (p != null) {
                p.add(0, n);
                return p;
            }
        }
        return null;
    }

    /** Saves the uploaded imageFiles (";"-joined), videoFile and audioFile under Fault/. */
    private void media(Req r, JsonObject o, String image, String video, String audio) throws IOException {
        List<String> names = new ArrayList<>();
        if (r.files.containsKey("imageFiles")) for (Part p : r.files.get("imageFiles")) names.add(save("Fault/image/", p));
        if (!names.isEmpty()) o.addProperty(image, String.join(";", names));
        if (r.file("videoFile") != null) o.addProperty(video, save("Fault/video/", r.file("videoFile")));
        if (r.file("audioFile") != null) o.addProperty(audio, save("Fault/audio/", r.file("audioFile")));
    }

    /** Stores an upload under a unique name that keeps the extension; returns the name. */
    private String save(String folder, Part part) throws IOException {
        int dot = part.filename.lastIndexOf('.');
        String name = System.currentTimeMillis() + "" + (++fileSeq)
                + (dot < 0 ? "" : part.filename.substring(dot).replaceAll("[^.\\w]", ""));
        Path f = dir.resolve(folder + name);
        Files.createDirectories(f.getParent());
        Files.write(f, part.data);
        return name;
    }

    private static void set(JsonObject o, Req r, String... keys) {
        for (String k : keys) if (r.s(k) != null) o.addProperty(k, r.s(k));
    }

    private static int num(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsInt() : Integer.MIN_VALUE; }

    private static String str(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsString() : null; }

    private static String trim(String s) { return s == null ? null : s.trim(); }

    private static boolean matches(JsonObject o, String keyword, String... keys) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        for (String k : keys)
            if (o.has(k) && o.get(k).getAsString().toLowerCase().contains(keyword.trim().toLowerCase())) return true;
        return false;
    }

    private static List<JsonObject> sorted(List<JsonObject> l, String key, boolean desc) {
        Comparator<JsonObject> c = Comparator.comparingLong(o -> o.has(key) ? o.get(key).getAsLong() : 0);
        l.sort(desc ? c.reversed() : c);
        return l;
    }

    /** Items (pageNum-1)*pageCount ... of the list; all when no paging is asked. */
    private static JsonArray page(Req r, List<JsonObject> l) {
        int n = Math.max(r.i("pageNum", 1), 1), c = r.i("pageCount", Integer.MAX_VALUE);
        if (c <= 0) c = Integer.MAX_VALUE;
        JsonArray a = new JsonArray();
        for (long k = (long) (n - 1) * c; k < l.size() && k < (long) n * c; k++) a.add(l.get((int) k));
        return a;
    }

    private static JsonObject ok(String message, JsonElement result) {
        JsonObject o = fail(message);
        o.addProperty("state", true);
        if (result != null) o.add("result", result);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.addProperty("message", message);
        o.addProperty("state", false);
        return o;
    }

    /* ---------------- HTTP ---------------- */

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Req r = parse(x);
            Route route = routes.get(path);
            // requests are read side by side; the store is used by one at a time
            synchronized (this) {
                if (route != null) {
                    JsonObject o;
                    try { o = route.handle(r); } catch (RuntimeException e) { o = fail("请求有误: " + e.getMessage()); }
                    send(x, 200, "application/json; charset=utf-8", o.toString().getBytes(UTF8));
                } else if (!page(x, path)) {
                    send(x, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
                }
            }
        } finally {
            x.close();
        }
    }

    private Req parse(HttpExchange x) throws IOException {
        Req r = new Req();
        r.host = x.getRequestHeaders().getFirst("Host");
        if (r.host == null) r.host = "127.0.0.1:" + port();
        String q = x.getRequestURI().getRawQuery();
        if (q != null) form(r, q);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = x.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        byte[] body = bytes.toByteArray();
        String ct = x.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/"))
            multipart(r, body, ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
        else if (body.length > 0) form(r, new String(body, UTF8));
        return r;
    }

    private static void form(Req r, String s) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            r.p.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private static void multipart(Req r, byte[] b, String boundary) {
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (pos >= 0) {
            int start = pos + delim.length - 2;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            int head = indexOf(b, blank, start);
            int next = head < 0 ? -1 : indexOf(b, delim, head + 4);
            if (next < 0) break;
            String headers = new String(b, start, head - start, UTF8);
            String name = attr(headers, "name"), filename = attr(headers, "filename");
            byte[] data = Arrays.copyOfRange(b, head + 4, next);
            if (filename == null) r.p.put(name, new String(data, UTF8));
            else if (!filename.isEmpty()) {
                if (!r.files.containsKey(name)) r.files.put(name, new ArrayList<Part>());
                r.files.get(name).add(new Part(filename, data));
            }
            pos = next + 2;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Uploaded/seeded files and the generated HTML pages; false when nothing is there. */
    private boolean page(HttpExchange x, String path) throws IOException {
        if (path.startsWith(UPLOAD)) {
            Path f = dir.resolve(path.substring(UPLOAD.length())).normalize();
            if (!f.startsWith(dir) || !Files.isRegularFile(f)) return false;
            sendFile(x, f);
            return true;
        }
        Matcher share = Pattern.compile("/EMS/service/(-?\\d+)/share\\.html").matcher(path);
        if (share.matches()) {
            JsonObject u = user(Integer.parseInt(share.group(1)), -1);
            boolean known = u != null && u.get("complete").getAsBoolean();
            send(x, 200, "text/html; charset=utf-8", html("邀请您使用电工服务", null,
                    known ? str(u, "name") + " 邀请您注册，推荐码：" + str(u, "referralCode") : "下载应用，预约电工上门服务。"));
            return true;
        }
        for (String[] pg : PAGES) {
            if (!path.startsWith(pg[0])) continue;
            JsonObject item = find(pg[1], "contentUrl", path.substring(pg[0].length()));
            if (item == null) return false;
            if (item.has("seeNum")) item.addProperty("seeNum", item.get("seeNum").getAsInt() + 1);
            String img = pg[2] == null || !item.has("imageUrl") ? null : UPLOAD + pg[2] + str(item, "imageUrl");
            send(x, 200, "text/html; charset=utf-8", html(str(item, "name"), img, str(item, "outline"), str(item, "content")));
            return true;
        }
        return false;
    }

    private static byte[] html(String title, String img, String... paragraphs) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(title))
                .append("</title></head><body><h1>").append(esc(title)).append("</h1>");
        if (img != null) b.append("<img style=\"max-width:100%\" src=\"").append(esc(img)).append("\">");
        for (String p : paragraphs) if (p != null) b.append("<p>").append(esc(p)).append("</p>");
        return b.append("</body></html>").toString().getBytes(UTF8);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Serves a stored file; a single "bytes=a-b" Range gets a 206 part. */
    private static void sendFile(HttpExchange x, Path f) throws IOException {
        byte[] data = Files.readAllBytes(f);
        String n = f.getFileName().toString().toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.matches(".*\\.jpe?g") ? "image/jpeg"
                : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".amr") ? "audio/amr" : n.endsWith(".mp3") ? "audio/mpeg"
                : n.endsWith(".m4a") || n.endsWith(".aac") ? "audio/mp4" : "application/octet-stream";
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(x.getRequestHeaders().getFirst("Range")));
        if (m.matches() && !(m.group(1) + m.group(2)).isEmpty() && data.length > 0) {
            int last = data.length - 1;
            // A suffix range such as "bytes=-500" is served as the last 500 bytes. If the suffix
            // is larger than the file, from is clamped to 0 and the whole file comes back as a 206
            // part.
            int from = m.group(1).isEmpty() ? Math.max(0, data.length - Integer.parseInt(m.group(2))) : Integer.parseInt(m.group(1));
            int to = m.group(1).isEmpty() || m.group(2).isEmpty() ? last : Math.min(Integer.parseInt(m.group(2)), last);
            if (from <= to) {
                x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                send(x, 206, type, Arrays.copyOfRange(data, from, to + 1));
                return;
            }
        }
        send(x, 200, type, data);
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) x.getResponseBody().write(body);
    }
}

/*
 * Stand-in for the wallhaven API v1 (https://wallhaven.cc/api/v1/), which cannot be reached here:
 * a small local HTTP server with its own data set (64 wallpapers across the three categories and
 * purities, with tags, uploaders and colours; two users with API keys). It answers "search" (q,
 * categories and purity bit masks, sorting incl. toplist with topRange, page), "w/{id}" and
 * "settings" as the API does, and serves the images its JSON names as solid-colour PNGs it draws.
 */
package wallhaven;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class WallhavenServer implements AutoCloseable {
    public static final int PER_PAGE = 24;
    static final String[] CATEGORIES = {"general", "anime", "people"};
    static final String[] PURITIES = {"sfw", "sketchy", "nsfw"};
    static final String[] SORTINGS = {"date_added", "relevance", "random", "views", "favorites", "toplist"};
    static final Map<String, Integer> TOP_RANGE_DAYS = Map.of("1d", 1, "3d", 3, "1w", 7, "1M", 30, "3M", 91,
            "6M", 182, "1y", 365);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int[] COLORS = {0x660000, 0x990000, 0xcc6633, 0xffcc33, 0x669900, 0x336600, 0x66cccc, 0x0066cc,
            0x333399, 0x993399, 0x424153, 0xe7d8b1};
    static final int[][] RESOLUTIONS = {{1920, 1080}, {2560, 1440}, {1080, 1920}, {1920, 1200}, {1600, 900}};

    public final List<Tag> tags = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    public final List<Wallpaper> wallpapers = new ArrayList<>();
    private final HttpServer server;
    private final String base;

    public static final class Tag {
        public final long id;
        public final String name;
        public final String category;
        public final String purity;

        Tag(long id, String name, String category, String purity) {
            this.id = id;
            this.name = name;
            this.category = category;
            this.purity = purity;
        }
    }

    public static final class User {
        public final String username;
        public final String group;
        public final String apiKey;
        public final String purity;

        User(String username, String group, String apiKey, String purity) {
            this.username = username;
            this.group = group;
            this.apiKey = apiKey;
            this.purity = purity;
        }
    }

    public static final class Wallpaper {
        public final String id;
        public final int category;
        public final int purity;
        public final int width;
        public final int height;
        public final int views;
        public final int favorites;
        public final LocalDateTime createdAt;
        public final int color;
        public final String source;
        public final User uploader;
        public final List<Tag> tags;

        Wallpaper(String id, int category, int purity, int[] size, int views, int favorites,
                LocalDateTime createdAt, int color, String source, User uploader, List<Tag> tags) {
            this.id = id;
            this.category = category;
            this.purity = purity;
            this.width = size[0];
            this.height = size[1];
            this.views = views;
            this.favorites = favorites;
            this.createdAt = createdAt;
            this.color = color;
            this.source = source;
            this.uploader = uploader;
            this.tags = tags;
        }
    }

    /** Starts the server on a free port of this machine's loopback address. */
    public WallhavenServer() throws IOException {
        String[] tagNames = {"landscape", "mountains", "sunset", "city", "space", "minimalism", "long hair",
                "cat", "digital art", "night", "ocean", "forest"};
        for (int i = 0; i < tagNames.length; i++) {
            tags.add(new Tag(i + 1, tagNames[i], CATEGORIES[i % 3], i % 5 == 4 ? "sketchy" : "sfw"));
        }
        users.add(new User("alice", "User", "key-alice-1234", "sfw,sketchy,nsfw"));
        users.add(new User("bob", "Administrator", "key-bob-5678", "sfw"));
        users.add(new User("carol", "User", null, "sfw"));
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (int i = 0; i < 64; i++) {
            int purity = i % 8 == 7 ? 2 : i % 4 == 3 ? 1 : 0;
            List<Tag> own = new ArrayList<>();
            for (int t = 0; t < 3; t++) {
                Tag tag = tags.get((i * 5 + t * 7) % tags.size());
                if (!own.contains(tag)) own.add(tag);
            }
            wallpapers.add(new Wallpaper(Integer.toString(0x10000 + i * 2477, 36), i % 3, purity,
                    RESOLUTIONS[i % RESOLUTIONS.length], 100 + (i * 7919) % 5000, (i * 104729) % 900,
                    now.minusHours(i * 37L), COLORS[i % COLORS.length],
                    i % 2 == 0 ? "" : "https://example.org/art/" + i, users.get(i % users.size()), own));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The base is plain http on the loopback address, while the real API is served over https.
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    /** The API's base URL, the app's api_url setting. */
    public String apiUrl() {
        return base + "api/v1/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // No rate limit is kept here, while the real API answers 429 once a client passes 45 calls
        // a minute.
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            // The key is read from the apikey query parameter only; the real API also takes it
            // from an X-API-Key header, which this code never reads.
            String apiKey = query.get("apikey");
            User user = apiKey == null ? null : users.stream().filter(u -> apiKey.equals(u.apiKey)).findFirst().orElse(null);
            if (apiKey != null && user == null) {
                send(exchange, 401, "application/json", "{\"error\":\"Unauthorized\"}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/v1/search")) {
                sendJson(exchange, search(query, user != null));
            } else if (path.startsWith("/api/v1/w/")) {
                Wallpaper w = find(path.substring("/api/v1/w/".length()));
                if (w == null) send(exchange, 404, "application/json", "{\"error\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
                else if (w.purity == 2 && user == null) send(exchange, 401, "application/json", "{\"error\":\"Unauthorized\"}".getBytes(StandardCharsets.UTF_8));
                else sendJson(exchange, "{\"data\":" + wallpaperJson(w, true) + "}");
            } else if (path.equals("/api/v1/settings") && user != null) {
                sendJson(exchange, settingsJson(user));
            } else if (path.equals("/api/v1/settings")) {
                send(exchange, 401, "application/json", "{\"error\":\"Unauthorized\"}".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".png") && image(path) != null) {
                send(exchange, 200, "image/png", image(path));
            } else {
                // Real endpoints not handled above, such as tag/{id} and the collections calls,
                // end in this plain-text 404.
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "application/json", ("{\"error\":\"" + esc(String.valueOf(e.getMessage())) + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The wallpapers matching a search, in the requested order, before paging. */
    public List<Wallpaper> matches(Map<String, String> query, boolean authorized) {
        // Only categories, purity, sorting, topRange, q and page are read; the real API's order,
        // atleast, resolutions, ratios, colors and seed parameters are ignored, so the sort
        // direction can't be flipped to ascending.
        String categories = query.getOrDefault("categories", "111");
        String purity = query.getOrDefault("purity", "100");
        String sorting = query.getOrDefault("sorting", "date_added");
        if (!Arrays.asList(SORTINGS).contains(sorting)) throw new IllegalArgumentException("bad sorting " + sorting);
        List<String> terms = terms(query.getOrDefault("q", ""));
        LocalDateTime since = LocalDateTime.now().minusDays(TOP_RANGE_DAYS.getOrDefault(query.getOrDefault("topRange", "1M"), 30));
        List<Wallpaper> result = new ArrayList<>();
        for (Wallpaper w : wallpapers) {
            if (bit(categories, w.category) && bit(purity, w.purity) && (w.purity < 2 || authorized)
                    && (!sorting.equals("toplist") || w.createdAt.isAfter(since)) && terms.stream().allMatch(t -> matches(w, t))) {
                result.add(w);
            }
        }
        Comparator<Wallpaper> newest = Comparator.comparing((Wallpaper w) -> w.createdAt).reversed();
        switch (sorting) {
            // Shuffled anew on every request, with no seed read or returned in meta, so paging a
            // random search can repeat or skip wallpapers; the real API keeps the pages of one
            // random search consistent through its seed.
            case "random": Collections.shuffle(result, new Random()); break;
            case "views": result.sort(Comparator.comparingInt((Wallpaper w) -> w.views).reversed()); break;
            case "favorites":
            case "toplist": result.sort(Comparator.comparingInt((Wallpaper w) -> w.favorites).reversed()); break;
            case "relevance": result.sort(Comparator.comparingLong((Wallpaper w) -> terms.stream().filter(t -> !t.startsWith("-")).mapToLong(t -> exactHits(w, t)).sum()).reversed().thenComparing(newest)); break;
            default: result.sort(newest);
        }
        return result;
    }

    private String search(Map<String, String> query, boolean authorized) {
        List<Wallpaper> all = matches(query, authorized);
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        int lastPage = Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE);
        List<Wallpaper> pageItems = all.subList(Math.min(all.size(), (page - 1) * PER_PAGE), Math.min(all.size(), page * PER_PAGE));
        String q = query.get("q");
        return "{\"data\":[" + pageItems.stream().map(w -> wallpaperJson(w, false)).collect(Collectors.joining(","))
                + "],\"meta\":{\"current_page\":" + page + ",\"last_page\":" + lastPage + ",\"per_page\":" + PER_PAGE
                + ",\"total\":" + all.size() + ",\"query\":" + (q == null || q.isEmpty() ? "null" : "\"" + esc(q) + "\"") + "}}";
    }

    /** Terms of q: "quoted tag name", @uploader, -excluded or a word. */
    static List<String> terms(String q) {
        List<String> terms = new ArrayList<>();
        // Only quoted names, @uploader and - exclusions are special; the real API's +tag, id:,
        // type: and like: forms fall through as plain substring words, so a term such as id:12
        // matches none of these tag names.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("-?\"[^\"]*\"|\\S+").matcher(q.trim());
        while (m.find()) terms.add(m.group().toLowerCase(Locale.ROOT));
        return terms;
    }

    private static boolean matches(Wallpaper w, String term) {
        if (term.startsWith("-")) return !matches(w, term.substring(1));
        if (term.startsWith("@")) return w.uploader.username.equalsIgnoreCase(term.substring(1));
        if (term.startsWith("\"")) return w.tags.stream().anyMatch(t -> t.name.equalsIgnoreCase(term.replace("\"", "")));
        return w.tags.stream().anyMatch(t -> t.name.toLowerCase(Locale.ROOT).contains(term));
    }

    private static long exactHits(Wallpaper w, String term) {
        return w.tags.stream().filter(t -> t.name.equalsIgnoreCase(term.replace("\"", ""))).count();
    }

    private static boolean bit(String mask, int index) {
        return mask.length() > index && mask.charAt(index) == '1';
    }

    public Wallpaper find(String id) {
        return wallpapers.stream().filter(w -> w.id.equals(id)).findFirst().orElse(null);
    }

    public String imageUrl(Wallpaper w) {
        return base + "full/wallhaven-" + w.id + ".png";
    }

    private String wallpaperJson(Wallpaper w, boolean detail) {
        // Every wallpaper reports file_type image/png and a file_size of width*height/8 bytes
        // (1920x1080 gives 259200), with path and thumbs on this server as .png, whereas the real
        // API links its own image hosts and JPEG thumbnails.
        StringBuilder json = new StringBuilder("{\"id\":\"" + w.id + "\",\"url\":\"https://wallhaven.cc/w/" + w.id
                + "\",\"short_url\":\"https://whvn.cc/" + w.id + "\",\"views\":" + w.views + ",\"favorites\":" + w.favorites
                + ",\"source\":\"" + esc(w.source) + "\",\"purity\":\"" + PURITIES[w.purity] + "\",\"category\":\""
                + CATEGORIES[w.category] + "\",\"dimension_x\":" + w.width + ",\"dimension_y\":" + w.height
                + ",\"resolution\":\"" + w.width + "x" + w.height + "\",\"ratio\":\""
                + String.format(Locale.ROOT, "%.2f", (double) w.width / w.height) + "\",\"file_size\":" + (w.width * w.height / 8)
                + ",\"file_type\":\"image/png\",\"created_at\":\"" + TIME.format(w.createdAt) + "\",\"colors\":[\""
                + String.format("#%06x", w.color) + "\",\"" + String.format("#%06x", COLORS[(w.category + 5) % COLORS.length])
                + "\"],\"path\":\"" + imageUrl(w) + "\",\"thumbs\":{\"large\":\"" + base + "thumbs/lg/" + w.id
                + ".png\",\"original\":\"" + base + "thumbs/orig/" + w.id + ".png\",\"small\":\"" + base + "thumbs/small/"
                + w.id + ".png\"}");
        if (detail) {
            json.append(",\"uploader\":{\"username\":\"").append(w.uploader.username).append("\",\"group\":\"")
                    .append(w.uploader.group).append("\",\"avatar\":{");
            for (String size : new String[] {"200px", "128px", "32px", "20px"}) {
                json.append(size.equals("200px") ? "" : ",").append("\"").append(size).append("\":\"").append(base)
                        .append("avatar/").append(size).append("/").append(w.uploader.username).append(".png\"");
            }
            // Every tag gets an empty alias and one fixed created_at, unlike the real API, where
            // each tag carries its own.
            json.append("}},\"tags\":[").append(w.tags.stream().map(t -> "{\"id\":" + t.id + ",\"name\":\"" + esc(t.name)
                    + "\",\"alias\":\"\",\"category_id\":" + (Arrays.asList(CATEGORIES).indexOf(t.category) + 1)
                    + ",\"category\":\"" + t.category + "\",\"purity\":\"" + t.purity + "\",\"created_at\":\"2015-01-16 04:06:45\"}")
                    .collect(Collectors.joining(","))).append("]");
        }
        return json.append("}").toString();
    }

    private static String settingsJson(User user) {
        String purities = Arrays.stream(user.purity.split(",")).map(p -> "\"" + p + "\"").collect(Collectors.joining(","));
        // Apart from purity the settings are fixed (orig thumbs, 24 per page, all categories, 1M
        // toplist range, no resolutions or blacklists), whereas the real endpoint returns the
        // account's own choices.
        return "{\"data\":{\"thumb_size\":\"orig\",\"per_page\":\"" + PER_PAGE + "\",\"purity\":[" + purities
                + "],\"categories\":[\"general\",\"anime\",\"people\"],\"resolutions\":[],\"aspect_ratios\":[],"
                + "\"toplist_range\":\"1M\",\"tag_blacklist\":[],\"user_blacklist\":[]}}";
    }

    /** A solid PNG for an image path the JSON names, or null. */
    private byte[] image(String path) throws IOException {
        String[] parts = path.substring(1, path.length() - ".png".length()).split("/");
        int color;
        int width = 300;
        int height = 200;
        if (parts.length == 2 && parts[0].equals("full") && parts[1].startsWith("wallhaven-")) {
            Wallpaper w = find(parts[1].substring("wallhaven-".length()));
            if (w == null) return null;
            color = w.color;
            width = w.width / 4;
            height = w.height / 4;
        } else if (parts.length == 3 && parts[0].equals("thumbs") && find(parts[2]) != null) {
            Wallpaper w = find(parts[2]);
            color = w.color;
            if (!parts[1].equals("small")) height = 300 * w.height / w.width;
        } else if (parts.length == 3 && parts[0].equals("avatar")
                && users.stream().anyMatch(u -> u.username.equals(parts[2]))) {
            color = 0x3f51b5 + parts[2].hashCode() % 0x100;
            width = height = Integer.parseInt(parts[1].replace("px", ""));
        } else {
            return null;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(color));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

// A stand-in for the Marketly service (the real service can't be had here), written for
// this project's tests and local runs. It serves searchItem.do, getalertcount.do and
// reset.do on localhost from the item catalogue stubs/catalogue.txt and the service data
// stubs/service.properties (directory: system property marketly.data, default "stubs").
// The client counts as subscribed only after a test's own call to setSubscribed(true).

package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

public class MarketlyStub {

    private static final byte[] KEY = "Marketly".getBytes(StandardCharsets.US_ASCII);

    /** One catalogue line. */
    private record Item(String id, String title, double price, int bids, int minutesLeft,
                        boolean auction, String seller, String category) { }

    /** A request the stand-in refuses; answered with an error text. */
    private static class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final String title;
        Failure(int code, String title, String message) {
            super(message);
            this.code = code;
            this.title = title;
        }
    }

    private final int port;
    private final List<Item> catalogue = new ArrayList<>();
    private final Properties service = new Properties();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Integer> searchCounts = new HashMap<>();
    private volatile boolean subscribed = false;
    private HttpServer server;

    public MarketlyStub(int port) {
        this.port = port;
        Path dir = Path.of(System.getProperty("marketly.data", "stubs"));
        try {
            int lineNo = 0;
            for (String line : Files.readAllLines(dir.resolve("catalogue.txt"), StandardCharsets.UTF_8)) {
                lineNo++;
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                if (f.length != 8) throw new IOException("catalogue.txt line " + lineNo + ": expected 8 fields");
                catalogue.add(new Item(clean(f[0]), clean(f[1]), Double.parseDouble(f[2].trim()),
                        Integer.parseInt(f[3].trim()), Integer.parseInt(f[4].trim()),
                        f[5].trim().equalsIgnoreCase("auction"), clean(f[6]), f[7].trim()));
            }
            try (Reader r = Files.newBufferedReader(dir.resolve("service.properties"), StandardCharsets.UTF_8)) {
                service.load(r);
            }
        } catch (IOException | RuntimeException x) {
            throw new IllegalStateException("Marketly stand-in: can't read its data in " + dir.toAbsolutePath() + ": " + x, x);
        }
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException x) {
            throw new UncheckedIOException(x);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() { if (server != null) server.stop(0); }

    public int getPort() { return server != null ? server.getAddress().getPort() : port; }

    /** Only a test's own call makes the client subscribed. */
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /** The decrypted query strings received, in order, each prefixed with the service name. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The number of searches served for a client since its last reset. */
    public synchronized int searchCount(String appId) {
        return searchCounts.getOrDefault(appId, 0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            String outer = Objects.toString(ex.getRequestURI().getRawQuery(), "");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (!body.isEmpty()) outer = outer.isEmpty() ? body : outer + "&" + body;
            String ep = rawParams(outer).get("ep");
            String query = ep == null ? outer : decrypt(decode(ep));
            synchronized (this) {
                requests.add(query.isEmpty() ? name : name + "?" + query);
            }
            Map<String, String> p = new HashMap<>();
            rawParams(query).forEach((k, v) -> p.put(k, decode(v)));
            byte[] answer = switch (name) {
                case "searchItem.do" -> search(p);
                case "getalertcount.do" -> text(alertCount(p));
                case "reset.do" -> text(reset(p));
                default -> text(error(-121, "Unknown service", "The service " + name + " is not known."));
            };
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
        } catch (RuntimeException x) {
            x.printStackTrace();   // a fault of the stand-in itself: the client sees a broken answer
            throw x;
        }
    }

    private byte[] search(Map<String, String> p) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            String query = p.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
            if (query.isEmpty()) throw new Failure(-120, "Search failed", "The search query is missing.");
            int limit = number(p, "limit", 5), page = number(p, "page", 1);
            if (limit < 1 || page < 1) throw new Failure(-120, "Search failed", "Limit and page must be 1 or more.");
            double min = decimal(p, "minprice"), max = decimal(p, "maxprice"), endsIn = decimal(p, "endsin");
            int sort = option(p, "sortby", 5), show = option(p, "showonly", 3);
            String cat = p.getOrDefault("categoryID", "-").trim();
            List<String> words = List.of(query.split("\\s+"));
            List<Item> found = new ArrayList<>();
            for (Item it : catalogue) {
                String title = it.title().toLowerCase(Locale.ROOT);
                if (!words.stream().allMatch(title::contains)) continue;
                if (min > 0 && it.price() < min || max > 0 && it.price() > max) continue;
                if (endsIn > 0 && it.minutesLeft() > endsIn * 60) continue;
                if (show == 1 && it.auction() || show == 2 && !it.auction()) continue;
                if (!cat.isEmpty() && !cat.equals("-") && !cat.equals("0") && !cat.equalsIgnoreCase(it.category())) continue;
                found.add(it);
            }
            Comparator<Item> order = switch (sort) {
                case 0 -> Comparator.comparingInt(Item::minutesLeft);
                case 1 -> Comparator.comparingInt(Item::minutesLeft).reversed();
                case 2 -> Comparator.comparingDouble(Item::price);
                case 3 -> Comparator.comparingDouble(Item::price).reversed();
                default -> null; // best match: catalogue order
            };
            if (order != null) found.sort(order);
            long from = Math.min((long) (page - 1) * limit, found.size());
            List<Item> shown = found.subList((int) from, (int) Math.min(from + limit, found.size()));
            StringBuilder sb = new StringBuilder("0");
            for (Item it : shown) {
                int m = it.minutesLeft();
                sb.append('^').append(it.title()).append('|').append(it.auction() ? "Auction" : "Buy It Now")
                  .append('|').append(it.bids()).append('|').append(String.format(Locale.ROOT, "%.2f", it.price()))
                  .append("|USD|").append(String.format("%02d-%02d-%02d-00", m / 1440, m % 1440 / 60, m % 60))
                  .append('|').append(it.seller()).append('|').append(it.id());
            }
            sb.append('^').append(found.size()).append(']');
            synchronized (this) {
                searchCounts.merge(p.getOrDefault("appID", "-"), 1, Integer::sum);
            }
            out.writeInt(0);
            out.writeShort(shown.size());
            for (int i = 0; i < shown.size(); i++) {
                out.writeInt(1);   // a blank image: one byte 0
                out.writeByte(0);
            }
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Failure f) {
            bytes.reset();
            out.writeInt(1);
            out.writeInt(f.code);
            out.write(error(f.code, f.title, f.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private String alertCount(Map<String, String> p) {
        if (!subscribed) {
            return error(-142, "Subscription expired",
                    "Your subscription has expired. Please renew it to go on using Marketly Mobile.");
        }
        String latest = service.getProperty("latestVersion", "1.0.0").trim();
        boolean update = compareVersions(p.getOrDefault("version", "0"), latest) < 0;
        return "0^" + intProp("alerts") + "|" + clean(latest) + "|" + (update ? 1 : 0) + "|" + intProp("force")
                + "|" + intProp("serverFlag") + "|" + clean(service.getProperty("serverInfo", "-")) + "^-|-|-|0]";
    }

    private String reset(Map<String, String> p) {
        synchronized (this) {
            searchCounts.remove(p.getOrDefault("appid", "-"));
        }
        return "0]";
    }

    private static String error(int code, String title, String message) {
        return code + "|" + clean(title) + "|" + (code == -120 ? "Bad request" : "Marketly Mobile") + "|" + clean(message) + "|3]";
    }

    private static byte[] text(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    private int intProp(String key) {
        try {
            return Integer.parseInt(service.getProperty(key, "0").trim());
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    /** Compares dotted version numbers part by part (missing parts count as 0). */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(leadingNumber(x, i), leadingNumber(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int leadingNumber(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("^(\\d*).*$", "$1") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits.length() > 9 ? digits.substring(0, 9) : digits);
    }

    private static int number(Map<String, String> p, String key, int dflt) throws Failure {
        String v = p.getOrDefault(key, "").trim();
        try {
            return v.isEmpty() ? dflt : Integer.parseInt(v);
        } catch (NumberFormatException x) {
            throw new Failure(-120, "Search failed", "The parameter " + key + " is not a number.");
        }
    }

    /** A decimal with '.' or ',' as separator; missing or empty = 0 (no limit). */
    private static double decimal(Map<String, String> p, String key) throws Failure {
        String v = p.getOrDefault(key, "").trim();
        v = v.contains(".") ? v.replace(",", "") : v.replace(',', '.');
        try {
            double d = v.isEmpty() ? 0 : Double.parseDouble(v);
            if (Double.isNaN(d) || Double.isInfinite(d) || d < 0) throw new NumberFormatException();
            return d;
        } catch (NumberFormatException x) {
            throw new Failure(-120, "Search failed", "The parameter " + key + " is not a valid amount.");
        }
    }

    /** An option index below count; missing or garbled = 0. */
    private static int option(Map<String, String> p, String key, int count) {
        try {
            int v = Integer.parseInt(p.getOrDefault(key, "0").trim());
            return v >= 0 && v < count ? v : 0;
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    /** Splits a query string into its (still encoded) values; the first of a name wins. */
    private static Map<String, String> rawParams(String query) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            m.putIfAbsent(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException x) {
            return s;
        }
    }

    /** Undoes the client's Crypto.encrypt: hex, XOR with "Marketly", UTF-8. Garbled hex gives "". */
    static String decrypt(String hex) {
        if (hex.length() % 2 != 0) return "";
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16), lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) return "";
            b[i] = (byte) (((hi << 4) | lo) ^ KEY[i % KEY.length]);
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    /** Makes a text safe for the answer: no '^', '|', ']' or line breaks inside, never empty. */
    private static String clean(String s) {
        String c = s == null ? "" : s.replaceAll("[\\^|\\]\\r\\n]", " ").trim();
        return c.isEmpty() ? "-" : c;
    }

    public static void main(String[] args) {
        MarketlyStub stub = new MarketlyStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        stub.start();
        System.out.println("Marketly stand-in on http://localhost:" + stub.getPort() + "/");
    }
}

/*
 * Tests HttpRequest against a local HttpServer whose paths give a well-formed reply, a service
 * error line, a reply without its closing ']', a hanging reply and an HTTP 500. The handler stores
 * each request's raw query in a static field, so a test must read it right after its own request.
 * The code helper runs connect and, if asked, readFields, and returns the ServiceException code.
 * It closes the request in every case and fails on any other throwable or on success. Further
 * tests cover the field splitters, the texts of ServiceException, and that the message keys used
 * in the main sources exist.
 */
package de.ixmevo.misc;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import de.ixmevo.Messages;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.concurrent.*;
import java.util.regex.*;
import org.junit.*;

/** HttpRequest against a local server (Connector works without a MIDlet), ServiceException, Messages. */
public class HttpRequestTest {
    static HttpServer server;
    /**
     * Declared volatile because the handler writes it on a server pool thread while the test
     * thread reads it.
     */
    static volatile String query;
    /**
     * Holds the /hang handler for up to ten seconds. It is counted down in the timeout test and
     * again at shutdown, so no handler stays blocked.
     */
    static final CountDownLatch release = new CountDownLatch(1);

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which url reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            query = ex.getRequestURI().getRawQuery();
            try {
                if (path.equals("/hang")) release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            byte[] b = (switch (path) {
                case "/ok" -> "0^a|b^c]^z]"; // reading stops at the first ']'
                case "/err" -> "-7|Bad|Sub|Msg|2]";
                case "/open" -> "0^a|b";
                default -> "0^x]";
            }).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(path.equals("/500") ? 500 : 200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        // A cached pool lets the hanging handler block without stalling the requests that follow
        // it.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        release.countDown();
        server.stop(0);
    }

    static String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    static int code(HttpRequest r, boolean read) {
        try {
            r.connect();
            if (read) r.readFields();
        } catch (ServiceException e) {
            return e.getCode();
        } catch (Throwable t) {
            throw new AssertionError("not a ServiceException", t);
        } finally {
            r.close();
        }
        // Reached only when neither call threw, which fails the test.
        throw new AssertionError("no ServiceException");
    }

    @Test
    public void splitting() {
        // empty fields become " ", two delimiters in a row count as one
        assertArrayEquals(new String[] {" ", "a", "b", " ", "c"}, HttpRequest.splitString("|a||b|||c|", '|'));
        assertArrayEquals(new String[] {"x"}, HttpRequest.splitString("x", '|'));
        // An empty input gives null, not an empty array; splitChars likewise gives null when the
        // input holds only delimiters.
        assertNull(HttpRequest.splitString("", '|'));
        assertArrayEquals(new String[] {"a", "b c"}, HttpRequest.splitChars("^a^^b c^".toCharArray(), '^'));
        assertNull(HttpRequest.splitChars("^^".toCharArray(), '^'));
    }

    @Test
    public void readsFieldsAfterStatusAndServiceErrors() throws Throwable {
        String plain = "q=grüne schuhe&max=5";
        HttpRequest r = new HttpRequest(url("/ok?" + plain), false);
        r.connect();
        assertArrayEquals(new String[] {"a|b", "c"}, r.readFields());
        assertEquals(0, r.getStatus());
        // the query travels as ep=<hex>, XORed with "Marketly"
        assertTrue(query, query.matches("ep=[0-9a-f]+"));
        // Strips "ep=", parses each hex pair, and XORs byte i with key[i % 8]. The bytes must then
        // decode as UTF-8 to the plain query, umlaut included.
        byte[] key = "Marketly".getBytes(), b = new byte[(query.length() - 3) / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (Integer.parseInt(query.substring(3 + 2 * i, 5 + 2 * i), 16) ^ key[i % key.length]);
        }
        assertEquals(plain, new String(b, StandardCharsets.UTF_8));

        r = new HttpRequest(url("/err?q=1"), false);
        r.connect();
        try {
            r.readFields();
            fail("error field accepted");
        } catch (ServiceException e) {
            assertEquals(-7, e.getCode());
            // The fields of "-7|Bad|Sub|Msg|2]" map in order to code, title, subtitle, message and
            // severity.
            assertEquals("Bad|Sub|Msg|2", e.getTitle() + "|" + e.getSubtitle() + "|" + e.getMessage() + "|" + e.getSeverity());
        }
        // The /open reply lacks the closing ']', which readFields reports as -101.
        assertEquals("missing ]", -101, code(new HttpRequest(url("/open"), false), true));
    }

    @Test
    public void connectFailuresMapToServiceCodes() throws Exception {
        int port;
        // Opening and closing a ServerSocket on port 0 gives a port with nothing listening, so the
        // connection should be refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        int c = code(new HttpRequest("http://127.0.0.1:" + port + "/x?q=1", false), false);
        // Either code is accepted for the refused connection.
        assertTrue("unreachable gave " + c, c == -101 || c == -106);

        // the timeout: TimeoutTask aborts the hanging connect
        HttpRequest hanging = new HttpRequest(url("/hang?q=1"), false);
        // After 300 ms, TimeoutTask aborts the request blocked on /hang. The elapsed-time check
        // shows that this abort, not the handler's ten-second wait, ended the connect.
        Executors.newSingleThreadScheduledExecutor().schedule(() -> new TimeoutTask(hanging).run(), 300, TimeUnit.MILLISECONDS);
        long start = System.currentTimeMillis();
        assertEquals("timeout", -102, code(hanging, false));
        assertTrue("the abort did not close the hanging connection", System.currentTimeMillis() - start < 5000);
        // Releases the blocked handler so its server thread is free before the next case.
        release.countDown();

        // a non-200 answer: -105, not turned into -106 by connect()'s catch-all
        assertEquals("HTTP 500", -105, code(new HttpRequest(url("/500?q=1"), false), false));
    }

    @Test
    public void exceptionTextsAndMessageKeys() throws Exception {
        Messages.load(0);
        // The severity field "abc" is not a number, and the severity then reads as 1.
        ServiceException e = new ServiceException("12|T|S|M|abc");
        assertEquals(12, e.getCode());
        assertEquals("T S M 1", e.getTitle() + " " + e.getSubtitle() + " " + e.getMessage() + " " + e.getSeverity());
        // a code-only exception reads its texts from the keys ((code * -1) + 1)_...
        e = new ServiceException(-105);
        String texts = e.getTitle() + "|" + e.getSubtitle() + "|" + e.getMessage();
        assertEquals(Messages.get("106_TITLE") + "|" + Messages.get("106_SUBTITLE") + "|" + Messages.get("106_MESSAGE"), texts);
        // An empty text would leave "||" or a leading or trailing '|', so this shows all three
        // texts are present.
        assertFalse(texts, texts.contains("||") || texts.startsWith("|") || texts.endsWith("|"));

        // every key the main code asks for exists (privacy statement parts may be empty)
        Pattern p = Pattern.compile("Messages\\.get\\(\"([A-Z0-9_]+)\"\\)");
        StringBuilder missing = new StringBuilder();
        try (var files = Files.walk(Paths.get("src/main/java"))) {
            for (Path f : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".java"))::iterator) {
                Matcher m = p.matcher(Files.readString(f));
                while (m.find()) {
                    String k = m.group(1);
                    // PRIVACY_STATEMENT_ keys may be empty; any other key whose text is empty is
                    // collected as missing.
                    if (!k.startsWith("PRIVACY_STATEMENT_") && Messages.get(k).isEmpty()) missing.append(k).append(' ');
                }
            }
        }
        assertEquals("", missing.toString());
    }
}

package id.or.dravenia.news;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A loopback server that a test starts and gives to the app as its HTTP proxy. It answers
 * "path?query" (or the path alone) with the body set for it, and notes every request but those
 * for pictures as "METHOD path?query body".
 */
public class ServerUji {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public volatile int code = 200;
    private final HttpServer server;

    public ServerUji() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().getPath()
                + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!uri.startsWith("/public/")) requests.add((exchange.getRequestMethod() + " " + uri + " " + body).trim());
        String answer = answers.getOrDefault(uri, answers.get(exchange.getRequestURI().getPath()));
        byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** One news item with every key the parsers read. */
    public static JSONObject berita(int id, String cat, String provinsi, String status) throws JSONException {
        return new JSONObject().put("ID", String.valueOf(id)).put("USER_PHOTO", "u" + id + ".png")
                .put("NAME", "Nama " + id).put("TITLE", "Judul " + id).put("IMAGE", "b" + id + ".png")
                .put("TANGGAL", "2026-12-16 07:00:00").put("ADDRESS", "A").put("DESCRIPTION", "Isi " + id)
                .put("STATUS", status).put("newsStat", status).put("CAT_BERITA", cat)
                .put("PROVINSI", provinsi).put("nmKota", "K").put("nmProvinsi", "P");
    }

    /** {"info":[...]} with the news first to first + count - 1. */
    public static String halaman(int first, int count) throws JSONException {
        StringBuilder info = new StringBuilder();
        for (int id = first; id < first + count; id++) {
            info.append(info.length() == 0 ? "" : ",").append(berita(id, "2", "0", "SHOW"));
        }
        return "{\"info\":[" + info + "]}";
    }

    /** Runs the main looper, its clock moving 10 ms a step, until the condition holds (10 s at most). */
    public static void tunggu(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}

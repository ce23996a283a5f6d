/*
 * Stand-in for the game's config and event-report server (the maker's server cannot be had here).
 * A small JDK HttpServer on this machine at the URLs of the app's settings: it decrypts each request with the
 * app's Crypto, answers the config in its own JSON data file, records every request and reported event, and
 * encrypts every answer as ConfigLoader expects.
 */
package adserver;

import com.jaltalor.util.Crypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigServer {

    public static final Path SETTINGS = Paths.get("src/main/res/values/settings.xml");
    public static final Path DATA = Paths.get("stubs/adserver/config.json");

    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<String> events = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private Path data;

    public ConfigServer(String configUrl, String reportUrl, Path data) throws IOException {
        URI config = URI.create(configUrl);
        URI report = URI.create(reportUrl);
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(config.getHost(), config.getPort()), 0);
        server.createContext(config.getPath(), ex -> answer(ex, requests, new String(Files.readAllBytes(this.data), StandardCharsets.UTF_8)));
        server.createContext(report.getPath(), ex -> answer(ex, events, "{\"code\":200}"));
        server.start();
    }

    // Starts the server at the config and report URLs that the app's settings name.
    public static ConfigServer startFromSettings() throws IOException {
        String settings = new String(Files.readAllBytes(SETTINGS), StandardCharsets.UTF_8);
        return new ConfigServer(setting(settings, "config_url"), setting(settings, "report_url"), DATA);
    }

    private static String setting(String xml, String name) {
        Matcher m = Pattern.compile("name=\"" + name + "\">([^<]*)<").matcher(xml);
        if (!m.find()) {
            throw new IllegalStateException("no setting " + name);
        }
        return m.group(1);
    }

    public void setData(Path data) {
        this.data = data;
    }

    private void answer(HttpExchange ex, List<String> log, String reply) throws IOException {
        int status = 200;
        byte[] out;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            log.add(Crypto.decrypt(body, Crypto.cipherKey, ""));
            out = Crypto.encrypt(reply, Crypto.cipherKey, "").getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException | IOException e) {
            status = 400;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    public void stop() {
        server.stop(0);
    }
}

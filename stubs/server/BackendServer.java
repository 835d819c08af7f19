// Stand-in for the app's backend server, used by the start command (.ci/server.sh) and the tests.
// Run: java -cp gson-2.10.1.jar stubs/server/BackendServer.java <dataDir> <propertiesFile>
// Plain JSON: GET /util/ipJson, GET /util/ip2loc, POST /fast/doc/conf, POST /fast/s/doc/servers.
// Every other POST is encrypted: request = Base64(AES(json)), answer = Base64(AES(Base64(gzip(json)))).
// Test helpers: GET /stub/uploads, POST /stub/reset.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class BackendServer {
    static Path dataDir;
    static byte[] aesKey;
    static byte[] aesIv;
    static final List<JsonObject> uploads = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        dataDir = Path.of(args[0]);
        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(Path.of(args[1]))) {
            props.load(in);
        }
        String baseUrl = props.getProperty("base_url").trim();
        aesKey = props.getProperty("aes_key").trim().getBytes(StandardCharsets.US_ASCII);
        aesIv = props.getProperty("aes_iv").trim().getBytes(StandardCharsets.US_ASCII);
        URI uri = URI.create(baseUrl);
        String host = uri.getHost();

        // TCP listeners for the ports of every server hosted on the bind host.
        JsonObject servers = JsonParser.parseString(read("servers.json")).getAsJsonObject();
        InetAddress bindAddr = InetAddress.getByName(host);
        for (String list : servers.keySet()) {
            for (JsonElement e : servers.getAsJsonArray(list)) {
                JsonObject s = e.getAsJsonObject();
                if (!host.equals(s.get("host").getAsString())) continue;
                // Every port list, including udp_ports and ikev_ports, gets a TCP listener here. A
                // real VPN server answers UDP and IKEv2 ports over UDP, not TCP.
                for (String key : new String[]{"tcp_ports", "udp_ports", "ikev_ports"}) {
                    if (!s.has(key)) continue;
                    for (JsonElement p : s.getAsJsonArray(key)) {
                        listen(new ServerSocket(Integer.parseInt(p.getAsString()), 50, bindAddr));
                    }
                }
            }
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(bindAddr, uri.getPort()), 0);
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log("backend ready on " + baseUrl);
    }

    static void listen(ServerSocket ss) {
        Thread t = new Thread(() -> {
            while (true) {
                // Each connection is accepted and closed with no protocol exchange, unlike a VPN
                // server, which would run a handshake. A client can only learn here that the port
                // is reachable.
                try (Socket s = ss.accept()) {
                    // accept and close at once
                } catch (Exception e) {
                    if (ss.isClosed()) return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (method.equals("GET") && (path.equals("/util/ipJson") || path.equals("/util/ip2loc"))) {
                String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                JsonObject countries = JsonParser.parseString(read("ip_country.json")).getAsJsonObject();
                JsonObject out = new JsonObject();
                out.addProperty("ip", ip);
                out.addProperty("country", countries.has(ip) ? countries.get(ip).getAsString() : "US");
                send(ex, 200, "application/json; charset=utf-8", out.toString());
            } else if (method.equals("GET") && path.equals("/stub/uploads")) {
                JsonArray arr = new JsonArray();
                synchronized (uploads) {
                    uploads.forEach(arr::add);
                }
                send(ex, 200, "application/json; charset=utf-8", arr.toString());
            } else if (method.equals("POST") && path.equals("/stub/reset")) {
                synchronized (uploads) {
                    uploads.clear();
                }
                send(ex, 200, "application/json; charset=utf-8", "{\"code\":0}");
            } else if (method.equals("POST") && path.equals("/fast/doc/conf")) {
                log("request " + path + " " + new String(body, StandardCharsets.UTF_8));
                send(ex, 200, "application/json; charset=utf-8", read("config.json"));
            } else if (method.equals("POST") && path.equals("/fast/s/doc/servers")) {
                log("request " + path + " " + new String(body, StandardCharsets.UTF_8));
                send(ex, 200, "application/json; charset=utf-8", read("servers.json"));
            } else if (method.equals("POST") && (path.equals("/fast/app/filter") || path.equals("/fast/s/status")
                    || path.equals("/fast/s/ping") || path.equals("/fast/s/upload"))) {
                String json;
                JsonElement parsed;
                try {
                    json = decryptRequest(body);
                    parsed = JsonParser.parseString(json);
                } catch (Exception e) {
                    send(ex, 400, "text/plain; charset=utf-8", "cannot decrypt request body: " + e);
                    return;
                }
                String answer;
                if (path.equals("/fast/app/filter")) {
                    log("request " + path + " " + json);
                    answer = read("app_filter.json");
                } else {
                    JsonObject up = new JsonObject();
                    up.addProperty("path", path);
                    up.add("body", parsed);
                    synchronized (uploads) {
                        uploads.add(up);
                    }
                    log("upload " + path + " " + parsed);
                    answer = "{\"code\":0}";
                }
                send(ex, 200, "text/plain; charset=utf-8", encryptAnswer(answer));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found: " + method + " " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", "error: " + e);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    // Base64 text -> AES -> json text; an empty body stays empty.
    static String decryptRequest(byte[] body) throws Exception {
        String text = new String(body, StandardCharsets.US_ASCII).trim();
        if (text.isEmpty()) return "";
        byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text));
        return new String(plain, StandardCharsets.UTF_8);
    }

    // json text -> gzip -> Base64 -> AES -> Base64
    static String encryptAnswer(String json) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
            gz.write(json.getBytes(StandardCharsets.UTF_8));
        }
        byte[] inner = Base64.getEncoder().encode(bos.toByteArray());
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(inner));
    }

    static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(aesIv));
        return c;
    }

    static String read(String name) throws Exception {
        return Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int code, String type, String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static synchronized void log(String line) {
        System.out.println(line);
        System.out.flush();
    }
}

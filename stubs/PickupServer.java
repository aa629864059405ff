// Stand-in for the app's pickup server, which these machines lack: a small working
// replacement of its HTTP contract for tests and tries here. The OTP "SMS" and the pickup
// requests are printed on this console. Run from the project root: java stubs/PickupServer.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class PickupServer {
    static final Path DIR = Path.of("stubs");
    static final Map<String, String> otps = new HashMap<>();
    static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", PickupServer::handle);
        server.start();
        System.out.println("Listening on http://127.0.0.1:" + args[0]);
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath();
        String num = query.getOrDefault("num", "");
        String answer = "1";
        Path picture = DIR.resolve(path.substring(1));
        if (path.equals("/otp.php")) {
            String code = String.format("%06d", random.nextInt(1_000_000));
            otps.put(num, code);
            System.out.println("OTP for " + num + ": " + code);
        } else if (path.equals("/votp.php")) {
            answer = otps.containsKey(num) && otps.get(num).equals(query.get("otp")) ? "1" : "0";
        } else if (path.equals("/submit.php")) {
            System.out.println("Pickup request from " + num + " at " + query.get("add") + ": " + query.get("dis"));
        } else if (path.equals("/rate.php")) {
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            StringBuilder json = new StringBuilder();
            for (String line : Files.readAllLines(DIR.resolve("rates.csv"))) {
                String[] item = line.split(",");
                json.append(json.length() == 0 ? "[" : ",").append(String.format(
                        "{\"name\":\"%s\",\"rate\":\"%s\",\"image\":\"%s%s\"}", item[0], item[1], host, item[2]));
            }
            answer = json.append("]").toString();
        } else if (path.matches("/\\w+\\.png") && Files.exists(picture)) {
            answer = null;
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer == null ? Files.readAllBytes(picture) : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}

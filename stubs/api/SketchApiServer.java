/*
 * Stand-in for the sketch web API, which can't be had here: a small working server for the app's three
 * calls (service/SketchService.kt). Sign-in is not rebuilt: it takes the user and password it is sent.
 * It keeps each order's sketch, area and images in a folder, so a later start of the app opens what an
 * earlier one saved. Run: java stubs/api/SketchApiServer.java PORT FOLDER  (serves http://127.0.0.1:PORT/api/)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SketchApiServer {
    private static final Pattern ORDER_ID = Pattern.compile("\"OrderId\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static Path folder;

    public static void main(String[] args) throws IOException {
        folder = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/Image/GetSketch", SketchApiServer::getSketch);
        server.createContext("/api/Image/SaveSketch", SketchApiServer::saveSketch);
        server.createContext("/api/Image/SaveImage", SketchApiServer::saveImage);
        server.start();
        System.out.println("Sketch API stand-in on http://127.0.0.1:" + args[0] + "/api/, keeping orders in " + folder.toAbsolutePath());
    }

    private static void getSketch(HttpExchange exchange) throws IOException {
        Matcher orderId = ORDER_ID.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Path sketch = orderId.find() ? orderFolder(orderId.group(1)).resolve("sketch.json") : null;
        if (sketch == null || !Files.exists(sketch)) {
            reply(exchange, 400, "{\"Message\":\"No sketch for this order\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 200, Files.readAllBytes(sketch));
        }
    }

    private static void saveSketch(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = parts(exchange);
        if (!parts.keySet().containsAll(java.util.List.of("strUserName", "strPassword", "OrderId", "FinishedAreaAboveGrade", "Sketch"))) {
            reply(exchange, 400, new byte[0]);
            return;
        }
        Path order = Files.createDirectories(orderFolder(text(parts, "OrderId")));
        Files.write(order.resolve("sketch.json"), parts.get("Sketch"));
        Files.write(order.resolve("area.txt"), parts.get("FinishedAreaAboveGrade"));
        reply(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
    }

    private static void saveImage(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = parts(exchange);
        if (!parts.keySet().containsAll(java.util.List.of("strUserName", "strPassword", "OrderId", "ImageNumber", "Title", "Image"))) {
            reply(exchange, 400, new byte[0]);
            return;
        }
        Path order = Files.createDirectories(orderFolder(text(parts, "OrderId")));
        Files.write(order.resolve(text(parts, "ImageNumber") + "-" + URLEncoder.encode(text(parts, "Title"), StandardCharsets.UTF_8) + ".png"), parts.get("Image"));
        reply(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
    }

    private static Path orderFolder(String orderId) {
        return folder.resolve(URLEncoder.encode(orderId, StandardCharsets.UTF_8));
    }

    private static String text(Map<String, byte[]> parts, String name) {
        return new String(parts.get(name), StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name; bytes pass through ISO-8859-1 unchanged. */
    private static Map<String, byte[]> parts(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) return parts;
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(type.substring(at + 9).replace("\"", "")))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headerEnd < 0 ? "" : part.substring(0, headerEnd));
            if (name.find() && part.endsWith("\r\n")) {
                parts.put(name.group(1), part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

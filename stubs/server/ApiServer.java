// Stand-in for the app's backend: answers POST/GET /a/b with DATA_DIR/a/b.json, or with DATA_DIR/a/b/<type>.json
// when the form field business_data is plain JSON whose "type" has such a file; 404 otherwise.
// Run: java stubs/server/ApiServer.java PORT DATA_DIR   (in-process: ApiServer.start(port, dataDir))

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
  private static final Pattern TYPE = Pattern.compile("\"type\"\\s*:\\s*\"([\\w-]+)\"");

  private final HttpServer server;
  private final File dataDir;
  // every request seen: "path form" (tests read it)
  public final List<String> requests = new CopyOnWriteArrayList<>();

  private ApiServer(HttpServer server, File dataDir) {
    this.server = server;
    this.dataDir = dataDir;
  }

  // port 0 = a free port
  public static ApiServer start(int port, File dataDir) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    ApiServer api = new ApiServer(server, dataDir);
    server.createContext("/", api::handle);
    server.start();
    return api;
  }

  public int port() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    requests.add(path + " " + URLDecoder.decode(form, StandardCharsets.UTF_8));
    String type = typeOf(form);
    File reply = new File(dataDir, path + "/" + type + ".json");
    if (type == null || !reply.isFile()) {
      reply = new File(dataDir, path + ".json");
    }
    byte[] body = reply.isFile() ? Files.readAllBytes(reply.toPath()) : ("{\"code\":404,\"message\":\"no " + path + "\"}").getBytes(StandardCharsets.UTF_8);
    System.out.println("ApiServer " + path + (type == null ? "" : " type=" + type) + " -> " + (reply.isFile() ? reply : "404"));
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(reply.isFile() ? 200 : 404, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  // The "type" of the form field business_data when it is plain JSON, else null.
  private static String typeOf(String form) {
    for (String pair : form.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals("business_data")) {
        Matcher m = TYPE.matcher(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
      }
    }
    return null;
  }

  public static void main(String[] args) throws IOException {
    ApiServer api = start(Integer.parseInt(args[0]), new File(args[1]));
    System.out.println("ApiServer on http://127.0.0.1:" + api.port() + " serving " + args[1]);
  }
}

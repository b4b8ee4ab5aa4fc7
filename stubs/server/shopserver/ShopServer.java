package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the shop's server, which can't be had here. On port 80: the SOAP 1.1 web service
 * the app calls at Constant.BASE_URL and the bank logos under /media/ (files of stubs/media); on
 * port 1082: the live-rate WebSocket feed, sent on connect and then every second. Every answer is
 * computed from the request and the shop's data file, read anew each time from the path in the
 * system property shop.data (stubs/shop-data.json by default). Registrations, devices and
 * feedback are kept in memory and printed as they come.
 */
public class ShopServer {

    private static final String NAMESPACE = "http://tempuri.org/";
    private static ShopServer running;

    /** Each call as it came: its method and parameters. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final Set<String> registeredMacs = ConcurrentHashMap.newKeySet();
    private volatile int tick;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[shop] serving on ports 80 and 1082, data " + dataPath());
    }

    /** Starts the server once in this JVM; later calls return the running one. */
    public static synchronized ShopServer start() throws Exception {
        if (running == null) {
            running = new ShopServer();
        }
        return running;
    }

    private ShopServer() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/ShopApp/webservice/ShopAppwebservice.asmx", this::soap);
        http.createContext("/media/", this::media);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        final CountDownLatch started = new CountDownLatch(1);
        WebSocketServer feed = new WebSocketServer(new InetSocketAddress(loopback, 1082)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                conn.send(rates());
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                ex.printStackTrace();
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        feed.setReuseAddr(true);
        feed.start();
        started.await(10, TimeUnit.SECONDS);
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "shop-feed");
            thread.setDaemon(true);
            return thread;
        }).scheduleAtFixedRate(() -> {
            tick++;
            feed.broadcast(rates());
        }, 1, 1, TimeUnit.SECONDS);
    }

    private static Path dataPath() {
        return Paths.get(System.getProperty("shop.data", "stubs/shop-data.json"));
    }

    private static JsonObject data() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private void soap(HttpExchange exchange) throws IOException {
        String method = "";
        try {
            Element body = (Element) DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                    .parse(exchange.getRequestBody()).getElementsByTagNameNS("*", "Body").item(0);
            Element call = firstElement(body.getFirstChild());
            method = call.getLocalName();
            Map<String, String> params = new LinkedHashMap<>();
            for (Element param = firstElement(call.getFirstChild()); param != null; param = firstElement(param.getNextSibling())) {
                params.put(param.getLocalName(), param.getTextContent());
            }
            String result = answer(method, params);
            send(exchange, 200, "text/xml; charset=utf-8", envelope("<" + method + "Response xmlns=\"" + NAMESPACE + "\"><"
                    + method + "Result>" + escape(result) + "</" + method + "Result></" + method + "Response>"));
        } catch (Exception e) {
            send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + escape(method + ": " + e) + "</faultstring></soap:Fault>"));
        }
    }

    private String answer(String method, Map<String, String> params) throws IOException {
        received.add(method + " " + params);
        System.out.println("[shop] " + method + " " + params);
        JsonObject data = data();
        switch (method) {
            case "GetVersion":
                return data.get("VersionCode").getAsString();
            case "AutoRegistrationDetails":
                return "true~Device " + params.get("Mac") + " recorded";
            case "ClientRegistrationDetails":
                if (!registeredMacs.add(params.get("Mac"))) {
                    return "This device is already registered~" + params.get("Name");
                }
                return "ok~Thank you for registering, " + params.get("Name");
            case "GetMarquee":
                List<String> fields = new ArrayList<>();
                for (JsonElement field : data.getAsJsonArray("Contact")) {
                    fields.add(field.getAsString());
                }
                return String.join("~~", fields);
            case "UpdateDetail":
                return list(data.getAsJsonArray("Updates"), data.get("NoUpdates").getAsString());
            case "BankDetail":
                return list(data.getAsJsonArray("Banks"), data.get("NoBanks").getAsString());
            case "InsertFeedbackDetail":
                return data.get("FeedbackReply").getAsString().replace("{name}", params.get("name"));
            default:
                throw new IllegalArgumentException("no such method");
        }
    }

    private static String list(JsonArray items, String none) {
        return items == null || items.size() == 0 ? "false~" + none : "true~" + items;
    }

    /** The feed's JSON with each numeric bid and ask moved a step, alternately up and down. */
    private String rates() {
        try {
            JsonObject data = data();
            JsonObject rates = data.getAsJsonObject("Feed").deepCopy();
            double step = data.get("RateStep").getAsDouble();
            for (String list : new String[]{"GeneralPremium", "Comex", "MCX"}) {
                JsonArray symbols = rates.getAsJsonArray(list);
                for (int i = 0; i < symbols.size(); i++) {
                    JsonObject symbol = symbols.get(i).getAsJsonObject();
                    double move = (tick + i) % 2 == 0 ? 0 : step;
                    for (String price : new String[]{"Bid", "Ask"}) {
                        String value = symbol.get(price).getAsString();
                        if (value.matches("-?[0-9.]+")) {
                            symbol.addProperty(price, String.format(Locale.ROOT, "%.2f", Double.parseDouble(value) + move));
                        }
                    }
                }
            }
            return rates.toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void media(HttpExchange exchange) throws IOException {
        Path logo = Paths.get("stubs/media").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
        if (Files.isRegularFile(logo)) {
            send(exchange, 200, "image/png", Files.readAllBytes(logo));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

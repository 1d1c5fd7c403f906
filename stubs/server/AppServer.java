// Stand-in for the app's server (not to be had here): a small HTTP server on a free loopback port
// answering requestCode, signIn and trackHook as network.ApiService asks them, and serving the
// offer page. It keeps the requests it got.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AppServer {
    /** One request: the call's name and its query parameters. */
    public static final class Request {
        public final String name;
        public final Map<String, String> params;

        Request(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;
    private final int requestCodeStatus;

    /** requestCodeStatus: the HTTP status that requestCode answers with. */
    public AppServer(int requestCodeStatus) throws IOException {
        this.requestCodeStatus = requestCodeStatus;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        requests.add(new Request(name, params));
        int status = 200;
        String body;
        switch (name) {
            case "requestCode":
                status = requestCodeStatus;
                body = String.valueOf(status);
                break;
            case "signIn": {
                String uid = UUID.randomUUID().toString();
                body = "0".equals(params.get("dplink"))
                        ? "{\"uid\":\"" + uid + "\",\"guard\":\"failed\"}"
                        : "{\"uid\":\"" + uid + "\",\"url\":\"" + url() + "offer/" + uid + "\",\"guard\":\"succed\"}";
                break;
            }
            case "trackHook":
                body = "ok";
                break;
            default:
                if (name.startsWith("offer/")) {
                    body = "<html><body><h1>Offer</h1></body></html>";
                } else {
                    status = 404;
                    body = "not found";
                }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

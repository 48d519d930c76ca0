// Stands in for the ObdeNor server (which can't be had): keeps the events the ObdeNor SDK posts and
// computes each advertising id's realtime insights from them. Listens on localhost (default 18444,
// the app's com.obdenor.sdk.SERVER_URL).
package com.obdenor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ObdeNorServer {
    private final int port;
    private final List<JSONObject> events = new ArrayList<>();
    private HttpServer server;

    public ObdeNorServer(int port) {
        this.port = port;
    }

    /** GET /insights?advertisingid=..[&apikey=..] answers the insights; a POST to any other path keeps its JSON body as an event. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = 200;
                String answer;
                try {
                    if ("GET".equals(exchange.getRequestMethod()) && "/insights".equals(exchange.getRequestURI().getPath())) {
                        String id = null, key = null;
                        String query = exchange.getRequestURI().getRawQuery();
                        for (String pair : query == null ? new String[0] : query.split("&")) {
                            String[] kv = pair.split("=", 2);
                            String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                            if (kv[0].equals("advertisingid")) id = value;
                            if (kv[0].equals("apikey")) key = value;
                        }
                        answer = insights(id, key).toString();
                    } else if ("POST".equals(exchange.getRequestMethod())) {
                        JSONObject event = new JSONObject(read(exchange.getRequestBody()));
                        synchronized (events) {
                            events.add(event);
                        }
                        answer = "{\"status\":\"ok\"}";
                    } else {
                        status = 404;
                        answer = "{\"error\":\"not found\"}";
                    }
                } catch (JSONException e) {
                    status = 400;
                    answer = "{\"error\":\"bad json\"}";
                }
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** A copy of the events received so far, in the order they arrived. */
    public List<JSONObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public void clear() {
        synchronized (events) {
            events.clear();
        }
    }

    /**
     * From the events of this advertising id (and key, when given): how many, how many of each
     * name (the eventname, else the endpoint), how many sessions (ps_session), first and last seen.
     */
    public JSONObject insights(String advertisingId, String apiKey) throws JSONException {
        JSONObject counts = new JSONObject();
        int total = 0;
        long first = 0, last = 0;
        for (JSONObject e : events()) {
            if (advertisingId == null || !advertisingId.equals(e.optString("advertisingid", null))) continue;
            if (apiKey != null && !apiKey.equals(e.optString("apikey"))) continue;
            String name = e.optString("eventname", e.optString("endpoint"));
            counts.put(name, counts.optInt(name) + 1);
            long time = e.optLong("timestamp");
            if (total == 0 || time < first) first = time;
            if (total == 0 || time > last) last = time;
            total++;
        }
        JSONObject answer = new JSONObject();
        answer.put("advertisingid", advertisingId);
        answer.put("events", total);
        answer.put("counts", counts);
        answer.put("sessions", counts.optInt("ps_session"));
        if (total > 0) {
            answer.put("firstseen", first);
            answer.put("lastseen", last);
        }
        return answer;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        return buffer.toString("UTF-8");
    }

    /** Runs the server until the process is stopped: java ... com.obdenor.server.ObdeNorServer [port] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18444;
        new ObdeNorServer(port).start();
        System.out.println("ObdeNor server on http://localhost:" + port);
    }
}

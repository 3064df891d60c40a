// Stand-in for the game server: a small HTTP server on 127.0.0.1 and a free port that answers each
// C2S message with its S2C reply, computed from the request and from the orders and products it holds.
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class GameServer {
    private final HttpServer server;
    // The products and orders it holds, as the products of its S2C_get_order replies.
    private final JsonArray products = new JsonArray();
    private int nextOrderId = 1000;
    // The ad settings that its config replies carry.
    public float ratio = 30f;
    public float limit = 100f;
    public boolean enabled = true;

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addProduct(int id, String title, float price, String currency) {
        JsonObject product = new JsonObject();
        product.addProperty("id", id);
        product.addProperty("quantity", 1);
        product.addProperty("title", title);
        product.addProperty("price", price);
        product.addProperty("currency", currency);
        products.add(product);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            JsonObject request = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            reply = answer(request).toString();
        } catch (RuntimeException e) {
            status = 400;
            reply = "{\"code\":\"bad request\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonObject answer(JsonObject request) {
        String type = request.get("type").getAsString();
        JsonObject data = request.has("data") && request.get("data").isJsonObject()
                ? request.getAsJsonObject("data") : new JsonObject();
        JsonObject replyData = new JsonObject();
        switch (type) {
            case "C2S_get_p_max_config": {
                JsonObject config = new JsonObject();
                config.addProperty("ratio", ratio);
                config.addProperty("level", 0);
                config.addProperty("limit", limit);
                config.addProperty("enabled", enabled);
                JsonArray items = new JsonArray();
                for (JsonElement id : data.getAsJsonArray("ids")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", id.getAsString());
                    item.addProperty("count", 1);
                    items.add(item);
                }
                config.add("items", items);
                replyData.add("config", config);
                break;
            }
            case "C2S_create_order": {
                // An order for what the request names: ExtraMessage's content, or ItemRequest's id and type.
                JsonObject order = new JsonObject();
                order.addProperty("id", nextOrderId++);
                order.addProperty("quantity", 1);
                order.addProperty("type", request.has("content") ? request.get("content").getAsString()
                        : data.get("id").getAsString() + ":" + data.get("type").getAsString());
                order.add("attributes", request.has("content") ? data : new JsonObject());
                products.add(order);
                replyData.add("order", order);
                break;
            }
            case "C2S_get_order": {
                // All it holds, or only the one whose id is the request's message.
                JsonArray found = new JsonArray();
                for (JsonElement product : products) {
                    if (!data.has("message") || product.getAsJsonObject().get("id").getAsString()
                            .equals(data.get("message").getAsString())) {
                        found.add(product);
                    }
                }
                replyData.addProperty("status", 0);
                replyData.add("products", found);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown message " + type);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("type", "S2C" + type.substring(3));
        reply.add("data", replyData);
        return reply;
    }
}

// Stand-in for the VPN provider's config server: the given country's config, else 403 (not available)
// Run: java stubs/provider/ConfigServer.java PORT [COUNTRY]
package provider;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class ConfigServer {
    public static HttpServer start(int port, String country) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = (country == null ? "not available" : "{\"country\":\"" + country + "\",\"address\":\"10.8.0.2\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(country == null ? 403 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
    }
}

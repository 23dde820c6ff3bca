/*
 * Builds and starts the HTTP server. A SQL-backed repository provider feeds all handlers, and a
 * routing table maps GET and POST paths to them. An API-key check wraps the whole table, so it
 * sees every request before routing happens. Each call to startFor creates its own data sources,
 * provider and listener on the configured host and port.
 */
package luwa.marlin.zeitreihen_api.plugin.http;

import io.undertow.Handlers;
import io.undertow.Undertow;
import io.undertow.predicate.Predicates;
import io.undertow.server.HttpHandler;
import io.undertow.server.HttpServerExchange;
import io.undertow.server.RoutingHandler;
import io.undertow.server.handlers.encoding.ContentEncodingRepository;
import io.undertow.server.handlers.encoding.EncodingHandler;
import io.undertow.server.handlers.encoding.GzipEncodingProvider;
import io.undertow.util.HttpString;
import io.undertow.util.Methods;

import java.sql.SQLException;

import luwa.marlin.configuration.ConfiguredNetwork;
import luwa.marlin.configuration.Environment;
import luwa.marlin.logging.Logger;
import luwa.marlin.web.beispielseite.EinstiegsseiteHandler;
import luwa.marlin.zeitreihen_api.DataSources;
import luwa.marlin.zeitreihen_api.plugin.http.handler.ApiKeyAuthHandler;
import luwa.marlin.zeitreihen_api.plugin.http.handler.HealthHandler;
import luwa.marlin.zeitreihen_api.plugin.http.handler.ParametersHandler;
import luwa.marlin.zeitreihen_api.plugin.http.handler.StationsHandler;
import luwa.marlin.zeitreihen_api.plugin.http.handler.TimeseriesHandler;
import luwa.marlin.zeitreihen_api.plugin.repository.sql.SQLRepositoryProvider;

/**
 * Hauptserver für die API.
 */
public class WebServer {
  public void startFor(ConfiguredNetwork network) throws SQLException {
    DataSources dataSources = new DataSources();
    SQLRepositoryProvider repositoryProvider = new SQLRepositoryProvider(dataSources.pegeldatenDataSource());
    // Two HealthHandler instances serve /health, which the key check lets through, and
    // /api/v1/health, which needs the token like every other route under /api/.
    RoutingHandler routes = Handlers.routing()
        .add(Methods.GET, "/", new EinstiegsseiteHandler(Beispiele.Seite))
        .add(Methods.GET, "/health", new HealthHandler(repositoryProvider))
        .add(Methods.GET, "/api/v1/health", new HealthHandler(repositoryProvider))
        .add(Methods.GET, "/api/v1/stations", new StationsHandler(repositoryProvider))
        .add(Methods.GET, "/api/v1/parameters", new ParametersHandler(repositoryProvider))
        .post("/api/v1/timeseries", new TimeseriesHandler(repositoryProvider));

    // API-Key-Middleware (alle Pfade unter /api/* benötigen das Token)
    String apiKey = Environment.fromSystem().valueOf("MARLIN_ZEITREIHEN_API_KEY").orElse("");
    // With MARLIN_ZEITREIHEN_API_KEY unset, the token is the empty string, which ApiKeyAuthHandler
    // never accepts; every /api/ request then gets 401, while / and /health stay reachable.
    HttpHandler securedRoutes = new ApiKeyAuthHandler(apiKey, routes);

    // Only the auth wrapper is installed as the root handler, so routing runs after the token
    // check.
    Undertow server = Undertow.builder()
        .addHttpListener(network.port(), network.host())
        .setHandler(securedRoutes)
        .build();

    server.start();

    // Logged after start returns, once the listener has been bound to host and port.
    Logger.log().info(String.format("Server started and listening on http://%s:%d.\n", network.host(), network.port()));
  }

  private static void postEndpointAccessControlOptions(HttpServerExchange exchange) {
    exchange.getResponseHeaders().put(new HttpString("Access-Control-Allow-Origin"), "*");
    exchange.getResponseHeaders().put(new HttpString("Access-Control-Allow-Headers"), "content-type");
    exchange.getResponseHeaders().put(new HttpString("Access-Control-Allow-Methods"), "OPTIONS,POST");
  }

  private HttpHandler zippingHandler(HttpHandler handler) {
    return new EncodingHandler(
      new ContentEncodingRepository()
        .addEncodingHandler(
            "gzip",
            new GzipEncodingProvider(),
            50,
            Predicates.parse("max-content-size(5)"))
    ).setNext(handler);
  }
}

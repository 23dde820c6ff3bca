/*
 * Reports health as JSON by opening a repository connection from the provider and closing it
 * again. On success it answers 200 with status ok; any exception gives 500 with status error and
 * the exception message in an errors list.
 */
package luwa.marlin.zeitreihen_api.plugin.http.handler;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;

import java.util.List;
import java.util.Map;

import luwa.marlin.logging.Logger;
import luwa.marlin.zeitreihen_api.domain.repository.Repositories;
import luwa.marlin.zeitreihen_api.domain.repository.RepositoryProvider;
import luwa.marlin.zeitreihen_api.plugin.http.BaseHandler;
import luwa.marlin.zeitreihen_api.plugin.http.ContentType;

/**
 * Health-Check: gesund, solange eine Verbindung zur Datenbank aufgebaut werden kann.
 */
public class HealthHandler extends BaseHandler {

    public HealthHandler(RepositoryProvider repositoryProvider) {
        super(repositoryProvider);
    }

    /**
     * One ObjectMapper is shared by all requests.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    @Override
    public void handle(HttpServerExchange exchange) {
        // Set first, because both outcomes answer with JSON.
        exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, ContentType.JSON);

        // The connection is opened only to prove the database is reachable. try-with-resources
        // closes it before the catch runs, so an exception thrown by close also ends in 500.
        try (Repositories repositories = repositoryProvider().connect()) {
            exchange.setStatusCode(200);
            Helpers.writeJson(exchange, mapper, Map.of("status", "ok"));
        } catch (Exception e) {
            exchange.setStatusCode(500);
            Logger.log().error(e);
            Helpers.writeJson(exchange, mapper, Map.of("status", "error", "errors", List.of("Interner Fehler: " + e.getMessage())));
        }
    }
}

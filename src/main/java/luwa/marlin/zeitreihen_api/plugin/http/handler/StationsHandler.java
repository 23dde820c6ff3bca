/*
 * Answers GET /api/v1/stations with all station numbers as a JSON array, e.g. [101, 205]. Each
 * request opens its own Repositories through the provider and closes it when the try block ends,
 * after the response has been written. Failures while connecting or querying end in 500 with the
 * exception message.
 */
package luwa.marlin.zeitreihen_api.plugin.http.handler;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;
import io.undertow.util.HttpString;

import java.util.List;
import java.util.Map;

import luwa.marlin.logging.Logger;
import luwa.marlin.zeitreihen_api.domain.repository.MessstellenRepository;
import luwa.marlin.zeitreihen_api.domain.repository.Repositories;
import luwa.marlin.zeitreihen_api.domain.repository.RepositoryProvider;
import luwa.marlin.zeitreihen_api.plugin.http.BaseHandler;
import luwa.marlin.zeitreihen_api.plugin.http.ContentType;

/**
 * Messstellen-API.
 */
public class StationsHandler extends BaseHandler {

    public StationsHandler(RepositoryProvider repositoryProvider) {
        super(repositoryProvider);
    }

    private static final ObjectMapper mapper = new ObjectMapper()
      .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    @Override
    public void handle(HttpServerExchange exchange) {
        Logger.log().info("Messstellen-Anfrage empfangen");
        exchange.getRequestReceiver().receiveFullBytes((ex, data) -> {
            exchange.getResponseHeaders().put(new HttpString("Access-Control-Allow-Origin"), "*");
            exchange.getResponseHeaders().put(new HttpString("Access-Control-Allow-Methods"), "OPTIONS,GET");
            exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, ContentType.JSON);


            // Try-with-resources closes the connection bundle even when the query throws, before
            // the catch block runs.
            try (Repositories repositories = repositoryProvider().connect()) {
                MessstellenRepository messstellenRepository = repositories.messstellenRepository();
                List<Long> messstellen = messstellenRepository.messstellenNummern();

                exchange.setStatusCode(200);
                Helpers.writeJson(ex, mapper, messstellen);
            } catch (Exception e) {
                ex.setStatusCode(500);
                Logger.log().error(e);
                Helpers.writeJson(ex, mapper, Map.of("status", "error", "errors", List.of("Interner Fehler: " + e.getMessage())));
            } finally {
                // Logs any status other than 200, so errors from connecting, querying or
                // serialization all appear in the log.
                if (ex.getStatusCode() != 200) {
                    Logger.log().error("Fehler-Code zurückgeliefert: " + ex.getStatusCode());
                }
            }
        });
    }
}

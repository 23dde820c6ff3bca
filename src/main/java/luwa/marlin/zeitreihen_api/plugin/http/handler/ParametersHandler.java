/*
 * Answers GET /api/v1/parameters with a JSON array built from the constants of
 * UnterstuetzterParameter, in declaration order. Each object holds the constant's key, its long
 * name as description, and its unit wrapped in a single-element units list. This handler reads no
 * repository itself, though it passes the provider up to BaseHandler. Any failure while building
 * the list yields 500 with the exception message.
 */
package luwa.marlin.zeitreihen_api.plugin.http.handler;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;
import io.undertow.util.HttpString;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import luwa.marlin.logging.Logger;
import luwa.marlin.zeitreihen_api.domain.json.validierung.UnterstuetzterParameter;
import luwa.marlin.zeitreihen_api.domain.repository.RepositoryProvider;
import luwa.marlin.zeitreihen_api.plugin.http.BaseHandler;
import luwa.marlin.zeitreihen_api.plugin.http.ContentType;

/**
 * Handler für die Parameter-API.
 */
public class ParametersHandler extends BaseHandler {

    public ParametersHandler(RepositoryProvider repositoryProvider) {
        super(repositoryProvider);
    }

    private static final ObjectMapper mapper = new ObjectMapper()
      .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    @Override
    public void handle(HttpServerExchange exchange) {
        Logger.log().info("Parameter-Anfrage empfangen");
        // The response is built only in this callback, after the full request body has been read;
        // the body bytes themselves are ignored.
        exchange.getRequestReceiver().receiveFullBytes((ex, data) -> {
            exchange.getResponseHeaders().put(new HttpString("Access-Control-Allow-Origin"), "*");
            exchange.getResponseHeaders().put(new HttpString("Access-Control-Allow-Methods"), "OPTIONS,GET");
            exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, ContentType.JSON);

            try {
                // Map.of rejects nulls, so a constant with a null key, name or unit throws here
                // and ends in the 500 branch.
                List<Map<String, Object>> json = Arrays.stream(UnterstuetzterParameter.values())
                    .map(param -> Map.of(
                        "key", param.key(),
                        "description", param.langname(),
                        "units", Collections.singletonList(param.einheit())
                    ))
                    .collect(Collectors.toList());

                exchange.setStatusCode(200);
                Helpers.writeJson(ex, mapper, json);
            } catch (Exception e) {
                ex.setStatusCode(500);
                Logger.log().error(e);
                Helpers.writeJson(ex, mapper, Map.of("status", "error", "errors", List.of("Interner Fehler: " + e.getMessage())));
            } finally {
                // Runs after either branch and logs every non-200 status, including a 500 set by
                // writeJson when serialization fails.
                if (ex.getStatusCode() != 200) {
                    Logger.log().error("Fehler-Code zurückgeliefert: " + ex.getStatusCode());
                }
            }
        });
    }
}

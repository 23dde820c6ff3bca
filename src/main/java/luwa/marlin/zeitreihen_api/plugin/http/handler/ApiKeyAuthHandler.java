/*
 * Guards every request whose path starts with /api/ by comparing its Authorization header with
 * "Bearer " plus the configured token; other paths go straight to the wrapped handler. On a match
 * the request is forwarded. Anything else ends with 401, a WWW-Authenticate challenge and a JSON
 * error body written through Helpers.writeJson.
 */
package luwa.marlin.zeitreihen_api.plugin.http.handler;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.undertow.server.HttpHandler;
import io.undertow.server.HttpServerExchange;
import io.undertow.util.HeaderMap;
import io.undertow.util.Headers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

/**
 * Simpler API-Key-Check für alle Routen unter /api/*.
 */
public class ApiKeyAuthHandler implements HttpHandler {
    private final String expectedToken;
    private final HttpHandler next;
    private static final ObjectMapper mapper = new ObjectMapper()
      .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    public ApiKeyAuthHandler(String expectedToken, HttpHandler next) {
        this.expectedToken = expectedToken;
        this.next = next;
    }

    @Override
    public void handleRequest(HttpServerExchange exchange) throws Exception {
        String path = exchange.getRequestPath();
        // Schlüsselprüfung nur für API-Routen /api/...; Landingpage und Health offenlassen
        if (!path.startsWith("/api/")) {
            next.handleRequest(exchange);
            return;
        }

        HeaderMap headers = exchange.getRequestHeaders();
        String authHeader = headers.getFirst(Headers.AUTHORIZATION);
        String expectedHeaderValue = "Bearer " + expectedToken;
        // Token "abc" accepts only the exact header "Bearer abc": the byte comparison is
        // case-sensitive and does no trimming, and a null or empty configured token rejects every
        // request.
        if (authHeader != null
            && expectedToken != null
            && !expectedToken.isEmpty()
            && MessageDigest.isEqual(
                authHeader.getBytes(StandardCharsets.UTF_8),
                expectedHeaderValue.getBytes(StandardCharsets.UTF_8))) {
            next.handleRequest(exchange);
            return;
        }

        // Status and challenge header are set before writeJson, because sending the body starts
        // the response.
        exchange.setStatusCode(401);
        exchange.getResponseHeaders().put(Headers.WWW_AUTHENTICATE, "Bearer realm=\"api\"");
        Helpers.writeJson(
          exchange,
          mapper,
          Map.of("status", "error", "errors", List.of("Fehlendes oder ungültiges API-Token"))
        );
    }
}

/*
 * Serializes a response body to JSON with the caller's mapper and sends it on the exchange. If
 * serialization fails, it sends status 500 with a fixed JSON error instead, so callers need no
 * catch for JsonProcessingException.
 */
package luwa.marlin.zeitreihen_api.plugin.http.handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.undertow.server.HttpServerExchange;

public final class Helpers {
    private Helpers() {
    }

    public static void writeJson(HttpServerExchange ex, ObjectMapper mapper, Object body) {
        try {
            ex.getResponseSender().send(mapper.writeValueAsString(body));
        } catch (JsonProcessingException e) {
            ex.setStatusCode(500);
            ex.getResponseSender().send("{\"status\":\"error\",\"errors\":[\"JSON-Serialisierung fehlgeschlagen\"]}");
        }
    }
}

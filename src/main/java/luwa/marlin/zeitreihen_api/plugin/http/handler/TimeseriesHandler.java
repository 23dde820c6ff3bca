/*
 * Imports one time series posted as JSON. The body is parsed into a TimeseriesRequest and checked
 * by RequestValidierer. Then, inside a repository transaction, its station is verified, gaps in
 * its values are filled by Normalisierung, and ZeitreihenImport stores the series. Responses are
 * JSON: 200 with status success; 400 for unparsable JSON, validation errors or an unknown station;
 * 500 for anything else. Each request opens and closes its own Repositories.
 */
package luwa.marlin.zeitreihen_api.plugin.http.handler;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;
import io.undertow.util.HttpString;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import luwa.marlin.logging.Logger;
import luwa.marlin.zeitreihen_api.domain.json.TimeseriesRequest;
import luwa.marlin.zeitreihen_api.domain.json.validierung.RequestValidierer;
import luwa.marlin.zeitreihen_api.domain.processing.Normalisierung;
import luwa.marlin.zeitreihen_api.domain.processing.ZeitreihenImport;
import luwa.marlin.zeitreihen_api.domain.repository.MessstellenRepository;
import luwa.marlin.zeitreihen_api.domain.repository.Repositories;
import luwa.marlin.zeitreihen_api.domain.repository.RepositoryProvider;
import luwa.marlin.zeitreihen_api.plugin.http.BaseHandler;
import luwa.marlin.zeitreihen_api.plugin.http.ContentType;

/**
 * Import-API für Zeitreihen (POST /api/v1/timeseries).
 */
public class TimeseriesHandler extends BaseHandler {

    public TimeseriesHandler(RepositoryProvider repositoryProvider) {
        super(repositoryProvider);
    }

    /**
     * JavaTimeModule handles java.time types, dates are written as text rather than numbers, and
     * unknown JSON fields are ignored instead of failing the parse, so clients may send extra
     * properties.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
      .registerModule(new JavaTimeModule())
      .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
      .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    @Override
    public void handle(HttpServerExchange exchange) {
        Logger.log().info("Zeitreihen-Import-Anfrage empfangen");
        exchange.getRequestReceiver().receiveFullBytes((ex, data) -> {
            exchange.getResponseHeaders().put(new HttpString("Access-Control-Allow-Origin"), "*");
            exchange.getResponseHeaders().put(new HttpString("Access-Control-Allow-Methods"), "OPTIONS,POST");
            exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, ContentType.JSON);

            try {
                // Parse errors throw JsonProcessingException, a subclass of IOException, and so
                // end in the 400 branch below.
                TimeseriesRequest req = mapper.readValue(data, TimeseriesRequest.class);
                Logger.log().info("Von: " + req.source);
                // All validation messages are returned together in one 400 response, and no
                // connection is opened for an invalid request.
                List<String> errors = new RequestValidierer().validiere(req);
                if (!errors.isEmpty()) {
                    ex.setStatusCode(400);
                    Helpers.writeJson(ex, mapper, Map.of("status", "error", "errors", errors));
                    return;
                }

                // The connection is opened only after validation, and closed after the success or
                // station-error response has been written.
                try (Repositories repositories = repositoryProvider().connect()) {
                    repositories.withTransaction(() -> {
                        MessstellenRepository messstellenRepository = repositories.messstellenRepository();
                        // The return below leaves only the action, not handle, so the 400 written
                        // here must be detected after withTransaction to avoid writing a second
                        // response.
                        if (!messstellenRepository.existiertMessstelle(req.series.station_id)) {
                            ex.setStatusCode(400);
                            Helpers.writeJson(ex, mapper, Map.of(
                                "status", "error",
                                "errors", List.of("Messstelle mit der Nummer " + req.series.station_id + " existiert nicht")
                            ));
                            return;
                        }
                        // The gap-filled values replace the request's values before import, so the
                        // normalised series is the one stored.
                        Normalisierung.Ergebnis normalisiert = new Normalisierung().fülleLücken(req);
                        req.series.values = normalisiert.werte();
                        new ZeitreihenImport(repositories).importiereZeitreihe(req.series);
                    });
                    // Fehlerantwort wurde bereits innerhalb der Transaktion geschrieben
                    if (ex.getStatusCode() == 400) {
                        return;
                    }
                    exchange.setStatusCode(200);
                    Helpers.writeJson(ex, mapper, Map.of("status", "success"));
                }
            } catch (IOException e) {
                // Reached for malformed JSON; the parser's message is appended to the error text.
                ex.setStatusCode(400);
                Helpers.writeJson(ex, mapper, Map.of("status", "error", "errors", List.of("Ungültiges JSON: " + e.getMessage())));
            } catch (Exception e) {
                // Any other exception gives 500 with its message, including one thrown by
                // normalisation or import and passed on by withTransaction.
                ex.setStatusCode(500);
                Helpers.writeJson(ex, mapper, Map.of("status", "error", "errors", List.of("Interner Fehler: " + e.getMessage())));
            } finally {
                // Logs every non-200 outcome, covering the 400 and 500 branches as well as a
                // failed serialization.
                if (ex.getStatusCode() != 200) {
                    Logger.log().error("Fehler-Code zurückgeliefert: " + ex.getStatusCode());
                }
            }
        });
    }
}

package luwa.marlin.zeitreihen_api.plugin.http;

import io.undertow.server.HttpServerExchange;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Utility für das Auslesen des Request-Bodys.
 */
public final class ExchangeReader {
  private ExchangeReader() {}

  public static BufferedReader from(HttpServerExchange exchange) {
    // Decodes the body as UTF-8, the encoding of JSON.
    return new BufferedReader(new InputStreamReader(exchange.getInputStream(), StandardCharsets.UTF_8));
  }
}

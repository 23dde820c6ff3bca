package luwa.marlin.zeitreihen_api.plugin.http;

import io.undertow.server.HttpServerExchange;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Utility für das Auslesen des Request-Bodys.
 */
public final class ExchangeReader {
  private ExchangeReader() {}

  public static BufferedReader from(HttpServerExchange exchange) {
    // Decodes with the platform default charset, because none is passed to InputStreamReader.
    return new BufferedReader(new InputStreamReader(exchange.getInputStream()));
  }
}

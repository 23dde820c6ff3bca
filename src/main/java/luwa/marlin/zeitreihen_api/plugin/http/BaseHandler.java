/*
 * Base for API handlers that gives them a shared RepositoryProvider and makes sure their handle
 * method runs on a worker thread rather than the IO thread.
 */
package luwa.marlin.zeitreihen_api.plugin.http;

import io.undertow.server.HttpHandler;
import io.undertow.server.HttpServerExchange;

import luwa.marlin.zeitreihen_api.domain.repository.RepositoryProvider;

/**
 * Grundlage der API-Handler: sie blockieren auf JDBC und laufen daher nicht im IO-Thread.
 */
public abstract class BaseHandler implements HttpHandler {
  private final RepositoryProvider repositoryProvider;

  protected BaseHandler(RepositoryProvider repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  protected RepositoryProvider repositoryProvider() {
    return repositoryProvider;
  }

  public abstract void handle(HttpServerExchange exchange);

  @Override
  public void handleRequest(HttpServerExchange exchange) {
    // On the IO thread, dispatch re-runs this handler on a worker thread, where handleRequest is
    // entered again and falls through to handle. The return keeps handle from also running on the
    // IO thread.
    if (exchange.isInIoThread()) {
      exchange.dispatch(this);
      return;
    }
    handle(exchange);
  }
}

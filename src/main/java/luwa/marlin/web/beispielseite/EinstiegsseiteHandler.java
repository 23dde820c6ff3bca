/*
 * Undertow handler that answers every request with the wrapped view's HTML, declared as UTF-8
 * text/html.
 */
package luwa.marlin.web.beispielseite;

import io.undertow.server.HttpHandler;
import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;

import luwa.marlin.web.OutputView;

public class EinstiegsseiteHandler implements HttpHandler {

	private final OutputView seite;

	public EinstiegsseiteHandler(OutputView seite) {
		this.seite = seite;
	}

	@Override
	public void handleRequest(HttpServerExchange exchange) {
		// The header is set before send, which starts the response. html() is called per request,
		// so the page is rendered anew each time.
		exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, "text/html; charset=utf-8");
		exchange.getResponseSender().send(seite.html());
	}

}

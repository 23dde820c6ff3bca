/*
 * Landing page that WebServer serves at "/", titled Zeitreihen-API, with one example link to the
 * open /health route.
 */
package luwa.marlin.zeitreihen_api.plugin.http;

import java.util.List;

import luwa.marlin.web.OutputView;
import luwa.marlin.web.beispielseite.Einstiegsseite;

public class Beispiele {
    public static final OutputView Seite = new Einstiegsseite(
        "Zeitreihen-API",
        List.of(
            Einstiegsseite.BeispielLink.link("Health-Check", "/health")
        )
    );
}

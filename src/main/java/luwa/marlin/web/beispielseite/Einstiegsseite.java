/*
 * Renders a static HTML page whose title also serves as the h1 heading, followed by a bulleted
 * list with one anchor per BeispielLink.
 */
package luwa.marlin.web.beispielseite;

import java.util.List;
import java.util.stream.Collectors;

import luwa.marlin.web.OutputView;

/**
 * Einstiegsseite eines Dienstes mit Links auf Beispielaufrufe.
 */
public class Einstiegsseite implements OutputView {

	private final String titel;
	private final List<BeispielLink> links;

	public Einstiegsseite(String titel, List<BeispielLink> links) {
		this.titel = titel;
		this.links = links;
	}

	@Override
	public String html() {
		// Links are joined by newlines, and with an empty list the ul is still emitted without
		// items. Title, label and href are inserted verbatim, so characters such as < or quotes
		// appear in the output exactly as given.
		String liste = links.stream()
				.map(link -> "<li><a href=\"" + link.href + "\">" + link.label + "</a></li>")
				.collect(Collectors.joining("\n"));
		return "<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>" + titel + "</title></head>\n"
				+ "<body>\n<h1>" + titel + "</h1>\n<ul>\n" + liste + "\n</ul>\n</body>\n</html>\n";
	}

	/**
	 * Immutable label and href pair; the constructor is private, so instances come only from
	 * link(label, href).
	 */
	public static final class BeispielLink {
		private final String label;
		private final String href;

		private BeispielLink(String label, String href) {
			this.label = label;
			this.href = href;
		}

		public static BeispielLink link(String label, String href) {
			return new BeispielLink(label, href);
		}
	}

}

package luwa.marlin.web;

/**
 * Eine Ansicht, die sich als HTML-Seite ausgibt.
 */
public interface OutputView {
	String html();
}

/*
 * Holds the JSON content-type header value that the handlers set on responses.
 */
package luwa.marlin.zeitreihen_api.plugin.http;

public final class ContentType {
  public static final String JSON = "application/json; charset=utf-8";
  private ContentType() {}
}

/*
 * Opens a new Repositories bundle; the handlers call it once per request.
 */
package luwa.marlin.zeitreihen_api.domain.repository;

public interface RepositoryProvider {
    Repositories connect() throws Exception;
}

/*
 * Callback that Repositories.withTransaction runs; it may throw any checked exception.
 */
package luwa.marlin.zeitreihen_api.domain.repository;

@FunctionalInterface
public interface Action {
    void run() throws Exception;
}

/*
 * Closable bundle of repositories sharing one connection, plus a wrapper that runs an action as a
 * transaction.
 */
package luwa.marlin.zeitreihen_api.domain.repository;

public interface Repositories extends AutoCloseable {
    ZeitreihenRepository zeitreihenRepository();
    MessstellenRepository messstellenRepository();
    void withTransaction(Action action) throws Exception;
}

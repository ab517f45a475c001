// Stand-in for the platform's transaction handle: close commits unless a rollback was marked.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This stub is not AutoCloseable, unlike the platform's handle used in try-with-resources.
 */
public class TXHandle {

    private final Connection connection;

    private final Connection outer;

    private boolean rollback;

    TXHandle(Connection connection, Connection outer) {
        this.connection = connection;
        this.outer = outer;
    }

    public void markRollback() {
        rollback = true;
    }

    public void close() {
        TX.setCurrent(outer);
        try {
            if (rollback) {
                connection.rollback();
            } else {
                connection.commit();
            }
            connection.close();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}

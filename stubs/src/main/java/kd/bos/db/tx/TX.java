// Stand-in for the platform's transactions, on an H2 database (URL from system property hspp.db.url).
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class TX {

    private static final ThreadLocal<Connection> CURRENT = new ThreadLocal<>();

    /** The autocommitted connection for statements outside a transaction. */
    private static Connection shared;

    /**
     * Opens a transaction on a new connection, current for this thread until the handle is closed.
     */
    public static TXHandle requiresNew() {
        Connection connection = open();
        try {
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        TXHandle handle = new TXHandle(connection, CURRENT.get());
        CURRENT.set(connection);
        return handle;
    }

    /** The connection of the thread's transaction, else the shared one. */
    public static synchronized Connection getConnection() {
        Connection connection = CURRENT.get();
        if (connection != null) {
            return connection;
        }
        if (shared == null) {
            shared = open();
        }
        return shared;
    }

    static void setCurrent(Connection connection) {
        if (connection == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(connection);
        }
    }

    private static Connection open() {
        try {
            return DriverManager.getConnection(System.getProperty("hspp.db.url", "jdbc:h2:./data/hspp;AUTO_SERVER=TRUE"));
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}

// Stand-in for the payroll library's SQL helper: runs SQL on the current H2 connection, values as parameters.
package kd.swc.hsbp.common.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.tx.TX;

/**
 * In this stub the route and algoKey arguments are ignored, so every statement runs on the single
 * connection that TX returns; the library's helper uses the route to choose which database to run
 * on.
 */
public class SWCDbUtil {

    public static void execute(String route, String sql, Object[] params) {
        executeBatch(route, sql, Collections.singletonList(params));
    }

    public static void executeBatch(String route, String sql, List<Object[]> paramsList) {
        try (PreparedStatement statement = TX.getConnection().prepareStatement(sql)) {
            for (Object[] params : paramsList) {
                bind(statement, params);
                statement.addBatch();
            }
            statement.executeBatch();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static DataSet queryDataSet(String algoKey, String route, String sql, Object[] params) {
        List<Row> rows = new ArrayList<>();
        try (PreparedStatement statement = TX.getConnection().prepareStatement(sql)) {
            bind(statement, params);
            try (ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData metaData = resultSet.getMetaData();
                while (resultSet.next()) {
                    Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                    for (int i = 1; i <= metaData.getColumnCount(); i++) {
                        values.put(metaData.getColumnLabel(i), resultSet.getObject(i));
                    }
                    rows.add(new Row(values));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return new DataSet(rows);
    }

    private static void bind(PreparedStatement statement, Object[] params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            Object value = params[i];
            if (value instanceof Date) {
                value = new Timestamp(((Date) value).getTime());
            } else if (value instanceof Boolean) {
                value = (Boolean) value ? "1" : "0";
            }
            statement.setObject(i + 1, value);
        }
    }
}

// Stand-in for the payroll library's entity data service: entity x is table t_x on H2, field y is
// column y, else fy, else fyid; an entry collection p is written to t_<app>_p (fpkid, fid = parent id).
package kd.swc.hsbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

public class SWCDataServiceHelper {

    private static final AtomicLong ID = new AtomicLong(System.currentTimeMillis() * 1000);

    private static final Map<String, Set<String>> COLUMNS = new ConcurrentHashMap<>();

    private final String entityName;

    private final String table;

    public SWCDataServiceHelper(String entityName) {
        this.entityName = entityName;
        this.table = "t_" + entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    /** Reads the selected fields ("a,b.id") of the rows matching all filters. */
    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        String[] fields = selectFields.split(",");
        List<String> columns = new ArrayList<>();
        for (String field : fields) {
            columns.add(column(table, field.trim()));
        }
        List<Object> params = new ArrayList<>();
        String sql = "select " + String.join(",", columns) + " from " + table + where(filters, params);
        List<DynamicObject> result = new ArrayList<>();
        try (DataSet dataSet = SWCDbUtil.queryDataSet("query", SWCConstants.HSPP_ROUETE, sql, params.toArray())) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                DynamicObject object = generateEmptyDynamicObject();
                for (int i = 0; i < fields.length; i++) {
                    object.set(fields[i].trim(), row.get(columns.get(i)));
                }
                object.setFromDatabase(true);
                result.add(object);
            }
        }
        return result.toArray(new DynamicObject[0]);
    }

    /** Inserts new objects (with their entry rows) and updates by id the objects that query returned. */
    public void save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            Map<String, Object> values = new LinkedHashMap<>();
            Map<String, DynamicObjectCollection> entries = new LinkedHashMap<>();
            for (Map.Entry<String, Object> value : object.getValues().entrySet()) {
                if (value.getValue() instanceof DynamicObjectCollection) {
                    entries.put(value.getKey(), (DynamicObjectCollection) value.getValue());
                } else {
                    values.put(value.getKey(), value.getValue());
                }
            }
            Object id = object.get("id");
            if (object.isFromDatabase()) {
                values.remove("id");
                List<Object> params = new ArrayList<>();
                StringBuilder sql = new StringBuilder("update ").append(table).append(" set ");
                for (Map.Entry<String, Object> value : values.entrySet()) {
                    sql.append(params.isEmpty() ? "" : ",").append(column(table, value.getKey())).append("=?");
                    params.add(value(value.getValue()));
                }
                params.add(id);
                SWCDbUtil.execute(SWCConstants.HSPP_ROUETE, sql.append(" where fid=?").toString(), params.toArray());
                continue;
            }
            if (id == null || ((Number) id).longValue() == 0L) {
                id = ID.incrementAndGet();
                object.set("id", id);
                values.put("id", id);
            }
            insert(table, values);
            String app = entityName.substring(0, entityName.indexOf('_') + 1);
            for (Map.Entry<String, DynamicObjectCollection> entry : entries.entrySet()) {
                for (DynamicObject row : entry.getValue()) {
                    Map<String, Object> rowValues = new LinkedHashMap<>(row.getValues());
                    rowValues.put("fpkid", ID.incrementAndGet());
                    rowValues.put("fid", id);
                    insert("t_" + app + entry.getKey(), rowValues);
                }
            }
        }
    }

    public void deleteByFilter(QFilter[] filters) {
        List<Object> params = new ArrayList<>();
        SWCDbUtil.execute(SWCConstants.HSPP_ROUETE, "delete from " + table + where(filters, params), params.toArray());
    }

    private static void insert(String table, Map<String, Object> values) {
        List<String> columns = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        for (Map.Entry<String, Object> value : values.entrySet()) {
            columns.add(column(table, value.getKey()));
            params.add(value(value.getValue()));
        }
        String marks = String.join(",", Collections.nCopies(columns.size(), "?"));
        SWCDbUtil.execute(SWCConstants.HSPP_ROUETE, "insert into " + table + " (" + String.join(",", columns) + ") values (" + marks + ")", params.toArray());
    }

    private static Object value(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value;
    }

    private String where(QFilter[] filters, List<Object> params) {
        StringBuilder sql = new StringBuilder();
        for (QFilter filter : filters) {
            sql.append(sql.length() == 0 ? " where " : " and ");
            String column = column(table, filter.getProperty());
            if ("in".equals(filter.getCP())) {
                Collection<?> values = (Collection<?>) filter.getValue();
                if (values.isEmpty()) {
                    sql.append("1=0");
                    continue;
                }
                sql.append(column).append(" in (").append(String.join(",", Collections.nCopies(values.size(), "?"))).append(')');
                params.addAll(values);
            } else {
                sql.append(column).append(' ').append(filter.getCP()).append(" ?");
                params.add(filter.getValue());
            }
        }
        return sql.toString();
    }

    /** The column of a field: the field's name, else f + name, else f + name + id; "b.id" is b's column. */
    private static String column(String table, String field) {
        String name = (field.endsWith(".id") ? field.substring(0, field.length() - 3) : field).toLowerCase(Locale.ROOT);
        Set<String> columns = COLUMNS.get(table);
        if (columns == null) {
            columns = new HashSet<>();
            try (DataSet dataSet = SWCDbUtil.queryDataSet("columns", SWCConstants.HSPP_ROUETE,
                    "select column_name from information_schema.columns where lower(table_name) = ?", new Object[]{table.toLowerCase(Locale.ROOT)})) {
                while (dataSet.hasNext()) {
                    columns.add(dataSet.next().getString("column_name").toLowerCase(Locale.ROOT));
                }
            }
            COLUMNS.put(table, columns);
        }
        for (String candidate : new String[]{name, "f" + name, "f" + name + "id"}) {
            if (columns.contains(candidate)) {
                return candidate;
            }
        }
        throw new IllegalArgumentException("no column for field " + field + " in " + table);
    }
}

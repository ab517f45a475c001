// Stand-in for the platform's data object: a property map (the type is not kept).
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {

    private final Map<String, Object> values = new LinkedHashMap<>();

    /** True for objects read from the database: saving them updates their row. */
    private boolean fromDatabase;

    /**
     * The type argument is ignored and no property list is kept in this stub, so any name can be
     * set or read; the platform's DynamicObject keeps the type it is built with.
     */
    public DynamicObject(DynamicObjectType dynamicObjectType) {
    }

    public DynamicObject(DynamicObjectType dynamicObjectType, Object id) {
        this(dynamicObjectType);
        set("id", id);
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public boolean isFromDatabase() {
        return fromDatabase;
    }

    public void setFromDatabase(boolean fromDatabase) {
        this.fromDatabase = fromDatabase;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public Object get(String name) {
        return values.get(name);
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String name) {
        Object value = values.get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = values.get(name);
        if (value == null) {
            value = new DynamicObjectCollection(new DynamicObjectType());
            values.put(name, value);
        }
        return (DynamicObjectCollection) value;
    }
}

// Stand-in for com.google.firebase.database.DataSnapshot (see FirebaseDatabase): a copy of the
// data at one place, taken when the event was raised.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String last = key;
        for (String part : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
            last = part;
        }
        return new DataSnapshot(last, node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    /** Plain values are cast; a class is filled through its setters, one per child key. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null || valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        if (!(value instanceof Map)) {
            throw new DatabaseException("Can't convert " + value + " to " + valueType.getName());
        }
        try {
            T bean = valueType.getConstructor().newInstance();
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                String name = (String) child.getKey();
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                // Keys are filled only through matching one-argument setters, and keys without one
                // are skipped silently. Firebase's own mapper also fills public fields and warns
                // about keys it cannot place.
                for (Method method : valueType.getMethods()) {
                    if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                        method.invoke(bean, convert(child.getValue(), method.getParameterTypes()[0]));
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't convert to " + valueType.getName() + ": " + e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        // Only a Number to long or Long is converted here. Firebase's mapper also converts numbers
        // to int, double and float.
        if (value instanceof Number && (type == Long.class || type == long.class)) {
            return ((Number) value).longValue();
        }
        if (value == null || type.isInstance(value)) {
            return value;
        }
        throw new DatabaseException("Can't convert " + value + " to " + type.getName());
    }
}

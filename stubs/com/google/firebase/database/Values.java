// Stand-in for Firebase Realtime Database (com.google.firebase.database), which no registry serves: the part that
// turns what the app writes into what the tree holds and back. The tree holds String, Long, Double, Boolean and
// nodes (Map of key to value); a node is never changed once it is in the tree, a write builds new nodes on its path.
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class Values {

    private Values() {
    }

    // ---- writing: app value -> tree value ----

    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // the database keeps numbers as JSON does: a whole number comes back as a Long
            if (d == Math.rint(d) && Math.abs(d) < 9.0e15) {
                return (long) d;
            }
            return d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> node = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Map keys are taken as they are, while Firebase throws a DatabaseException for a
                // key holding '/', '.', '#', '$', '[' or ']'.
                putStored(node, String.valueOf(e.getKey()), e.getValue());
            }
        } else {
            // a bean: its getters (getX / isX) and public fields
            try {
                // A List or array also ends up here and is read through its getters, unlike
                // Firebase, which stores it as a node keyed 0, 1, 2; annotations such as @Exclude
                // and @PropertyName are ignored here, while Firebase honors them.
                for (Method m : value.getClass().getMethods()) {
                    String property = propertyOfGetter(m);
                    if (property != null) {
                        putStored(node, property, m.invoke(value));
                    }
                }
                for (Field f : value.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        putStored(node, f.getName(), f.get(value));
                    }
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new DatabaseException("Failed to read " + value.getClass().getName(), e);
            }
        }
        // A class with no getters or public fields gives null here, so the write removes the
        // location, while Firebase throws a DatabaseException when a class has no properties to
        // serialize.
        return node.isEmpty() ? null : node;
    }

    private static void putStored(Map<String, Object> node, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) {
            node.put(key, stored);
        }
    }

    private static String propertyOfGetter(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String name = m.getName();
        String property;
        if (name.startsWith("get") && name.length() > 3) {
            property = name.substring(3);
        } else if (name.startsWith("is") && name.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            property = name.substring(2);
        } else {
            return null;
        }
        return Character.toLowerCase(property.charAt(0)) + property.substring(1);
    }

    /** The tree with value put at path (null removes it); nodes left empty go too. */
    static Object setAt(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> copy = new HashMap<>();
        if (node instanceof Map) {
            copy.putAll(asNode(node));
        }
        String key = path.get(index);
        Object child = setAt(copy.get(key), path, index + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    static Object at(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = asNode(node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asNode(Object node) {
        return (Map<String, Object>) node;
    }

    // ---- reading: tree value -> app value ----

    /** A copy the caller may keep and change: String, Long, Double, Boolean or HashMap. */
    static Object plain(Object stored) {
        // Nodes always come back as maps, while Firebase gives a List for a node keyed by array
        // indices.
        if (!(stored instanceof Map)) {
            return stored;
        }
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> e : asNode(stored).entrySet()) {
            copy.put(e.getKey(), plain(e.getValue()));
        }
        return copy;
    }

    static Object fromStored(Object stored, Class<?> type) {
        if (stored == null) {
            return null;
        }
        if (type == Object.class) {
            return plain(stored);
        }
        if (type == String.class) {
            if (stored instanceof Map) {
                throw cannotConvert(stored, type);
            }
            // Numbers and booleans are turned into text here, while Firebase throws a
            // DatabaseException when the stored value is not a String.
            return String.valueOf(stored);
        }
        if (type == Boolean.class || type == boolean.class) {
            if (!(stored instanceof Boolean)) {
                throw cannotConvert(stored, type);
            }
            return stored;
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            if (!(stored instanceof Number)) {
                throw cannotConvert(stored, type);
            }
            Number n = (Number) stored;
            if (type == Integer.class || type == int.class) {
                // A number outside the 32-bit range wraps through intValue here, while Firebase
                // throws a DatabaseException for it.
                return n.intValue();
            } else if (type == Long.class || type == long.class) {
                return n.longValue();
            } else if (type == Double.class || type == double.class) {
                return n.doubleValue();
            } else if (type == Float.class || type == float.class) {
                return n.floatValue();
            } else if (type == Short.class || type == short.class) {
                return n.shortValue();
            } else if (type == Byte.class || type == byte.class) {
                return n.byteValue();
            }
            throw cannotConvert(stored, type);
        }
        if (!(stored instanceof Map)) {
            throw cannotConvert(stored, type);
        }
        if (Map.class.isAssignableFrom(type)) {
            if (!type.isAssignableFrom(HashMap.class)) {
                throw cannotConvert(stored, type);
            }
            return plain(stored);
        }
        return toBean(asNode(stored), type);
    }

    private static Object toBean(Map<String, Object> node, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor", e);
        }
        try {
            for (Map.Entry<String, Object> e : node.entrySet()) {
                Method setter = setterOf(type, e.getKey());
                if (setter != null) {
                    setter.invoke(bean, fromStored(e.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                Field field = fieldOf(type, e.getKey());
                if (field != null) {
                    field.set(bean, fromStored(e.getValue(), field.getType()));
                }
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new DatabaseException("Failed to fill " + type.getName(), e);
        }
        return bean;
    }

    private static Method setterOf(Class<?> type, String property) {
        for (Method m : type.getMethods()) {
            if (!Modifier.isStatic(m.getModifiers()) && m.getParameterTypes().length == 1
                    && m.getName().equalsIgnoreCase("set" + property)) {
                return m;
            }
        }
        return null;
    }

    private static Field fieldOf(Class<?> type, String property) {
        for (Field f : type.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                    && f.getName().equalsIgnoreCase(property)) {
                return f;
            }
        }
        return null;
    }

    private static DatabaseException cannotConvert(Object stored, Class<?> type) {
        return new DatabaseException("Failed to convert value of type " + stored.getClass().getName()
                + " to " + type.getName());
    }

    // ---- order of children ----

    /** Children keys of a node in key order, or by the value of their child orderBy when it is given. */
    static List<String> orderedKeys(Object node, final String orderBy) {
        if (!(node instanceof Map)) {
            return Collections.emptyList();
        }
        final Map<String, Object> children = asNode(node);
        List<String> keys = new ArrayList<>(children.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                if (orderBy != null) {
                    int byValue = compareValues(at(children.get(a), DatabaseReference.segments(orderBy)),
                            at(children.get(b), DatabaseReference.segments(orderBy)));
                    if (byValue != 0) {
                        return byValue;
                    }
                }
                return compareKeys(a, b);
            }
        });
        return keys;
    }

    // keys that are 32-bit integers come first, in numeric order, then the others as strings
    private static int compareKeys(String a, String b) {
        Integer ia = intKey(a);
        Integer ib = intKey(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        if (ia != null) {
            return -1;
        }
        if (ib != null) {
            return 1;
        }
        return a.compareTo(b);
    }

    private static Integer intKey(String key) {
        try {
            int i = Integer.parseInt(key);
            return String.valueOf(i).equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // missing first, then false, true, numbers, strings, nodes
    private static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return rankA < rankB ? -1 : 1;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        } else if (value instanceof Number) {
            return 3;
        } else if (value instanceof String) {
            return 4;
        }
        return 5;
    }

    // ---- the seed ----

    static Object fromJson(String json) {
        try {
            return fromJsonValue(new JSONObject(json));
        } catch (JSONException e) {
            throw new DatabaseException("Bad JSON for the database tree", e);
        }
    }

    private static Object fromJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> node = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object child = fromJsonValue(object.get(key));
                if (child != null) {
                    node.put(key, child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return toStored(value);
    }
}

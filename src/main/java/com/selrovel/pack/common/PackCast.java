/*
 * Encodes Java values into a tagged binary form and decodes them back in two stages. Writing
 * recurses over the value and picks a tag by its runtime class; model objects go through fields(),
 * which caches each class's FieldId fields. Reading first turns bytes into untyped values with
 * Reader (Boolean, Integer, Long, Double, Float, String, byte[], ArrayList, LinkedHashMap,
 * RawStruct). convert() then reshapes them to the requested Type, recursing through generic
 * arguments and building models by wire field id. The same field cache serves both directions, so
 * a model is written and read under the same ids.
 */
package com.selrovel.pack.common;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The pack ("p") format. Every value starts with a one-byte tag:
 * <pre>
 * 0 null   1 true   2 false   3 int (zigzag varint)   4 long (zigzag varint)
 * 5 double (8 bytes, big endian)   6 float (4 bytes)   7 string (varint length, UTF-8)
 * 8 bytes (varint length, raw)     9 list (varint count, values)
 * 10 map (varint count, key value pairs)
 * 11 struct (string class name, varint count, then varint field id and value per field)
 * </pre>
 * A struct is a {@link Marshal} model: its non-null {@link FieldId} fields are written; reading
 * calls {@link Marshal#decode} once per field with the value converted to the field's type. Read
 * as Object, a struct becomes an instance of the class it names when that class is present and is
 * a Marshal model, else a Map from field id to value.
 */
public class PackCast implements Cast {
    /**
     * One-byte tags that start every value; Reader's switch maps the same numbers back, so
     * changing one leaves bytes written earlier unreadable.
     */
    static final int NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, DOUBLE = 5, FLOAT = 6,
            STRING = 7, BYTES = 8, LIST = 9, MAP = 10, STRUCT = 11;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Per-class map of field id to Field, built lazily by fields(); two threads may build the same
     * map at once, and the last put is kept, both maps being equal.
     */
    private static final Map<Class<?>, Map<Integer, Field>> sFields = new ConcurrentHashMap<Class<?>, Map<Integer, Field>>();

    /** A struct read without a target type. */
    static final class RawStruct {
        final String className;
        /**
         * Values keyed by wire field id in wire order, still untyped until convert() or toStruct()
         * runs.
         */
        final Map<Integer, Object> fields = new LinkedHashMap<Integer, Object>();

        RawStruct(String className) {
            this.className = className;
        }
    }

    @Override
    public byte[] cast(Object[] args, boolean unwrap) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // E.g. unwrap with args {5} writes [3, 10]; without unwrap the array becomes a list: [9,
        // 1, 3, 10].
        if (unwrap && args != null && args.length == 1) {
            write(out, args[0]);
        } else {
            write(out, args);
        }
        return out.toByteArray();
    }

    /** Writes one value (a result or a pushed model). */
    public byte[] pack(Object value) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, value);
        return out.toByteArray();
    }

    @Override
    public Object cast(byte[] data, Type type) throws Exception {
        // Empty input returns null before convert() runs, so even a primitive target gets null
        // here, not zero.
        if (data == null || data.length == 0) {
            return null;
        }
        return convert(new Reader(data).read(), type);
    }

    @Override
    public Object cast(byte[] data, Type[] types) throws Exception {
        // Missing or empty data counts as an empty list; positions past the list's end stay null
        // and extra elements are ignored.
        Object raw = (data == null || data.length == 0) ? new ArrayList<Object>() : new Reader(data).read();
        if (!(raw instanceof List)) {
            throw new IllegalArgumentException("not an argument list");
        }
        List<?> list = (List<?>) raw;
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length && i < list.size(); i++) {
            args[i] = convert(list.get(i), types[i]);
        }
        return args;
    }

    // ---- writing

    private static void write(ByteArrayOutputStream out, Object o) throws Exception {
        if (o == null) {
            out.write(NULL);
        } else if (o instanceof Boolean) {
            out.write((Boolean) o ? TRUE : FALSE);
        } else if (o instanceof Integer || o instanceof Short || o instanceof Byte) {
            out.write(INT);
            // Zigzag then varint: 1 becomes 2, -1 becomes 1, -3 becomes 5, each a single byte.
            writeVarLong(out, zigzag(((Number) o).longValue()));
        } else if (o instanceof Long) {
            out.write(LONG);
            writeVarLong(out, zigzag((Long) o));
        } else if (o instanceof Double) {
            out.write(DOUBLE);
            // The raw IEEE bit pattern, high byte first; 1.0 writes 3F F0 and six zero bytes.
            writeFixed(out, Double.doubleToLongBits((Double) o), 8);
        } else if (o instanceof Float) {
            out.write(FLOAT);
            writeFixed(out, Float.floatToIntBits((Float) o), 4);
        } else if (o instanceof String || o instanceof Character) {
            writeString(out, o.toString());
        } else if (o instanceof byte[]) {
            byte[] b = (byte[]) o;
            out.write(BYTES);
            writeVarLong(out, b.length);
            out.write(b);
        } else if (o instanceof Collection) {
            Collection<?> c = (Collection<?>) o;
            out.write(LIST);
            writeVarLong(out, c.size());
            for (Object item : c) {
                write(out, item);
            }
        } else if (o.getClass().isArray()) {
            int n = Array.getLength(o);
            out.write(LIST);
            writeVarLong(out, n);
            for (int i = 0; i < n; i++) {
                write(out, Array.get(o, i));
            }
        } else if (o instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) o;
            out.write(MAP);
            writeVarLong(out, m.size());
            for (Map.Entry<?, ?> e : m.entrySet()) {
                write(out, e.getKey());
                write(out, e.getValue());
            }
        } else if (o instanceof Enum) {
            // Enums travel by name and are read back with Enum.valueOf, so renaming a constant
            // makes earlier bytes unreadable.
            writeString(out, ((Enum<?>) o).name());
        } else {
            // Anything else is a model. A Marshal without FieldId fields writes an empty struct; a
            // class that has neither is rejected.
            Map<Integer, Field> fields = fields(o.getClass());
            if (fields.isEmpty() && !(o instanceof Marshal)) {
                throw new IllegalArgumentException("can not pack " + o.getClass());
            }
            // Non-null fields are gathered first because their count is written before them; null
            // fields are omitted, so decode is never called for them on reading.
            List<Object[]> present = new ArrayList<Object[]>();
            for (Map.Entry<Integer, Field> e : fields.entrySet()) {
                Object v = e.getValue().get(o);
                if (v != null) {
                    present.add(new Object[]{e.getKey(), v});
                }
            }
            out.write(STRUCT);
            // The class name is a full STRING value, tag included, which Reader reads back with
            // read().
            writeString(out, o.getClass().getName());
            writeVarLong(out, present.size());
            for (Object[] f : present) {
                writeVarLong(out, (Integer) f[0]);
                write(out, f[1]);
            }
        }
    }

    private static void writeString(ByteArrayOutputStream out, String s) throws Exception {
        // The length is a byte count, not a char count: "é" writes length 2.
        byte[] b = s.getBytes(UTF8);
        out.write(STRING);
        writeVarLong(out, b.length);
        out.write(b);
    }

    private static long zigzag(long v) {
        // Maps small magnitudes of either sign to small unsigned values: 0, -1, 1, -2 become 0, 1,
        // 2, 3.
        return (v << 1) ^ (v >> 63);
    }

    private static void writeVarLong(ByteArrayOutputStream out, long v) {
        // Seven bits per byte, lowest first, high bit set while more follow; 300 writes AC 02. The
        // unsigned shift makes the loop end for negative input too.
        while ((v & ~0x7FL) != 0) {
            out.write((int) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        out.write((int) v);
    }

    private static void writeFixed(ByteArrayOutputStream out, long bits, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            // High byte first; a float's bits arrive sign-extended, but only the low four bytes
            // are written.
            out.write((int) (bits >>> (i * 8)) & 0xFF);
        }
    }

    static Map<Integer, Field> fields(Class<?> c) {
        Map<Integer, Field> map = sFields.get(c);
        if (map == null) {
            map = new LinkedHashMap<Integer, Field>();
            // Subclass fields are scanned before inherited ones, so when two share an id the
            // subclass field wins; static fields are skipped.
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    FieldId id = f.getAnnotation(FieldId.class);
                    if (id != null && !Modifier.isStatic(f.getModifiers()) && !map.containsKey(id.value())) {
                        f.setAccessible(true);
                        map.put(id.value(), f);
                    }
                }
            }
            sFields.put(c, map);
        }
        return map;
    }

    // ---- reading

    static final class Reader {
        private final byte[] data;
        private int pos;

        Reader(byte[] data) {
            this.data = data;
        }

        private int next() {
            // Truncated input throws instead of reading past the array.
            if (pos >= data.length) {
                throw new IllegalArgumentException("pack data ends early");
            }
            return data[pos++] & 0xFF;
        }

        private long varLong() {
            long v = 0;
            int shift = 0;
            int b;
            // Inverse of writeVarLong: AC 02 gives 0x2C | 2 << 7 = 300.
            do {
                b = next();
                v |= (long) (b & 0x7F) << shift;
                shift += 7;
            } while ((b & 0x80) != 0);
            return v;
        }

        private long fixed(int bytes) {
            long v = 0;
            for (int i = 0; i < bytes; i++) {
                v = (v << 8) | next();
            }
            return v;
        }

        private byte[] bytes() {
            int n = (int) varLong();
            // A length that does not fit the remaining bytes, or turns negative as an int, is
            // rejected before allocating.
            if (n < 0 || pos + n > data.length) {
                throw new IllegalArgumentException("bad pack length " + n);
            }
            byte[] b = new byte[n];
            System.arraycopy(data, pos, b, 0, n);
            pos += n;
            return b;
        }

        Object read() {
            int tag = next();
            switch (tag) {
                case NULL:
                    return null;
                case TRUE:
                    return Boolean.TRUE;
                case FALSE:
                    return Boolean.FALSE;
                case INT: {
                    long v = varLong();
                    // Undoes zigzag: 5 gives 2 ^ -1 = -3; the int cast keeps the low 32 bits.
                    return (int) ((v >>> 1) ^ -(v & 1));
                }
                case LONG: {
                    long v = varLong();
                    return (v >>> 1) ^ -(v & 1);
                }
                case DOUBLE:
                    return Double.longBitsToDouble(fixed(8));
                case FLOAT:
                    return Float.intBitsToFloat((int) fixed(4));
                case STRING:
                    return new String(bytes(), UTF8);
                case BYTES:
                    return bytes();
                case LIST: {
                    int n = (int) varLong();
                    List<Object> list = new ArrayList<Object>();
                    for (int i = 0; i < n; i++) {
                        list.add(read());
                    }
                    return list;
                }
                case MAP: {
                    int n = (int) varLong();
                    Map<Object, Object> map = new LinkedHashMap<Object, Object>();
                    for (int i = 0; i < n; i++) {
                        Object k = read();
                        map.put(k, read());
                    }
                    return map;
                }
                case STRUCT: {
                    // The name comes first as its own tagged value, then the field count.
                    Object name = read();
                    RawStruct s = new RawStruct((String) name);
                    int n = (int) varLong();
                    for (int i = 0; i < n; i++) {
                        int id = (int) varLong();
                        // A repeated id overwrites the earlier value.
                        s.fields.put(id, read());
                    }
                    return s;
                }
                default:
                    throw new IllegalArgumentException("unknown pack tag " + tag);
            }
        }
    }

    // ---- converting raw values to declared types

    @SuppressWarnings("unchecked")
    static Object convert(Object raw, Type type) throws Exception {
        if (type instanceof WildcardType) {
            // "? extends Foo" reads as Foo; an unbounded or super wildcard reads as Object.
            type = ((WildcardType) type).getUpperBounds()[0];
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> rawType = (Class<?>) p.getRawType();
            Type[] args = p.getActualTypeArguments();
            if (raw == null) {
                return null;
            }
            // Keys and values are converted separately, e.g. INT keys arrive as Integer and become
            // Long for a Map<Long, String>.
            if (Map.class.isAssignableFrom(rawType) && raw instanceof Map) {
                Map<Object, Object> m = new LinkedHashMap<Object, Object>();
                for (Map.Entry<Object, Object> e : ((Map<Object, Object>) raw).entrySet()) {
                    m.put(convert(e.getKey(), args[0]), convert(e.getValue(), args[1]));
                }
                return m;
            }
            if (Collection.class.isAssignableFrom(rawType) && raw instanceof List) {
                // Set targets get a HashSet, which drops duplicates and order; every other
                // Collection target gets an ArrayList.
                Collection<Object> c = Set.class.isAssignableFrom(rawType)
                        ? new HashSet<Object>() : new ArrayList<Object>();
                for (Object item : (List<Object>) raw) {
                    c.add(convert(item, args[0]));
                }
                return c;
            }
            // Other generic types, or a raw value of another shape, fall back to the raw class and
            // lose their type arguments.
            return convert(raw, rawType);
        }
        // Type variables and generic arrays read as Object.
        if (type instanceof GenericArrayType || !(type instanceof Class)) {
            return convert(raw, Object.class);
        }
        Class<?> c = (Class<?>) type;
        if (raw == null) {
            // A missing value for a numeric primitive becomes zero of that type, and for boolean
            // false, so it can be stored in a primitive field or array.
            if (c == int.class || c == long.class || c == short.class || c == byte.class) {
                return convertNumber(0, c);
            }
            if (c == double.class || c == float.class) {
                return convertNumber(0, c);
            }
            return c == boolean.class ? Boolean.FALSE : null;
        }
        if (raw instanceof RawStruct) {
            RawStruct s = (RawStruct) raw;
            // For an open target, the class named on the wire is loaded without being initialized
            // and used only if it is a Marshal of the target type; otherwise the struct becomes a
            // map of field id to value.
            if (c == Object.class || c.isInterface() || Modifier.isAbstract(c.getModifiers())) {
                Class<?> named = null;
                try {
                    named = Class.forName(s.className, false, PackCast.class.getClassLoader());
                } catch (ClassNotFoundException ignored) {
                }
                if (named == null || !c.isAssignableFrom(named) || !Marshal.class.isAssignableFrom(named)) {
                    Map<Integer, Object> m = new LinkedHashMap<Integer, Object>();
                    for (Map.Entry<Integer, Object> e : s.fields.entrySet()) {
                        m.put(e.getKey(), convert(e.getValue(), Object.class));
                    }
                    return m;
                }
                c = named;
            }
            // A concrete target is built as that class, whatever class the wire names.
            return toStruct(s, c);
        }
        if (c == Object.class) {
            // Lists and maps read as Object are rebuilt so nested structs inside them are resolved
            // too.
            if (raw instanceof List) {
                List<Object> list = new ArrayList<Object>();
                for (Object item : (List<Object>) raw) {
                    list.add(convert(item, Object.class));
                }
                return list;
            }
            if (raw instanceof Map) {
                Map<Object, Object> m = new LinkedHashMap<Object, Object>();
                for (Map.Entry<Object, Object> e : ((Map<Object, Object>) raw).entrySet()) {
                    m.put(convert(e.getKey(), Object.class), convert(e.getValue(), Object.class));
                }
                return m;
            }
            return raw;
        }
        if (c == String.class) {
            // Any raw value can become a String: bytes are decoded as UTF-8 and everything else
            // goes through toString, so INT 42 reads as "42".
            return raw instanceof byte[] ? new String((byte[]) raw, UTF8) : raw.toString();
        }
        if ((c == char.class || c == Character.class) && raw instanceof String && ((String) raw).length() == 1) {
            return ((String) raw).charAt(0);
        }
        // Numbers are widened or narrowed to the target, e.g. Integer 7 read as long gives 7L.
        if (raw instanceof Number && (c.isPrimitive() || Number.class.isAssignableFrom(c))) {
            return convertNumber((Number) raw, c);
        }
        if (raw instanceof String && Number.class.isAssignableFrom(c)) {
            // Numeric strings are parsed as double first: "12" read as Integer gives 12, "1.9"
            // gives 1.
            return convertNumber(Double.valueOf((String) raw), c);
        }
        if (c.isEnum() && raw instanceof String) {
            // Unknown names throw IllegalArgumentException from Enum.valueOf.
            return Enum.valueOf((Class<Enum>) c, (String) raw);
        }
        if (c.isArray() && raw instanceof List) {
            List<Object> list = (List<Object>) raw;
            // Elements convert to the component type, so a null inside an int[] becomes 0.
            Object array = Array.newInstance(c.getComponentType(), list.size());
            for (int i = 0; i < list.size(); i++) {
                Array.set(array, i, convert(list.get(i), c.getComponentType()));
            }
            return array;
        }
        if (Collection.class.isAssignableFrom(c) && raw instanceof List) {
            // A raw Collection class gets the same ArrayList as an Object target.
            return convert(raw, Object.class);
        }
        // Whatever is left must already have the target class, such as a byte[] read as byte[].
        if (!c.isInstance(raw)) {
            throw new IllegalArgumentException("can not read " + raw.getClass() + " as " + c);
        }
        return raw;
    }

    private static Object convertNumber(Number n, Class<?> c) {
        if (c == Integer.class || c == int.class) return n.intValue();
        if (c == Long.class || c == long.class) return n.longValue();
        if (c == Short.class || c == short.class) return n.shortValue();
        if (c == Byte.class || c == byte.class) return n.byteValue();
        if (c == Double.class || c == double.class) return n.doubleValue();
        if (c == Float.class || c == float.class) return n.floatValue();
        return n;
    }

    private static Object toStruct(RawStruct s, Class<?> c) throws Exception {
        // Needs a no-argument constructor; without one this throws NoSuchMethodException.
        Object o = c.getDeclaredConstructor().newInstance();
        Map<Integer, Field> fields = fields(c);
        for (Map.Entry<Integer, Object> e : s.fields.entrySet()) {
            Field f = fields.get(e.getKey());
            // Values are converted to the field's generic type, so a List<ResultError> field gets
            // ResultError elements; ids with no field convert as Object.
            Object v = convert(e.getValue(), f != null ? f.getGenericType() : Object.class);
            // Marshal models are filled only through decode, which receives unknown ids too; other
            // classes get matching fields set by reflection, and unknown ids are dropped.
            if (o instanceof Marshal) {
                ((Marshal) o).decode(e.getKey(), v);
            } else if (f != null) {
                f.set(o, v);
            }
        }
        return o;
    }
}

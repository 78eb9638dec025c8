/*
 * Both methods take their field list from fields, so each field that fill sets is a field that
 * assertSameFields compares. fill derives every value from one counter. assertSameFields reads the
 * same Field from the expected row and from the actual row.
 */
package app.notes.dao;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

/**
 * Gives every public non-transient field of a row object its own value, and compares two rows field by field, so
 * a column bound or read at the wrong place shows.
 */
public final class EntityFill {
    private EntityFill() {
    }

    public static <T> T fill(T row, int seed) throws IllegalAccessException {
        // The counter rises before each field, so seed 10 gives the first field 11 and the next
        // 12. A long given 12 holds 12000, a float 12.5, a double 12.25, and a boolean is true
        // when the count is even.
        int n = seed;
        for (Field f : fields(row)) {
            n++;
            // Fields of any other type keep the value the row already had, and assertSameFields
            // still compares them.
            Class<?> t = f.getType();
            if (t == String.class) {
                f.set(row, f.getName() + n);
            } else if (t == int.class || t == Integer.class) {
                f.set(row, n);
            } else if (t == long.class || t == Long.class) {
                f.set(row, 1000L * n);
            } else if (t == float.class || t == Float.class) {
                f.set(row, n + 0.5f);
            } else if (t == double.class || t == Double.class) {
                f.set(row, n + 0.25d);
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(row, n % 2 == 0);
            }
        }
        return row;
    }

    public static void assertSameFields(Object expected, Object actual, String... skip) throws IllegalAccessException {
        List<String> skipped = Arrays.asList(skip);
        for (Field f : fields(expected)) {
            if (!skipped.contains(f.getName())) {
                // actual must be an instance of expected's class: Field.get throws
                // IllegalArgumentException otherwise, and NullPointerException for a null actual.
                // The field name serves as the failure message.
                assertEquals(f.getName(), f.get(expected), f.get(actual));
            }
        }
    }

    private static List<Field> fields(Object row) {
        List<Field> out = new java.util.ArrayList<>();
        // getFields returns only public fields, including those inherited from superclasses.
        for (Field f : row.getClass().getFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) && !Modifier.isFinal(m) && !Modifier.isTransient(m)) {
                out.add(f);
            }
        }
        return out;
    }
}

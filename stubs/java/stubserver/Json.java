/* Replacement of the app's backend for local runs and tests: a tiny JSON reader (with // line comments) and writer. */
package stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes JSON in one recursive pass, with the cursor p shared by the reading methods;
 * unlike standard JSON, it also accepts // line comments wherever white space may stand.
 */
final class Json {
    private final String s;
    private int p;

    private Json(String s) {
        this.s = s;
    }

    /** Maps, lists, strings, Long / Double numbers, booleans and null. */
    static Object parse(String text) {
        return new Json(text).value();
    }

    static String write(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    private Object value() {
        ws();
        char c = s.charAt(p);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            if (next('}')) return m;
            do {
                ws();
                String k = str();
                ws();
                // Skips the character after a key without checking that it is a colon, which
                // standard JSON requires there.
                p++; // ':'
                m.put(k, value());
                ws();
            } while (s.charAt(p++) == ',');
            return m;
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            if (next(']')) return l;
            do {
                l.add(value());
                ws();
            } while (s.charAt(p++) == ',');
            return l;
        }
        if (c == '"') return str();
        for (Object w : new Object[]{true, false, null}) {
            if (s.startsWith(String.valueOf(w), p)) {
                p += String.valueOf(w).length();
                return w;
            }
        }
        int b = p;
        while (p < s.length() && "+-0123456789.eE".indexOf(s.charAt(p)) >= 0) p++;
        String n = s.substring(b, p);
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
    }

    private boolean next(char close) {
        p++;
        ws();
        if (s.charAt(p) != close) return false;
        p++;
        return true;
    }

    /** Skips white space and // line comments. */
    private void ws() {
        while (p < s.length() && (Character.isWhitespace(s.charAt(p)) || s.startsWith("//", p))) {
            p = s.startsWith("//", p) ? s.indexOf('\n', p) : p + 1;
        }
    }

    private String str() {
        StringBuilder b = new StringBuilder();
        p++;
        for (char c; (c = s.charAt(p++)) != '"'; ) {
            if (c == '\\') {
                c = s.charAt(p++);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(p, p + 4), 16);
                    p += 4;
                } else if ("nrtbf".indexOf(c) >= 0) {
                    c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
                }
            }
            b.append(c);
        }
        return b.toString();
    }

    private static void write(StringBuilder b, Object o) {
        if (o instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                quote(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                b.append(',');
            }
            close(b, '}');
        } else if (o instanceof Collection) {
            b.append('[');
            for (Object v : (Collection<?>) o) {
                write(b, v);
                b.append(',');
            }
            close(b, ']');
        } else if (o instanceof String) {
            quote(b, (String) o);
        } else {
            b.append(o);
        }
    }

    private static void close(StringBuilder b, char c) {
        if (b.charAt(b.length() - 1) == ',') b.setLength(b.length() - 1);
        b.append(c);
    }

    private static void quote(StringBuilder b, String v) {
        b.append('"');
        for (char c : v.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }
}

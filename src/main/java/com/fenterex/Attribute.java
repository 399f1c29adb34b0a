/*
 * Holds an attribute's name, namespace and stored value, and produces display text through
 * resolveText, which prefers a fixed value, then a pluggable resolver, then an empty string. The
 * nested CodeNames maps numeric codes to names loaded once from CodeNameTable, with a hexadecimal
 * fallback.
 */
package com.fenterex;

import java.util.Locale;
import java.util.Map;

/**
 * Attribute descriptor with an optional text resolver.
 */
public class Attribute {

    private String namespace;
    private String name;
    private String fixedValue;
    private String value;
    private AttributeResolver resolver;

    @Override
    public String toString() {
        return "Attribute{" +
                "name='" + name + '\'' +
                ", namespace='" + namespace + '\'' +
                '}';
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    /**
     * A non-null fixed value wins even when a resolver is also set; with neither set, the result
     * is the empty string.
     */
    public String resolveText(ResourceTable table, Locale locale) {
        if (fixedValue != null) return fixedValue;
        return resolver != null ? resolver.resolve(table, locale) : "";
    }

    public void setResolver(AttributeResolver resolver) {
        this.resolver = resolver;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AttributeResolver getResolver() {
        return resolver;
    }

    public void setFixedValue(String fixedValue) {
        this.fixedValue = fixedValue;
    }

    private static class Holder {
        static final Attribute INSTANCE = new Attribute();
    }

    public static class CodeNames {
        /**
         * Loaded once when CodeNames is first used, so every describe call shares this map.
         */
        private static final Map<Integer, String> codes = CodeNameTable.load();

        public static String describe(long code) {
            // The int cast keeps only the low 32 bits, so 0x100000005L looks up key 5, while the
            // fallback still prints the full long as "100000005".
            String name = codes.get((int) code);
            return name != null ? name : "" + Long.toHexString(code);
        }
    }
}

/*
 * Keeps registered package chunks keyed by package id and answers a resource id lookup with every
 * configuration's entry for it. lookup splits the id into package, type and entry index, then
 * finds the package's type spec and configurations. It keeps only entries whose value is present
 * and is not a reference back to the same id.
 */
package com.fenterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceTable {
    /**
     * Built once when the class loads and shared by all tables.
     */
    public static Map<Integer, String> names = ResourceNames.build();
    private final Map<Short, PackageChunk> packages = new HashMap<>();

    /**
     * A chunk whose id is already registered replaces the earlier one.
     */
    public void register(PackageChunk packageChunk) {
        packages.put(packageChunk.getId(), packageChunk);
    }

    public List<Result> lookup(long resourceId) {
        // resourceId: package id in bits 24-31, type id in bits 16-23, entry index in bits 0-15
        short typeId = (short) ((resourceId >> 16) & 0xFF);
        // For 0x7F030005 the package is 0x7F, the type 3 and the entry 5. Masking before the short
        // cast keeps package ids up to 0xFF positive.
        int entryIndex = (int) (resourceId & 0xFFFF);
        PackageChunk chunk = packages.get((short) ((resourceId >> 24) & 0xFF));
        // An unknown package, type or entry index yields an empty list, never null.
        if (chunk == null) {
            return Collections.emptyList();
        }
        TypeSpec typeSpec = chunk.getTypeSpec(typeId);
        List<TypeConfig> cfgs = chunk.getTypeConfigs(typeId);
        if (typeSpec == null || cfgs == null) {
            return Collections.emptyList();
        }
        if (!typeSpec.hasIndex(entryIndex)) {
            return Collections.emptyList();
        }
        List<Result> results = new ArrayList<>();
        for (TypeConfig cfg : cfgs) {
            ResEntry entry = cfg.getEntry(entryIndex);
            if (entry == null) {
                continue;
            }
            ResValue value = entry.getValue();
            if (value == null || (value instanceof ResValue.Reference && resourceId == ((ResValue.Reference) value).getResourceId())) {
                // skip empty values and references to this same resource
            } else {
                results.add(new Result(typeSpec, cfg, entry));
            }
        }
        return results;
    }


    public static class Result {

        private final TypeSpec typeSpec;
        private final TypeConfig typeConfig;
        private final ResEntry entry;

        public Result(TypeSpec typeSpec, TypeConfig typeConfig, ResEntry entry) {
            this.typeSpec = typeSpec;
            this.typeConfig = typeConfig;
            this.entry = entry;
        }

        public TypeConfig getTypeConfig() {
            return typeConfig;
        }

        public ResEntry getEntry() {
            return entry;
        }

        public TypeSpec getTypeSpec() {
            return typeSpec;
        }
    }


}

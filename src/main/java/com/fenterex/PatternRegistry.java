package com.fenterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatternRegistry {
    public static Map<Integer, String> names = ResourceNames.build();
    private final Map<Short, PackageChunk> handlers = new HashMap<>();

    public void register(PackageChunk handler) {
        handlers.put(handler.getId(), handler);
    }

    public List<Result> lookup(long rc) {
        // rc: package id in bits 24-31, type id in bits 16-23, entry index in bits 0-15
        short typeId = (short) ((rc >> 16) & 0xFF);
        int resId = (int) (rc & 0xFFFF);
        PackageChunk chunk = handlers.get((short) ((rc >> 24) & 0xFF));
        if (chunk == null) {
            return Collections.emptyList();
        }
        TypeSpec typeSpec = chunk.getEntryById(typeId);
        List<TypeConfig> cfgs = chunk.getEntriesByType(typeId);
        if (typeSpec == null || cfgs == null) {
            return Collections.emptyList();
        }
        if (!typeSpec.hasIndex(resId)) {
            return Collections.emptyList();
        }
        List<Result> results = new ArrayList<>();
        for (TypeConfig cfg : cfgs) {
            ResEntry item = cfg.getEntry(resId);
            if (item == null) {
                continue;
            }
            ResValue value = item.getValue();
            if (value == null || (value instanceof ResValue.Reference && rc == ((ResValue.Reference) value).getResourceId())) {
                // skip empty values and references to this same resource
            } else {
                results.add(new Result(typeSpec, cfg, item));
            }
        }
        return results;
    }


    public static class Result {

        private final TypeSpec owner;
        private final TypeConfig item;
        private final ResEntry detail;

        public Result(TypeSpec owner, TypeConfig item, ResEntry detail) {
            this.owner = owner;
            this.item = item;
            this.detail = detail;
        }

        public TypeConfig getItem() {
            return item;
        }

        public ResEntry getDetail() {
            return detail;
        }

        public TypeSpec getOwner() {
            return owner;
        }
    }


}

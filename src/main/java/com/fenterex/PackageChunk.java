/*
 * Collects the resource data of one package: its id from the package header, one TypeSpec per type
 * id, a list of TypeConfig entries per type id, and two StringArray configs. Parsing code adds
 * entries through addTypeSpec and addTypeConfig. Lookups return the stored objects, or null for a
 * type id that was never added.
 */
package com.fenterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代表'package' 的所有属性
 */
public class PackageChunk {
    /** package中id 可以为0x7f */
    private short id;

    /** 描述 Package 的资源类型 */
    private Map<Short, List<TypeConfig>> typeConfigsByTypeId = new HashMap<Short, List<TypeConfig>>();

    /** 描述 Package 的资源Id*/
    private Map<Short, TypeSpec> typeSpecsByTypeId = new HashMap<Short, TypeSpec>();

    /** 相关的本地资源配置*/
    private StringArray config;

    /** 相关的默认配置 */
    private StringArray defaultConfig;

    public PackageChunk(PackageHeader header) {
        // The cast to short keeps only the low 16 bits of the header id.
        this.id = (short) header.getId();
    }

    public short getId() {
        return id;
    }

    public List<TypeConfig> getTypeConfigs(short resourceTypeId) {
        // This returns null, not an empty list, for a type id with no configs; otherwise it
        // returns the stored list itself.
        return typeConfigsByTypeId.get(resourceTypeId);
    }

    /**
     * 添加TypeConfig
     */
    public void addTypeConfig(TypeConfig entry) {
        // The list for a type id is created with its first config; duplicates are kept, in
        // insertion order.
        List<TypeConfig> entries = typeConfigsByTypeId.get(entry.getTypeId());
        if (entries == null) {
            entries = new ArrayList<TypeConfig>();
            typeConfigsByTypeId.put(entry.getTypeId(), entries);
        }
        entries.add(entry);
    }

    public TypeSpec getTypeSpec(short id) {
        return typeSpecsByTypeId.get(id);
    }

    /**
     * 添加TypeSpec
     */
    public void addTypeSpec(TypeSpec spec) {
        // A later spec with the same id replaces the earlier one.
        typeSpecsByTypeId.put(spec.getId(), spec);
    }

    public StringArray getConfig() {
        return config;
    }

    public void setConfig(StringArray config) {
        this.config = config;
    }

    public StringArray getDefaultConfig() {
        return defaultConfig;
    }

    public void setDefaultConfig(StringArray defaultConfig) {
        this.defaultConfig = defaultConfig;
    }
}

/*
 * Registers one package, id 0x7f, holding a type spec with id 2 and three entries plus two configs
 * of that type. It checks that lookup splits an id into package (0x7f), type (02) and entry index
 * (0000) and returns one result per config that has a value there.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class ResourceTableTest {

    @Test
    public void registeredTableIsLookedUpById() {
        PackageHeader header = new PackageHeader(288, 1024);
        header.setId(0x7f);
        PackageChunk pkg = new PackageChunk(header);
        TypeSpecHeader specHeader = new TypeSpecHeader(16, 24);
        specHeader.setId((short) 2);
        TypeSpec spec = new TypeSpec(specHeader);
        // Three values give entry indexes 0 to 2, so index 3 lies past the spec.
        spec.setValues(new long[3]);
        pkg.addTypeSpec(spec);
        ResValue text = new ResValue(3, 5);
        ResValue otherLocale = new ResValue(3, 6);
        // Index 0 holds text, index 1 a reference to 0x7f020001 itself, and index 2 is empty.
        pkg.addTypeConfig(new TypeConfig((short) 2, new ResEntry(text),
                new ResEntry(new ResValue.Reference(0x7f020001L)), null));
        pkg.addTypeConfig(new TypeConfig((short) 2, new ResEntry(otherLocale)));
        ResourceTable table = new ResourceTable();
        table.register(pkg);

        List<ResourceTable.Result> found = table.lookup(0x7f020000L);
        // Entry 0 has a value in both configs, returned in the order the configs were added.
        assertEquals(2, found.size());
        assertSame(spec, found.get(0).getTypeSpec());
        assertSame(text, found.get(0).getEntry().getValue());
        assertSame(otherLocale, found.get(1).getEntry().getValue());
        // a reference to itself, an empty slot, an index past the spec, another type or package: nothing
        assertTrue(table.lookup(0x7f020001L).isEmpty());
        assertTrue(table.lookup(0x7f020002L).isEmpty());
        assertTrue(table.lookup(0x7f020003L).isEmpty());
        assertTrue(table.lookup(0x7f030000L).isEmpty());
        assertTrue(table.lookup(0x01020000L).isEmpty());
    }
}

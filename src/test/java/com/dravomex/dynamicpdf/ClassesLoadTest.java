/*
 * Loads and initializes every compiled class under target/classes/com/dravomex. Each failure is
 * collected instead of the walk stopping at the first, and the test fails with the whole list as
 * its message.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;

/** Every class of the library loads: a static block that throws, or a hidden table read as text, shows here. */
public class ClassesLoadTest {
    @Test
    public void everyLibraryClassLoads() throws IOException {
        Path classes = Paths.get("target/classes");
        List<String> failed = new ArrayList<>();
        int loaded = 0;
        try (Stream<Path> files = Files.walk(classes.resolve("com/dravomex"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                // A path such as com/dravomex/dynamicpdf/Page.class becomes
                // com.dravomex.dynamicpdf.Page; nested classes keep their $ and load the same way.
                String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                try {
                    // Passing true runs static initializers, which is what brings failing static
                    // blocks to light.
                    Class.forName(name, true, getClass().getClassLoader());
                    loaded++;
                } catch (Throwable e) {
                    failed.add(name + ": " + e);
                }
            }
        }
        assertEquals(String.join("\n", failed), 0, failed.size());
        System.out.println(loaded + " library classes loaded");
    }
}

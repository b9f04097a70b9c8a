// Stand-in of the host's API for this mod.
package net.minecraftforge.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Finds what FML finds in a mod file: the classes annotated with @Mod or @Mod.EventBusSubscriber,
 * and the data files it ships. A mod file is a class path root that holds META-INF/mods.toml.
 * Class files are searched for the annotation's name first, so classes are not loaded needlessly.
 */
final class ModScan {
    private static final byte[] MOD = "Lnet/minecraftforge/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SUBSCRIBER =
            "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;".getBytes(StandardCharsets.UTF_8);

    final List<String> modClasses = new ArrayList<>();
    final List<String> subscriberClasses = new ArrayList<>();
    final List<String> resources = new ArrayList<>();

    static ModScan scan(ClassLoader loader) {
        ModScan scan = new ModScan();
        for (Path root : modRoots(loader)) {
            if (Files.isDirectory(root)) {
                scan.scanDirectory(root);
            } else {
                scan.scanJar(root);
            }
        }
        return scan;
    }

    private static Set<Path> modRoots(ClassLoader loader) {
        Set<Path> roots = new LinkedHashSet<>();
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                roots.add(rootOf(tomls.nextElement()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (roots.isEmpty()) {
            throw new IllegalStateException("No mod on the class path: no META-INF/mods.toml found");
        }
        return roots;
    }

    private static Path rootOf(URL toml) {
        try {
            String url = toml.toString();
            if (url.startsWith("jar:")) {
                String jar = url.substring("jar:".length(), url.indexOf("!/"));
                return Paths.get(new URL(jar).toURI());
            }
            return Paths.get(toml.toURI()).getParent().getParent();
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot locate the mod file of " + toml, e);
        }
    }

    private void scanDirectory(Path root) {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String name = root.relativize(file).toString().replace('\\', '/');
                if (name.endsWith(".class")) {
                    checkClass(name, Files.readAllBytes(file));
                } else {
                    resources.add(name);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void scanJar(Path jarPath) {
        try (JarFile jar = new JarFile(jarPath.toFile())) {
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                if (entry.getName().endsWith(".class")) {
                    try (InputStream in = jar.getInputStream(entry)) {
                        checkClass(entry.getName(), in.readAllBytes());
                    }
                } else {
                    resources.add(entry.getName());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void checkClass(String fileName, byte[] bytes) {
        String className = fileName.substring(0, fileName.length() - ".class".length()).replace('/', '.');
        // A class is listed as soon as the descriptor's bytes appear anywhere in the file, whereas
        // FML reads the annotations themselves, so here a class that only names the type elsewhere
        // in its constant pool is listed too.
        if (contains(bytes, MOD)) {
            modClasses.add(className);
        }
        if (contains(bytes, SUBSCRIBER)) {
            subscriberClasses.add(className);
        }
    }

    private static boolean contains(byte[] haystack, byte[] needle) {
        outer:
        for (int i = 0; i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}

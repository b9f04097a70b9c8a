// Stand-in of the host's API for this mod.
package net.minecraftforge.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Not part of Forge: the Java agent that does what the game's loader does with Mixin. Before the
 * first game class loads, it starts Mixin with {@link MixinHost}, adds the mixin configs named in
 * each mod's META-INF/mods.toml, moves Mixin to its default phase and hands every class that loads
 * afterwards to Mixin's transformer. Client and server run in this one process, as in a client
 * with its integrated server, so the side is the client's and client mixins apply too.
 *
 * Usage: java -javaagent:dots-host-stubs.jar ...
 */
public final class MixinAgent {
    private static final Pattern MIXINS_ENTRY =
            Pattern.compile("^\\[\\[mixins]]\\s+config\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);

    private MixinAgent() {
    }

    public static void premain(String arguments, Instrumentation instrumentation) {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        MixinHost host = (MixinHost) MixinService.getService();
        host.enterPhase(MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new Transformer(host.createTransformer()));
    }

    private static List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        try {
            for (URL toml : Collections.list(MixinAgent.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                try (InputStream in = toml.openStream()) {
                    Matcher entry = MIXINS_ENTRY.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (entry.find()) {
                        configs.add(entry.group(1));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return configs;
    }

    private static final class Transformer implements ClassFileTransformer {
        private final IMixinTransformer mixins;
        // Classes that Mixin itself loads while it transforms one are its own, never targets.
        private final ThreadLocal<Boolean> transforming = ThreadLocal.withInitial(() -> false);

        Transformer(IMixinTransformer mixins) {
            this.mixins = mixins;
        }

        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                ProtectionDomain domain, byte[] bytes) {
            if (loader == null || className == null || transforming.get()) {
                return null;
            }
            transforming.set(true);
            try {
                String name = className.replace('/', '.');
                byte[] transformed = mixins.transformClassBytes(name, name, bytes);
                return transformed == bytes ? null : transformed;
            } catch (Throwable t) {
                // The JVM drops what a transformer throws and loads the class as it was, so say it here.
                System.err.println("Mixin could not transform " + className);
                t.printStackTrace();
                return null;
            } finally {
                transforming.set(false);
            }
        }
    }
}

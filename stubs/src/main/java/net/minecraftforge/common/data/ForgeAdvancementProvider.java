// Stand-in of the host's API for this mod.
package net.minecraftforge.common.data;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

/**
 * Runs each generator once the registries are known and writes the advancements they make
 * under data/<namespace>/advancements; two advancements under one id are an error, as in the game.
 */
public class ForgeAdvancementProvider implements DataProvider {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final ExistingFileHelper existingFileHelper;
    private final List<AdvancementGenerator> generators;

    public ForgeAdvancementProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries,
            ExistingFileHelper existingFileHelper, List<AdvancementGenerator> subProviders) {
        this.output = output;
        this.registries = registries;
        this.existingFileHelper = existingFileHelper;
        this.generators = subProviders;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        return registries.thenCompose(lookup -> {
            Map<ResourceLocation, Advancement> generated = new LinkedHashMap<>();
            for (AdvancementGenerator generator : generators) {
                generator.generate(lookup, advancement -> {
                    if (generated.putIfAbsent(advancement.m_138327_(), advancement) != null) {
                        throw new IllegalStateException("Duplicate advancement " + advancement.m_138327_());
                    }
                }, existingFileHelper);
            }
            PackOutput.PathProvider paths = output.m_245269_(PackOutput.Target.DATA_PACK, "advancements");
            // Every generator runs before any file write starts, so a duplicate id fails the run
            // with nothing written. In the game, each advancement's write starts as soon as it is
            // saved, so writes may already be under way when the duplicate is found.
            return CompletableFuture.allOf(generated.values().stream()
                    .map(advancement -> DataProvider.m_253162_(cache, advancement.serializeToJson(),
                            paths.m_245082_(advancement.m_138327_())))
                    .toArray(CompletableFuture[]::new));
        });
    }

    @Override
    public String m_6055_() {
        return "Advancements";
    }

    public interface AdvancementGenerator {
        void generate(HolderLookup.Provider registries, Consumer<Advancement> saver, ExistingFileHelper existingFileHelper);
    }
}

/*
 * Rebuilds the monster spawn list of each biome in the configured set during the final modifier
 * phase. It clears the existing monster entries, then adds every registered entity type of the
 * monster category that is not in the exclude tag. Each type's weight comes from its creature rank
 * and class, looked up through MiscHelper and combined by computeSpawnWeight. The codec reads the
 * biome set from "biomes" and the tag from "exclude_tag".
 */
package net.melverio.shadow_slave.worldgen.biomemodifier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.melverio.shadow_slave.entities.AbstractNightmareCreature;
import net.melverio.shadow_slave.helpers.MiscHelper;
import net.melverio.shadow_slave.registry.DawnBiomeModifierRegistry;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.common.world.MobSpawnSettingsBuilder;
import net.minecraftforge.common.world.ModifiableBiomeInfo;
import net.minecraftforge.registries.ForgeRegistries;

public record AllMobsBiomeModifier(
        HolderSet<Biome> biomes,
        TagKey<EntityType<?>> excludeTag
) implements BiomeModifier {

    public static final Codec<AllMobsBiomeModifier> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Biome.f_47432_.fieldOf("biomes").forGetter(AllMobsBiomeModifier::biomes),
            TagKey.m_203877_(Registries.f_256939_)
                    .fieldOf("exclude_tag").forGetter(AllMobsBiomeModifier::excludeTag)
    ).apply(inst, AllMobsBiomeModifier::new));

    /**
     * Both tables are indexed by enum ordinal, so every rank and class ordinal must stay below 7
     * or the lookup throws.
     */
    private static final int[] RANK_WEIGHTS = {500, 220, 90, 35, 12, 3, 1};
    private static final int[] CLASS_WEIGHTS = {500, 220, 90, 35, 12, 3, 1};
    private static final int   WEIGHT_NORMALIZER = 500;

    private static int computeSpawnWeight(AbstractNightmareCreature.CreatureRank rank,
                                           AbstractNightmareCreature.CreatureClass cls) {
        int r = RANK_WEIGHTS[rank.ordinal()];
        int c = CLASS_WEIGHTS[cls.ordinal()];
        // The weight is rank weight times class weight divided by 500, rounded, with a floor of 1.
        // Ordinals 1 and 2 give 220*90/500 = 39.6, so 40. Ordinals 5 and 3 give 3*35/500 = 0.21,
        // which rounds to 0 and is raised to 1 so the mob can still spawn.
        return Math.max(1, Math.round((r * c) / (float) WEIGHT_NORMALIZER));
    }

    @Override
    public void modify(Holder<Biome> biome, Phase phase,
                       ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // Acting only in this phase means the list is built once, after earlier phases have run,
        // so what is written here replaces their monster entries.
        if (phase != Phase.AFTER_EVERYTHING) return;
        if (!biomes.m_203333_(biome)) return;

        MobSpawnSettingsBuilder spawns = builder.getMobSpawnSettings();
        // Clearing first makes the result independent of the biome's own monster spawns, and any
        // entry added before this point is dropped.
        spawns.getSpawner(MobCategory.MONSTER).clear();

        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            if (type.m_20674_() != MobCategory.MONSTER) continue;
            if (type.m_204039_(excludeTag)) continue;

            AbstractNightmareCreature.CreatureRank  rank = MiscHelper.getEntityRank(type);
            AbstractNightmareCreature.CreatureClass cls  = MiscHelper.getEntityClass(type);
            int weight = computeSpawnWeight(rank, cls);

            // Each entry spawns in groups of one to two.
            spawns.m_48376_(MobCategory.MONSTER,
                    new MobSpawnSettings.SpawnerData(type, weight, 1, 2));
        }
    }

    @Override
    public Codec<? extends BiomeModifier> codec() {
        return DawnBiomeModifierRegistry.ALL_MOBS.get();
    }
}

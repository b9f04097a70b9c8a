package net.melverio.shadow_slave.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.helpers.MiscHelper;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.melverio.shadow_slave.registry.DawnEntityRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** An Awakened Human as it spawns: its attributes, a rolled name, gear, an Awakened aspect and randomly rolled memories, kept through a reload. */
class AwakenedHumanEntityTest {

    @Test
    void spawnedAwakenedHumanIsRolledAsAnAwakenedWithMemoriesAndRegainsSoulEssence() {
        Launcher launcher = Launcher.start("HumanWatcher");
        ServerLevel level = launcher.getPlayer().m_284548_();
        AwakenedHumanEntity human = DawnEntityRegistry.AWAKENED_HUMAN.get().m_20615_(level);
        human.m_7678_(10.5, 70.0, 10.5, 0.0F, 0.0F);
        human.m_6518_(level, level.m_6436_(human.m_20183_()), MobSpawnType.NATURAL, null, null);
        level.m_7967_(human);

        assertEquals(32.0F, human.m_21233_());
        assertEquals(6.0, human.m_21133_(Attributes.f_22281_));
        assertEquals(4.0, human.m_21133_(Attributes.f_22284_));
        assertTrue(List.of(Items.f_42383_, Items.f_42425_, Items.f_42386_).contains(human.m_21205_().m_41720_()));
        assertTrue(human.getSkinId() >= 0 && human.getSkinId() < AwakenedHumanEntity.SKIN_IDS.size());
        // A given name and a surname of its element.
        assertTrue(human.m_7755_().getString().contains(" "));

        AspectComponent aspect = human.getCapability(AspectComponentProvider.ASPECT).resolve().get();
        assertTrue(aspect.isAwakened());
        Element element = Element.byId(aspect.getSourceElement());
        assertEquals(element, aspect.getAspectRank().getElement());
        // The Awakened rank (level 1), or the first one for an element that has no second.
        if (AspectRankRegistry.getTierCount(element) > 1) {
            assertEquals(1, aspect.getAspectRank().getRankLevel());
        } else {
            assertEquals(0, aspect.getAspectRank().getRankLevel());
        }

        SoulCoreComponent soul = human.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get();
        assertEquals(aspect.getAspectRank().getMaxSoulEssence(), soul.getMaxSoulEssence());
        assertEquals(soul.getMaxSoulEssence(), soul.getSoulEssence());
        int memories = soul.getSummonedMemories().size();
        assertTrue(memories == 1 || memories == 2);
        // Each is a memory rolled for its rank and class: an item of the rank's pool, with one
        // implanted shard and one enchantment per class step.
        var rank = MiscHelper.getEntityRank(human);
        int classSteps = MiscHelper.getEntityClass(human).ordinal() + 1;
        var pool = ForgeRegistries.ITEMS.tags().getTag(ItemTags.create(
                new ResourceLocation("dots", "memory_pool/" + rank.name().toLowerCase(Locale.ROOT))));
        for (ItemStack memory : soul.getSummonedMemories()) {
            assertTrue(pool.contains(memory.m_41720_()));
            assertEquals(classSteps, memory.m_41783_().m_128451_("ImplantedSoulShards"));
            assertEquals(rank.name(), memory.m_41783_().m_128461_("ImplantedSoulShardRank"));
            assertEquals(classSteps, EnchantmentHelper.getMemoryEnchantments(memory).size());
        }

        // Each tick it regains a twentieth of its essence regeneration (none under some flaws).
        soul.drainSoulEssence(10.0);
        double drained = soul.getSoulEssence();
        launcher.tick();
        assertEquals(drained + soul.getSoulEssenceRegen() / 20.0, soul.getSoulEssence(), 1e-9);

        // A chunk reload, as the game does it: Entity.save writes it (its id, position, health, then
        // its own save hook), it unloads; EntityType.create makes a fresh one that loads the tag, and
        // it joins the level again (EntityJoinLevelEvent). It keeps its skin, element, abilities,
        // traits and memories.
        List<String> abilities = aspect.getAllUnlockedAbilities(human);
        assertFalse(abilities.isEmpty());
        var traits = List.of(human.getCapability(AttributeComponentProvider.ATTRIBUTE).resolve().get().getAttributes());
        CompoundTag saved = new CompoundTag();
        human.m_20223_(saved);
        human.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        AwakenedHumanEntity loaded = (AwakenedHumanEntity) EntityType.m_20642_(saved, level).orElseThrow();
        level.addLegacyChunkEntities(Stream.of(loaded));
        assertEquals(human.getSkinId(), loaded.getSkinId());
        AspectComponent loadedAspect = loaded.getCapability(AspectComponentProvider.ASPECT).resolve().get();
        assertTrue(loadedAspect.isAwakened());
        assertEquals(aspect.getSourceElement(), loadedAspect.getSourceElement());
        assertEquals(AspectRankRegistry.toId(aspect.getAspectRank()), AspectRankRegistry.toId(loadedAspect.getAspectRank()));
        assertEquals(abilities, loadedAspect.getAllUnlockedAbilities(loaded));
        assertEquals(traits, List.of(loaded.getCapability(AttributeComponentProvider.ATTRIBUTE).resolve().get().getAttributes()));
        SoulCoreComponent loadedSoul = loaded.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get();
        assertEquals(soul.getSummonedMemories().stream().map(ItemStack::m_41720_).toList(),
                loadedSoul.getSummonedMemories().stream().map(ItemStack::m_41720_).toList());
        assertEquals(soul.getSoulEssence(), loadedSoul.getSoulEssence());
    }
}

/*
 * Confirms that the server holds both mod levels and that every DamageTypeRegistry factory builds
 * a source of its own key whose m_7639_ is the entity passed in. A mob is spawned as the attacker.
 * A soul source is then applied to the player to show it lowers health by exactly its amount and
 * records the attacker through m_21188_.
 */
package net.melverio.shadow_slave.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** The levels and damage types that the server takes from the mod's data. */
class ModDataTest {
    @Test
    void modLevelsExistAndEveryDamageTypeHurts() {
        Launcher launcher = Launcher.start("DataReader");
        MinecraftServer server = launcher.getServer();
        assertNotNull(server.m_129880_(DawnDimensionRegistry.NIGHTMARE_KEY));
        assertNotNull(server.m_129880_(DawnDimensionRegistry.DREAM_REALM_KEY));

        ServerPlayer player = launcher.getPlayer();
        ServerLevel level = player.m_284548_();
        Mob attacker = EntityType.f_20501_.m_20615_(level);
        // The mob is added to the level before any source refers to it, so the final hit comes
        // from an entity that is in the world.
        level.m_7967_(attacker);

        // Seven pairs, each key with the factory expected to produce it. A factory yielding the
        // wrong type fails with that key's text as the message.
        Map<ResourceKey<DamageType>, BiFunction<ServerLevel, LivingEntity, DamageSource>> factories = Map.of(
                DamageTypeRegistry.SOUL, DamageTypeRegistry::soul,
                DamageTypeRegistry.MIND, DamageTypeRegistry::mind,
                DamageTypeRegistry.CORRUPTION, DamageTypeRegistry::corruption,
                DamageTypeRegistry.BLEED, DamageTypeRegistry::bleed,
                DamageTypeRegistry.FLAW, DamageTypeRegistry::flaw,
                DamageTypeRegistry.DIVINE_FIRE, DamageTypeRegistry::divineFire,
                DamageTypeRegistry.NIGHTMARE_GATE, DamageTypeRegistry::nightmareGate);
        // The order of Map.of iteration is unspecified, but each pair is checked on its own, so
        // the order does not matter.
        factories.forEach((key, factory) -> {
            DamageSource source = factory.apply(level, attacker);
            assertTrue(source.m_269150_().m_203565_(key), key.toString());
            assertSame(attacker, source.m_7639_());
        });

        // What every aspect ability does to its target: soul damage from the caster.
        float health = player.m_21223_();
        // m_6469_ must return true, and health must fall by exactly 4.0F, e.g. from 20.0 to 16.0,
        // so nothing in play reduces this damage.
        assertTrue(player.m_6469_(DamageTypeRegistry.soul(level, attacker), 4.0F));
        assertEquals(health - 4.0F, player.m_21223_());
        // The attacker must also be what m_21188_ reports afterwards, so the source carries the
        // caster as well as its type.
        assertSame(attacker, player.m_21188_());
    }
}

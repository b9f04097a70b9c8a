// Stand-in of the host's API for this mod.
package net.minecraft.world.damagesource;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** A level's factory of the common damage sources, backed by its damage type registry. */
public class DamageSources {
    private static final ResourceKey<DamageType> PLAYER_ATTACK = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("minecraft", "player_attack"));
    private static final ResourceKey<DamageType> MOB_ATTACK = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("minecraft", "mob_attack"));

    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registryAccess) {
        this.damageTypes = registryAccess.m_175515_(Registries.f_268580_);
        // The game ships its own damage types in its built-in data; the ones made here are added when absent.
        for (ResourceKey<DamageType> key : List.of(DamageTypes.f_268546_, DamageTypes.f_268671_, PLAYER_ATTACK, MOB_ATTACK)) {
            if (damageTypes.m_6612_(key.m_135782_()).isEmpty() && damageTypes instanceof MappedRegistry<DamageType> mapped) {
                mapped.register(key, new DamageType(key.m_135782_().m_135815_(), 0.1F));
            }
        }
    }

    public DamageSource m_269549_() {
        return new DamageSource(damageTypes.m_246971_(DamageTypes.f_268546_));
    }

    public DamageSource m_268989_() {
        return new DamageSource(damageTypes.m_246971_(DamageTypes.f_268671_));
    }

    public DamageSource m_269075_(Player player) {
        return new DamageSource(damageTypes.m_246971_(PLAYER_ATTACK), player);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(damageTypes.m_246971_(MOB_ATTACK), mob);
    }
}

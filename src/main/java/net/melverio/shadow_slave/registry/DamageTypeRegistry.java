/*
 * Declares resource keys for the mod's own damage types in the "dots" namespace and offers one
 * factory per key that turns it into a DamageSource for a given server level and attacker. Each
 * factory resolves its key against the level's damage type registry at call time, so the matching
 * damage type entries must exist in that level's registries.
 */
package net.melverio.shadow_slave.registry;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

public class DamageTypeRegistry {

    /**
     * A registry key built from the location minecraft:damage_type; the factories below do not go
     * through it and use Registries instead.
     */
    public static final ResourceKey<Registry<DamageType>> DAMAGE_TYPE_REGISTRY_KEY = ResourceKey.m_135788_(new ResourceLocation("minecraft", "damage_type"));

    /**
     * Each key pairs the damage type registry with a "dots" id; BonusRegistry reuses SOUL, MIND
     * and CORRUPTION as the damage types behind its soul, mind and corruption resistances.
     */
    public static final ResourceKey<DamageType> SOUL = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("dots", "soul"));
    public static final ResourceKey<DamageType> MIND = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("dots", "mind"));
    public static final ResourceKey<DamageType> CORRUPTION = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("dots", "corruption"));
    public static final ResourceKey<DamageType> BLEED = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("dots", "bleed"));
    public static final ResourceKey<DamageType> FLAW = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("dots", "flaw"));
    public static final ResourceKey<DamageType> DIVINE_FIRE = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("dots", "divine_fire"));
    public static final ResourceKey<DamageType> NIGHTMARE_GATE = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("dots", "nightmare_gate"));

    /**
     * Looks up the holder for SOUL in the level's registry access and wraps it in a new
     * DamageSource credited to the attacker; the other six factories follow the same two steps
     * with their own key.
     */
    public static DamageSource soul (ServerLevel level, LivingEntity attacker) {
        Holder<DamageType> damageTypeHolder = level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(SOUL);
        return new DamageSource(damageTypeHolder, attacker);
    }

    public static DamageSource mind (ServerLevel level, LivingEntity attacker) {
        Holder<DamageType> damageTypeHolder = level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(MIND);
        return new DamageSource(damageTypeHolder, attacker);
    }

    public static DamageSource corruption (ServerLevel level, LivingEntity attacker) {
        Holder<DamageType> damageTypeHolder = level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(CORRUPTION);
        return new DamageSource(damageTypeHolder, attacker);
    }

    public static DamageSource bleed (ServerLevel level, LivingEntity attacker) {
        Holder<DamageType> damageTypeHolder = level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(BLEED);
        return new DamageSource(damageTypeHolder, attacker);
    }

    public static DamageSource flaw (ServerLevel level, LivingEntity attacker) {
        Holder<DamageType> damageTypeHolder = level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(FLAW);
        return new DamageSource(damageTypeHolder, attacker);
    }

    /**
     * Uses the "dots" divine_fire key, not any vanilla fire type, so BonusRegistry's fire
     * resistance and fire vulnerability lists do not include it.
     */
    public static DamageSource divineFire (ServerLevel level, LivingEntity attacker) {
        Holder<DamageType> damageTypeHolder = level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(DIVINE_FIRE);
        return new DamageSource(damageTypeHolder, attacker);
    }

    public static DamageSource nightmareGate (ServerLevel level, LivingEntity attacker) {
        Holder<DamageType> damageTypeHolder = level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(NIGHTMARE_GATE);
        return new DamageSource(damageTypeHolder, attacker);
    }
}

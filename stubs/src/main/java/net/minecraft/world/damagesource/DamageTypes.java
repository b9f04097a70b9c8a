// Stand-in of the host's API for this mod.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the vanilla damage types the mod names. */
public interface DamageTypes {
    /**
     * Only these fifteen keys are declared here, while Minecraft's DamageTypes also has keys such
     * as drown and starve.
     */
    ResourceKey<DamageType> f_268468_ = key("in_fire");
    ResourceKey<DamageType> f_268546_ = key("on_fire");
    ResourceKey<DamageType> f_268631_ = key("lava");
    ResourceKey<DamageType> f_268434_ = key("hot_floor");
    ResourceKey<DamageType> f_268684_ = key("fireball");
    ResourceKey<DamageType> f_268556_ = key("unattributed_fireball");
    ResourceKey<DamageType> f_268482_ = key("lightning_bolt");
    ResourceKey<DamageType> f_268565_ = key("explosion");
    ResourceKey<DamageType> f_268448_ = key("player_explosion");
    ResourceKey<DamageType> f_268428_ = key("fireworks");
    ResourceKey<DamageType> f_268679_ = key("sonic_boom");
    ResourceKey<DamageType> f_268493_ = key("wither");
    ResourceKey<DamageType> f_268641_ = key("wither_skull");
    ResourceKey<DamageType> f_268444_ = key("freeze");
    ResourceKey<DamageType> f_268671_ = key("fall");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", name));
    }
}

// Stand-in of the host's API for this mod.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    public static final TagKey<DamageType> f_268745_ =
            TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", "is_fire"));
}

/*
 * Registers the "sleepy" and "bleed" mob effects under "dots", each built by its class's
 * no-argument constructor. MOB_EFFECTS must be attached to the mod event bus before SLEEPY or
 * BLEED can be resolved with get().
 */
package net.melverio.shadow_slave.registry;

import net.melverio.shadow_slave.effects.BleedEffect;
import net.melverio.shadow_slave.effects.SleepyEffect;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class DawnEffectRegistry {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "dots");

    public static final RegistryObject<MobEffect> SLEEPY =
            MOB_EFFECTS.register("sleepy", SleepyEffect::new);

    public static final RegistryObject<MobEffect> BLEED =
            MOB_EFFECTS.register("bleed", BleedEffect::new);
}

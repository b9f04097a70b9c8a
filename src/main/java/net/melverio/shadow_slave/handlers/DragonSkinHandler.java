/*
 * Makes an entity whose persistent data holds ACTIVE_FLAG immune to every hurt event whose damage
 * type is not in MAGIC_TYPES. The flag is read afresh on each hurt event, so whatever code sets or
 * clears it switches the effect on or off, and this class keeps no state of its own.
 */
package net.melverio.shadow_slave.handlers;

import java.util.List;

import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class DragonSkinHandler {
    /**
     * This is public so other code can set and clear the same persistent-data key; a different
     * spelling would not be seen here.
     */
    public static final String ACTIVE_FLAG = "shadow_slave:dragon_skin_active";

    /**
     * These are the seven DamageTypeRegistry types that still hurt a skinned entity. A type added
     * here passes through at full damage, because this handler never reduces it.
     */
    private static final List<ResourceKey<DamageType>> MAGIC_TYPES = List.of(
        DamageTypeRegistry.SOUL,
        DamageTypeRegistry.MIND,
        DamageTypeRegistry.CORRUPTION,
        DamageTypeRegistry.BLEED,
        DamageTypeRegistry.FLAW,
        DamageTypeRegistry.DIVINE_FIRE,
        DamageTypeRegistry.NIGHTMARE_GATE
    );

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        // Only hurt events where the target's level has f_46443_ false are handled.
        if (target.m_9236_().f_46443_) return;

        if (!target.getPersistentData().m_128471_(ACTIVE_FLAG)) return;

        // Only magic damage types get through an active dragon skin
        boolean isMagic = MAGIC_TYPES.stream().anyMatch(event.getSource().m_269150_()::m_203565_);
        // A non-magic hit is cancelled outright rather than reduced, so the entity takes no damage
        // from it at all.
        if (!isMagic) {
            event.setCanceled(true);
        }
    }
}

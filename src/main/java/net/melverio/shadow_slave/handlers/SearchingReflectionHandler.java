/*
 * When one player hurts another with a weapon carrying the searching_reflection enchantment,
 * copies the victim's aspect name and rank id into the weapon's tag and tells the attacker. Only
 * awakened victims whose rank has a registry id are recorded. Each qualifying hit overwrites the
 * previous reflection.
 */
package net.melverio.shadow_slave.handlers;

import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SearchingReflectionHandler {

    /**
     * Enchantment id in the dots namespace, checked on the attacker's held item through
     * EnchantmentHelper.hasEnchantment.
     */
    private static final ResourceLocation SEARCHING_REFLECTION =
            new ResourceLocation("dots", "searching_reflection");

    @SubscribeEvent
    public static void onEntityHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        // Check if attacker is a player
        if (!(event.getSource().m_7639_() instanceof Player attacker)) return;

        // Check if victim is a player
        if (!(event.getEntity() instanceof Player victim)) return;

        // Check if attacker's weapon has Searching Reflection
        ItemStack weapon = attacker.m_21205_();
        if (!EnchantmentHelper.hasEnchantment(weapon, SEARCHING_REFLECTION)) return;

        // Copy the victim's current Aspect and Rank onto the weapon
        victim.getCapability(AspectComponentProvider.ASPECT).ifPresent(aspect -> {
            // Both checks must pass; a null rank could not be turned into an id.
            if (!aspect.isAwakened() || aspect.getAspectRank() == null) return;

            String rankId = AspectRankRegistry.toId(aspect.getAspectRank());
            // A rank the registry cannot name stops here, before the weapon is touched, so the two
            // reflection keys are only ever written together.
            if (rankId == null) return;

            CompoundTag tag = weapon.m_41784_();
            tag.m_128359_("ReflectedAspect", aspect.getAspectName());
            // These two key strings must match whatever later reads the reflection back off the
            // weapon.
            tag.m_128359_("ReflectedRankId", rankId);

            attacker.m_5661_(
                    Component.m_237113_("The mirror catches " + victim.m_7755_().getString() + "'s reflection.")
                            .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        });
    }
}

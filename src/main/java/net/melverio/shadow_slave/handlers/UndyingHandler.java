package net.melverio.shadow_slave.handlers;

import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSoulCorePacket;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Undying.
 *
 * When a player holding or wearing an item enchanted with Undying would die,
 * the Soul Core spends Soul Essence to cancel the death. The player is left
 * at 1 HP, put out if burning, and granted Regeneration II and Fire Resistance.
 *
 * If the Soul Core cannot afford the cost the death proceeds normally.
 */
@Mod.EventBusSubscriber
public class UndyingHandler {

    // ── Constants ──────────────────────────────────────────────────────────────

    private static final ResourceLocation UNDYING = new ResourceLocation("dots", "undying");

    /** Soul Essence consumed to deny a death. */
    private static final double ESSENCE_COST = 100.0;

    // ── Event ──────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event) {
        // The same early return appears in AscensionStatHelper.apply, whose comment marks it
        // server-only. The drain, sync and message below therefore happen once, on the server.
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The equipment check comes before the capability lookup. Without an Undying item the
        // death goes ahead and essence is untouched.
        if (!isWearingUndying(player)) return;

        // If the player has no Soul Core capability, the body is skipped and the death is not
        // cancelled.
        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soul -> {
            // The full cost must be available. With exactly 100 essence the death is still denied
            // and 0 essence is left.
            if (soul.getSoulEssence() < ESSENCE_COST) return; // fall through to death

            // ── Deny death ────────────────────────────────────────────────────
            event.setCanceled(true);

            // Essence is drained only once the cancellation has been decided, so a failed check
            // costs nothing.
            soul.drainSoulEssence(ESSENCE_COST);

            // Restore to 1.0 HP
            player.m_21153_(1.0F);

            // Put out any fire
            player.m_20095_();

            // Undying effects
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 1)); // 10s Regeneration II
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 100, 0)); // 5s Fire Resistance

            // This is sent after the drain so the client sees the reduced essence. Field order
            // matches AspectRankHelper.syncSoulCore.
            DawnNetwork.sendToPlayer(new S2CSyncSoulCorePacket(
                    soul.getSoulEssence(), soul.getMaxSoulEssence(),
                    soul.getSoulSaturation(), soul.getMaxSoulSaturation(),
                    soul.getSoulEssenceRegen(), soul.getMadness(),
                    soul.getMemories(), soul.getSummonedMemories()
            ), player);

            player.m_5661_(
                    Component.m_237113_("Your soul burns an ocean of essence to deny death.")
                            .m_130940_(ChatFormatting.DARK_RED),
                    false
            );
        });
    }

    // ── Helpers ────────────────────────────────────────────────────────────────

    private static boolean isWearingUndying(ServerPlayer player) {
        if (EnchantmentHelper.hasEnchantment(player.m_21205_(), UNDYING)) return true; // main hand
        if (EnchantmentHelper.hasEnchantment(player.m_21206_(), UNDYING)) return true; // off hand
        for (ItemStack armor : player.m_6168_()) {                                      // armor
            if (EnchantmentHelper.hasEnchantment(armor, UNDYING)) return true;
        }
        return false;
    }

}

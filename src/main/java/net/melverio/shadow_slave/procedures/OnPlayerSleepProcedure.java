/*
 * Handles a server player's attempt to sleep in a bed: it first resets the sleep meter to zero and
 * then routes the sleep by aspect rank. A player with no rank is refused the bed and sent into the
 * nightmare sequence. A player at rank level two or higher is left to sleep normally. Any other
 * ranked player is refused and moved into the dream realm, but only when the dream-realm
 * capability is present.
 */
package net.melverio.shadow_slave.procedures;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.DreamRealmComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SleepComponentProvider;
import net.melverio.shadow_slave.handlers.NightmareInstanceHandler;
import net.melverio.shadow_slave.helpers.DreamRealmHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class OnPlayerSleepProcedure {

    @SubscribeEvent
    public static void onPlayerSleep(PlayerSleepInBedEvent event) {
        // Only ServerPlayer entities go on, which also gives the handlers below the typed player
        // they need.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        Level level = player.m_9236_();
        if (level.m_5776_()) return;

        player.getCapability(SleepComponentProvider.SLEEP).ifPresent(sleepComponent -> {
            // The reset runs on every sleep attempt, before the rank check, so ascended players
            // also start from zero.
            sleepComponent.setSleepValue(0.0);
        });

        player.getCapability(AspectComponentProvider.ASPECT).ifPresent(aspect -> {
            if (aspect.getAspectRank() == null) {
                // Refusing the bed keeps the vanilla sleep from running alongside the nightmare
                // sequence.
                event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
                NightmareInstanceHandler.startNightmareSequence(player);
                return;
            }

            // Ascended players return here without a result, so the bed behaves as usual.
            if (isAscended(aspect.getAspectRank())) return;

            player.getCapability(DreamRealmComponentProvider.DREAM_REALM).ifPresent(dreamRealm -> {
                DreamRealmHelper.enterDreamRealmViaSleep(player, dreamRealm);
                // The bed is refused only inside this block, so a player without the dream-realm
                // capability still sleeps normally.
                event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
            });
        });
    }

    private static boolean isAscended(AbstractAspectRank rank) {
        // Level 1 gives false and level 2 gives true; a null rank gives false.
        return rank != null && rank.getRankLevel() >= 2;
    }
}

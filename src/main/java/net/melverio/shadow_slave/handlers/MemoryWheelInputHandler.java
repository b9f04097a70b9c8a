/*
 * Client tick handler that turns a fresh press of MEMORY_ABILITY_KEY into a memory-ability
 * activation. Each end-of-tick it compares the key state with the previous tick's. On a new press
 * it loads the player's active pool and checks soul rank through the aspect capability. It then
 * either sends the activation packet straight to the server or opens a MemoryWheelScreen for the
 * player to choose from.
 */
package net.melverio.shadow_slave.handlers;

import java.util.List;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.client.screen.MemoryWheelScreen;
import net.melverio.shadow_slave.helpers.MemoryAbilityPoolHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SActivateMemoryAbilityPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dots", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class MemoryWheelInputHandler {

    /**
     * Key state from the previous processed tick. Comparing against it makes a held key act once
     * per press: held for three ticks reads true, true, true, but only the first tick sees this as
     * false.
     */
    private static boolean wasDown = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Returns before wasDown is updated, so it keeps its last value while there is no player.
        if (player == null) return;

        boolean isDown = KeybindHandler.MEMORY_ABILITY_KEY.m_90857_();

        if (isDown && !wasDown && !(mc.f_91080_ instanceof MemoryWheelScreen)) {
            onPress(mc, player);
        }

        // Updated even when the press was ignored because mc.f_91080_ was a MemoryWheelScreen, so
        // a key still held after that does not fire again.
        wasDown = isDown;
    }

    private static void onPress(Minecraft mc, LocalPlayer player) {
        List<MemoryAbilityPoolHelper.PooledAbility> pool = MemoryAbilityPoolHelper.getActivePool(player);

        // An empty pool ends the press before the rank check.
        if (pool.isEmpty()) return;

        if (!canOpenMemoryWheel()) return;

        // When the helper reports the pool unambiguous, the first entry is activated with no UI;
        // otherwise the whole pool is handed to the wheel.
        if (MemoryAbilityPoolHelper.isUnambiguous(pool)) {
            fire(pool.get(0));
        } else {
            mc.m_91152_(new MemoryWheelScreen(pool));
        }
    }

    public static void fire(MemoryAbilityPoolHelper.PooledAbility entry) {
        // Only the entry's enchantment id travels to the server.
        DawnNetwork.sendToServer(new C2SActivateMemoryAbilityPacket(entry.enchantmentId()));
    }

    // Only players of soul rank Awakened or higher may use the wheel.
    private static boolean canOpenMemoryWheel() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return false;

        return mc.f_91074_.getCapability(AspectComponentProvider.ASPECT)
                .map(cap -> {
                    // A missing rank, or a missing capability through orElse, both deny the wheel.
                    if (cap.getAspectRank() == null) return false;
                    // Together these two tests mean ordinal at least Awakened's, so the result
                    // depends on the declaration order of SoulRank.
                    return cap.getAspectRank().getSoulRank() == AbstractAspectRank.SoulRank.Awakened
                            || cap.getAspectRank().getSoulRank().ordinal() > AbstractAspectRank.SoulRank.Awakened.ordinal();
                })
                .orElse(false);
    }
}

/*
 * Handles skill input on both the client and the server. On the client, each end-of-tick compares
 * every keybind with its state on the previous tick, sending a start packet on press and an end
 * packet on release. A new jump press while airborne sends a glide packet. On the server, the
 * start and end calls find the loadout mode for the slot and keep a per-player, per-slot tick
 * counter, which the server tick raises. The mode receives that count on release. keybinds must be
 * set before the first client tick, since the loop reads its length.
 */
package net.melverio.shadow_slave.handlers;

import java.util.HashMap;
import java.util.Map;

import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SDraconicGlideStartPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSkillInputEndPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSkillInputStartPacket;
import net.melverio.shadow_slave.registry.SkillNodeRegistry;
import net.melverio.shadow_slave.skills.SkillMode;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class SkillInputHandler {

    /**
     * Server-side counters keyed by Player object, four slots each, where a negative value means
     * no accepted press. Entries go away only through clear.
     */
    private static final Map<Player, int[]> heldDurations = new HashMap<>();
    public static KeyMapping[] keybinds;
    /**
     * Client-side per-slot state; the four-slot size also bounds isValidSlot, so keybinds may hold
     * at most four entries.
     */
    private static final int[] heldTicks = new int[4];
    private static final boolean[] isHolding = new boolean[4];
    private static boolean wasJumpKeyDown = false;

    public static void initialize() {
        MinecraftForge.EVENT_BUS.register(SkillInputHandler.class);
    }


    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (event.phase != TickEvent.Phase.END || mc.f_91074_ == null || mc.f_91073_ == null) return;

        LocalPlayer player = mc.f_91074_;
        boolean jumpDown = mc.f_91066_.f_92089_.m_90857_();
        // Edge detection: the glide packet is sent once per press, not on every tick the key is
        // held.
        if (jumpDown && !wasJumpKeyDown) {
            // Jump pressed while airborne and not already flying, gliding, riding or climbing
            if (!player.m_20096_() && !player.m_21255_() && !player.m_150110_().f_35935_
                    && !player.m_20159_() && !player.m_6147_()) {
                DawnNetwork.sendToServer(new C2SDraconicGlideStartPacket());
            }
        }
        wasJumpKeyDown = jumpDown;

        for (int i = 0; i < keybinds.length; i++) {
            KeyMapping key = keybinds[i];
            if (key == null) continue;

            // Start fires on the first pressed tick and end on the first released tick, so each
            // press sends exactly one pair of packets.
            boolean isPressed = key.m_90857_();

            if (isPressed) {
                heldTicks[i]++;
                if (!isHolding[i]) {
                    isHolding[i] = true;
                    onInputStartClient(i);
                }
            } else if (isHolding[i]) {
                isHolding[i] = false;
                onInputEndClient(i);
                heldTicks[i] = 0;
            }
        }
    }

    private static void onInputStartClient(int slot) {
        DawnNetwork.INSTANCE.sendToServer(new C2SSkillInputStartPacket(slot));
    }

    private static void onInputEndClient(int slot) {
        DawnNetwork.INSTANCE.sendToServer(new C2SSkillInputEndPacket(slot));
    }


    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Every slot climbs by one per tick, unstarted ones too; one starting at Integer.MIN_VALUE
        // stays negative for over two billion ticks. A slot zeroed on press and released 20 ticks
        // later gives 20.
        for (int[] durations : heldDurations.values()) {
            for (int i = 0; i < durations.length; i++) {
                durations[i]++;
            }
        }
    }

    /**
     * The slot comes from a client packet, so it is checked against the four-slot range before it
     * indexes the loadout or counters.
     */
    public static void onInputStartServer(Player player, int slot) {
        if (!isValidSlot(slot)) return;
        player.getCapability(LoadoutComponentProvider.LOADOUT).ifPresent(loadout -> {
            String modeId = loadout.getCurrentLoadout().get(slot);

            if (modeId == null) return;

            SkillMode mode = SkillNodeRegistry.getMode(modeId);
            if (mode == null) return;

            // The array is created on first use. Zeroing the slot marks when this press began; a
            // refused start marks it negative instead, so its release is not run either.
            int[] durations = heldDurations.computeIfAbsent(player, p -> new int[] {
                    Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE });
            durations[slot] = mode.onInputStart(player) ? 0 : Integer.MIN_VALUE;
        });
    }

    public static void onInputEndServer(Player player, int slot) {
        if (!isValidSlot(slot)) return;
        player.getCapability(LoadoutComponentProvider.LOADOUT).ifPresent(loadout -> {
            String modeId = loadout.getCurrentLoadout().get(slot);

            if (modeId == null) return;

            SkillMode mode = SkillNodeRegistry.getMode(modeId);
            if (mode == null) return;

            int[] durations = heldDurations.get(player);
            // A release with no recorded start, or whose start was refused, is not run.
            int held = (durations != null) ? durations[slot] : Integer.MIN_VALUE;

            // Only a press whose start the mode accepted reaches onInputRelease, with the ticks
            // counted since then.
            if (held >= 0) mode.onInputRelease(player, held);

            if (durations != null) {
                // Mark the slot unstarted only after the release handler has read the count.
                durations[slot] = Integer.MIN_VALUE;
            }
        });
    }

    /**
     * Without this call, the map keeps the Player and its counters for good.
     */
    public static void clear(Player player) {
        heldDurations.remove(player);
    }

    /**
     * Accepts 0 to 3, matching the four-entry arrays.
     */
    private static boolean isValidSlot(int slot) {
        return slot >= 0 && slot < heldTicks.length;
    }
}

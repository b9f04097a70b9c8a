/*
 * Sends the client every biome time override, pairing each biome id with a profile that holds a
 * mode, a period and a phase offset. ofCurrentOverrides builds the packet from
 * DreamRealmBiomeTimeRegistry.getOverrides(). encode writes a count followed by one id-and-profile
 * record per entry, decode rebuilds the map, and handle forwards it to
 * ClientPacketHandlers.syncBiomeTime on the main thread.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.melverio.shadow_slave.registry.DreamRealmBiomeTimeRegistry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/** Carries the full map of biome→time overrides from server to client. */
public class S2CSyncBiomeTimePacket {

    public final Map<ResourceLocation, DreamRealmBiomeTimeRegistry.BiomeTimeProfile> overrides;

    public S2CSyncBiomeTimePacket(Map<ResourceLocation, DreamRealmBiomeTimeRegistry.BiomeTimeProfile> overrides) {
        this.overrides = overrides;
    }

    public static S2CSyncBiomeTimePacket ofCurrentOverrides() {
        Map<ResourceLocation, DreamRealmBiomeTimeRegistry.BiomeTimeProfile> out = new HashMap<>();
        // Copies the registry's overrides into a new HashMap, keyed by the ResourceLocation that
        // m_135782_ returns for each registry key, so the packet holds its own map rather than the
        // registry's.
        DreamRealmBiomeTimeRegistry.getOverrides().forEach((rk, profile) -> out.put(rk.m_135782_(), profile));
        return new S2CSyncBiomeTimePacket(out);
    }

    public static void encode(S2CSyncBiomeTimePacket msg, FriendlyByteBuf buf) {
        // The count comes first so decode knows how many records follow. Entry order does not
        // matter, because decode puts each record into a map.
        buf.m_130130_(msg.overrides.size());
        for (var e : msg.overrides.entrySet()) {
            buf.m_130085_(e.getKey());
            var p = e.getValue();
            // Each entry is written as id, mode, periodTicks, phaseOffset, matching the reads in
            // decode. The two longs must stay in this order, or period and offset would swap with
            // no error.
            buf.m_130068_(p.mode());
            buf.m_130103_(p.periodTicks());
            buf.m_130103_(p.phaseOffset());
        }
    }

    public static S2CSyncBiomeTimePacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        // The map is pre-sized from the count just read.
        Map<ResourceLocation, DreamRealmBiomeTimeRegistry.BiomeTimeProfile> map = new HashMap<>(count);
        for (int i = 0; i < count; i++) {
            ResourceLocation id = buf.m_130281_();
            // Decoded against DreamRealmBiomeTimeRegistry.Mode.class, so encode must write a value
            // of that same Mode type from p.mode().
            var mode = buf.m_130066_(DreamRealmBiomeTimeRegistry.Mode.class);
            long per  = buf.m_130258_();
            long off  = buf.m_130258_();
            map.put(id, new DreamRealmBiomeTimeRegistry.BiomeTimeProfile(mode, per, off));
        }
        return new S2CSyncBiomeTimePacket(map);
    }

    public static void handle(S2CSyncBiomeTimePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> ClientPacketHandlers.syncBiomeTime(msg));
        ctx.setPacketHandled(true);
    }
}

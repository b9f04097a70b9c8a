/*
 * Sends the client every biome weather override, pairing each biome id with a profile that carries
 * only a mode. ofCurrentOverrides copies DreamRealmBiomeWeatherRegistry.getOverrides() into a map
 * keyed by ResourceLocation. encode writes the entry count, then an id and a mode per entry, and
 * decode rebuilds each profile from the mode alone. handle forwards the packet to
 * ClientPacketHandlers.syncBiomeWeather on the main thread.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.melverio.shadow_slave.registry.DreamRealmBiomeWeatherRegistry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/** Carries the full map of biome→weather overrides from server to client. */
public class S2CSyncBiomeWeatherPacket {

    public final Map<ResourceLocation, DreamRealmBiomeWeatherRegistry.BiomeWeatherProfile> overrides;

    public S2CSyncBiomeWeatherPacket(Map<ResourceLocation, DreamRealmBiomeWeatherRegistry.BiomeWeatherProfile> overrides) {
        this.overrides = overrides;
    }

    public static S2CSyncBiomeWeatherPacket ofCurrentOverrides() {
        Map<ResourceLocation, DreamRealmBiomeWeatherRegistry.BiomeWeatherProfile> out = new HashMap<>();
        // Builds a new HashMap keyed by the ResourceLocation that m_135782_ returns for each
        // registry key, so the packet does not share the registry's map.
        DreamRealmBiomeWeatherRegistry.getOverrides().forEach((rk, profile) -> out.put(rk.m_135782_(), profile));
        return new S2CSyncBiomeWeatherPacket(out);
    }

    public static void encode(S2CSyncBiomeWeatherPacket msg, FriendlyByteBuf buf) {
        // The count comes first so decode can size its map and loop exactly that many times. An
        // empty registry sends only a count of zero.
        buf.m_130130_(msg.overrides.size());
        for (var e : msg.overrides.entrySet()) {
            buf.m_130085_(e.getKey());
            // Only the mode is written per entry, matching decode, which builds each
            // BiomeWeatherProfile from the mode alone.
            buf.m_130068_(e.getValue().mode());
        }
    }

    public static S2CSyncBiomeWeatherPacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        Map<ResourceLocation, DreamRealmBiomeWeatherRegistry.BiomeWeatherProfile> map = new HashMap<>(count);
        for (int i = 0; i < count; i++) {
            ResourceLocation id = buf.m_130281_();
            // Read against DreamRealmBiomeWeatherRegistry.Mode.class, so the value encode writes
            // must come from that same Mode type.
            var mode = buf.m_130066_(DreamRealmBiomeWeatherRegistry.Mode.class);
            map.put(id, new DreamRealmBiomeWeatherRegistry.BiomeWeatherProfile(mode));
        }
        return new S2CSyncBiomeWeatherPacket(map);
    }

    public static void handle(S2CSyncBiomeWeatherPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> ClientPacketHandlers.syncBiomeWeather(msg));
        ctx.setPacketHandled(true);
    }
}

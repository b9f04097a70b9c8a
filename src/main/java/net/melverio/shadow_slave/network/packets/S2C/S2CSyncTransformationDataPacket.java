/*
 * Sends the local player's transformation state to the client: the id of the transformation's
 * entity type, the armed ability index, and a map from ability index to cooldown ticks. One
 * constructor reads these values from an AspectComponent, and the other is used by decode. encode
 * and decode share one wire order, and handle passes the result to
 * ClientPacketHandlers.syncTransformationData on the main thread.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: syncs the local player's transformation state
 * (current transformation, armed ability and ability cooldowns).
 */
public class S2CSyncTransformationDataPacket {

    @Nullable public final ResourceLocation currentTransformation;
    public final int armedAbilityIndex;
    public final Map<Integer, Integer> abilityCooldowns;

    public S2CSyncTransformationDataPacket(AspectComponent transformation) {
        // A null current transformation becomes a null id; otherwise the entity type is turned
        // into its ResourceLocation.
        this.currentTransformation = transformation.getCurrentTransformation() != null
                ? EntityType.m_20613_(transformation.getCurrentTransformation())
                : null;
        this.armedAbilityIndex = transformation.getArmedAbilityIndex();
        // The map returned by the component is stored here without copying.
        this.abilityCooldowns = transformation.getAbilityCooldowns();
    }

    public S2CSyncTransformationDataPacket(@Nullable ResourceLocation currentTransformation,
                                      int armedAbilityIndex,
                                      Map<Integer, Integer> abilityCooldowns) {
        this.currentTransformation = currentTransformation;
        this.armedAbilityIndex = armedAbilityIndex;
        this.abilityCooldowns = abilityCooldowns;
    }

    // ── Serialization ─────────────────────────────────────────────────────

    public static void encode(S2CSyncTransformationDataPacket pkt, FriendlyByteBuf buf) {
        // A presence flag comes before the optional id. decode reads this boolean to decide
        // whether an id follows, so a null transformation costs only the flag.
        buf.writeBoolean(pkt.currentTransformation != null);
        if (pkt.currentTransformation != null) {
            buf.m_130085_(pkt.currentTransformation);
        }
        buf.m_130130_(pkt.armedAbilityIndex);
        // The map is written as its size followed by each index and ticks pair, in the map's
        // iteration order. For example, {0→40, 2→10} writes 2, then 0, 40, 2, 10.
        buf.m_130130_(pkt.abilityCooldowns.size());
        pkt.abilityCooldowns.forEach((idx, ticks) -> {
            buf.m_130130_(idx);
            buf.m_130130_(ticks);
        });
    }

    public static S2CSyncTransformationDataPacket decode(FriendlyByteBuf buf) {
        // Reads the presence flag first; false yields a null transformation, which matches encode.
        ResourceLocation current = buf.readBoolean()
                ? buf.m_130281_()
                : null;
        int armedIdx = buf.m_130242_();
        int size = buf.m_130242_();
        Map<Integer, Integer> cooldowns = new HashMap<>();
        for (int i = 0; i < size; i++) {
            // The key is read before the value because Java evaluates arguments left to right,
            // which matches the idx-then-ticks order in encode. A repeated index keeps the later
            // value.
            cooldowns.put(buf.m_130242_(), buf.m_130242_());
        }
        return new S2CSyncTransformationDataPacket(current, armedIdx, cooldowns);
    }

    // ── Handler ───────────────────────────────────────────────────────────

    public static void handle(S2CSyncTransformationDataPacket pkt,
                                Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Queued onto the main thread so the client state is changed off the network thread.
        ctx.enqueueWork(() -> ClientPacketHandlers.syncTransformationData(pkt));
        ctx.setPacketHandled(true);
    }
}

/*
 * Carries a server-to-client snapshot of echo templates, plus which templates currently have a
 * summoned instance. encode writes a counted list of templates, then a counted list of
 * template-to-instance UUID pairs, and decode reads them back in that same order. handle passes
 * the rebuilt packet to ClientPacketHandlers.syncEchoRoster on the game thread.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.melverio.shadow_slave.entities.echo.EchoTemplate;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.network.NetworkEvent;

public class S2CSyncEchoRosterPacket {
    public final List<EchoTemplate> templates;
    /**
     * Maps a template id to the UUID of its summoned instance; keys are unique, so a template has
     * at most one instance here.
     */
    public final Map<UUID, UUID> summonedInstances;

    public S2CSyncEchoRosterPacket(List<EchoTemplate> templates, Map<UUID, UUID> summonedInstances) {
        // Both collections are copied into new containers, so later changes to the caller's list
        // or map do not alter what gets sent.
        this.templates = new ArrayList<>(templates);
        this.summonedInstances = new HashMap<>(summonedInstances);
    }

    public static void encode(S2CSyncEchoRosterPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.templates.size());
        for (EchoTemplate t : msg.templates) {
            buf.m_130077_(t.id());
            // The entity type travels as its registry key, a ResourceLocation obtained through
            // EntityType.m_20613_.
            buf.m_130085_(EntityType.m_20613_(t.entityType()));
            buf.writeFloat(t.getCurrentHealth());
            buf.writeFloat(t.getMaxHealth());
        }
        buf.writeInt(msg.summonedInstances.size());
        for (Map.Entry<UUID, UUID> e : msg.summonedInstances.entrySet()) {
            buf.m_130077_(e.getKey());
            buf.m_130077_(e.getValue());
        }
    }

    public static S2CSyncEchoRosterPacket decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        List<EchoTemplate> templates = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            UUID id = buf.m_130259_();
            // If the key names no known type on the client, the Optional is empty and the template
            // falls back to EntityType.f_20510_ instead of aborting the decode.
            EntityType<?> type = EntityType.m_20632_(buf.m_130281_().toString()).orElse(EntityType.f_20510_);
            float hp = buf.readFloat();
            float max = buf.readFloat();
            templates.add(new EchoTemplate(id, type, hp, max));
        }
        int instanceCount = buf.readInt();
        Map<UUID, UUID> instances = new HashMap<>();
        for (int i = 0; i < instanceCount; i++) {
            UUID templateId = buf.m_130259_();
            UUID instanceId = buf.m_130259_();
            // Pairs were written from a map, so each template id arrives once, and the order they
            // came in does not matter.
            instances.put(templateId, instanceId);
        }
        return new S2CSyncEchoRosterPacket(templates, instances);
    }

    public static void handle(S2CSyncEchoRosterPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> ClientPacketHandlers.syncEchoRoster(msg));
        ctx.setPacketHandled(true);
    }
}

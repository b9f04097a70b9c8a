package net.melverio.shadow_slave.network.packets.S2C;

import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.client.ClientTransformationState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A null type id means the player has no transformation.
 */
public class S2CSyncPlayerTransformationPacket {
    private final UUID playerId;
    @Nullable
    private final ResourceLocation entityTypeId;

    public S2CSyncPlayerTransformationPacket(UUID playerId, @Nullable ResourceLocation entityTypeId) {
        this.playerId = playerId;
        this.entityTypeId = entityTypeId;
    }

    public static void encode(S2CSyncPlayerTransformationPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.playerId);
        // The presence flag is written before the id, because decode reads the id only when the
        // flag is true.
        buf.writeBoolean(pkt.entityTypeId != null);
        if (pkt.entityTypeId != null) buf.m_130085_(pkt.entityTypeId);
    }

    public static S2CSyncPlayerTransformationPacket decode(FriendlyByteBuf buf) {
        UUID playerId = buf.m_130259_();
        ResourceLocation typeId = buf.readBoolean() ? buf.m_130281_() : null;
        return new S2CSyncPlayerTransformationPacket(playerId, typeId);
    }

    public static void handle(S2CSyncPlayerTransformationPacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            // A null id is passed on as a null type, so the client state is cleared for that
            // player.
            EntityType<?> type = pkt.entityTypeId != null
                    ? ForgeRegistries.ENTITY_TYPES.getValue(pkt.entityTypeId)
                    : null;
            ClientTransformationState.set(pkt.playerId, type);

            // Refresh the matching player's dimensions so the transformation takes effect.
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            // No level is loaded outside a world, so the state is stored and the refresh is
            // skipped.
            if (level != null) {
                for (AbstractClientPlayer player : level.m_6907_()) {
                    // Only the first player with the matching id is refreshed; if none is loaded,
                    // only the stored state changes.
                    if (player.m_20148_().equals(pkt.playerId)) {
                        player.m_6210_();
                        break;
                    }
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}

/*
 * Carries what the client needs to open the gateway screen for the block at pos: whether it is
 * claimed, the owner name, and a list of components, each with a name and a description. Encode
 * and decode write and read the fields in the same order. Handle passes the whole packet to the
 * client handler on the client's main thread.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2COpenGatewayScreenPacket {
    public final BlockPos pos;
    public final boolean claimed;
    public final String ownerName;
    /**
     * The two lists are paired by index, so componentNames.get(i) is described by
     * componentDescriptions.get(i).
     */
    public final List<String> componentNames;
    public final List<String> componentDescriptions;

    public S2COpenGatewayScreenPacket(BlockPos pos, boolean claimed, String ownerName, List<String> componentNames, List<String> componentDescriptions) {
        this.pos = pos;
        this.claimed = claimed;
        this.ownerName = ownerName;
        this.componentNames = componentNames;
        this.componentDescriptions = componentDescriptions;
    }

    public static void encode(S2COpenGatewayScreenPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeBoolean(msg.claimed);
        buf.m_130070_(msg.ownerName);

        // Write component list
        buf.writeInt(msg.componentNames.size());
        // The count comes from componentNames, and each pass writes a name then its description,
        // so two components give the count 2 followed by name0, desc0, name1, desc1.
        // componentDescriptions needs at least as many entries as componentNames, or get(i)
        // throws.
        for (int i = 0; i < msg.componentNames.size(); i++) {
            buf.m_130070_(msg.componentNames.get(i));
            buf.m_130070_(msg.componentDescriptions.get(i));
        }
    }

    public static S2COpenGatewayScreenPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        boolean claimed = buf.readBoolean();
        String ownerName = buf.m_130277_();

        // Reads the count written by encode, then the pairs in the same interleaved order, filling
        // the two lists side by side. A count of 0 yields two empty lists.
        int componentCount = buf.readInt();
        List<String> names = new ArrayList<>();
        List<String> descriptions = new ArrayList<>();
        for (int i = 0; i < componentCount; i++) {
            names.add(buf.m_130277_());
            descriptions.add(buf.m_130277_());
        }

        return new S2COpenGatewayScreenPacket(pos, claimed, ownerName, names, descriptions);
    }

    public static void handle(S2COpenGatewayScreenPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> ClientPacketHandlers.openGatewayScreen(msg));
        ctx.setPacketHandled(true);
    }
}

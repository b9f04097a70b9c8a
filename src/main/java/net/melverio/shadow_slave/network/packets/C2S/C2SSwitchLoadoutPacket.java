/*
 * Asks the server to make one of the sender's ability loadouts active, then sends the resulting
 * loadout back to that player. The index travels as a single int, and handle applies it on the
 * main thread only when the player has the loadout capability.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.function.Supplier;

import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncAbilityLoadoutPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SSwitchLoadoutPacket {
    private final int loadoutIndex;

    public C2SSwitchLoadoutPacket(int loadoutIndex) {
        this.loadoutIndex = loadoutIndex;
    }

    public static void encode(C2SSwitchLoadoutPacket packet, FriendlyByteBuf buf) {
        // Encode and decode must use the same int form, or the index is misread on arrival.
        buf.m_130130_(packet.loadoutIndex);
    }

    public static C2SSwitchLoadoutPacket decode(FriendlyByteBuf buf) {
        return new C2SSwitchLoadoutPacket(buf.m_130242_());
    }

    public static void handle(C2SSwitchLoadoutPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();

        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            // The index check runs inside ifPresent, so a player without the capability ends with
            // no switch and no sync packet. An index outside 0 to 2, such as 3 or -1, ends the
            // same way.
            player.getCapability(LoadoutComponentProvider.LOADOUT).ifPresent(loadout -> {
                // Validate loadout index
                if (packet.loadoutIndex < 0 || packet.loadoutIndex > 2) {
                    return;
                }

                // Switch to the requested loadout
                loadout.switchLoadout(packet.loadoutIndex);

                // Sync the new loadout back to the client
                DawnNetwork.sendToPlayer(new S2CSyncAbilityLoadoutPacket(loadout), player);
            });
        });

        context.setPacketHandled(true);
    }
}

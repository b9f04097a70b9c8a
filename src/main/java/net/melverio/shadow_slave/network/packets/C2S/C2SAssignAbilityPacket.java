/*
 * Lets a client place an ability id into a numbered slot of one of its ability loadouts. The
 * packet carries a loadout index, a slot and the id. The server rejects ids whose registered mode
 * is passive and writes the rest into the player's loadout capability. It then sends the whole
 * loadout back so the client's copy matches the server.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.function.Supplier;

import net.melverio.shadow_slave.capabilities.components.LoadoutComponent;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncAbilityLoadoutPacket;
import net.melverio.shadow_slave.registry.SkillNodeRegistry;
import net.melverio.shadow_slave.skills.SkillMode;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SAssignAbilityPacket {
    private final int loadoutIndex;
    private final int slot;
    private final String abilityId;

    public C2SAssignAbilityPacket(int loadoutIndex, int slot, String abilityId) {
        this.loadoutIndex = loadoutIndex;
        this.slot = slot;
        this.abilityId = abilityId;
    }

    /**
     * Fields are written as loadout index, then slot, then ability id, and decode must read them
     * back in that same order.
     */
    public static void encode(C2SAssignAbilityPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.loadoutIndex);
        buf.m_130130_(packet.slot);
        buf.m_130070_(packet.abilityId);
    }

    public static C2SAssignAbilityPacket decode(FriendlyByteBuf buf) {
        int loadoutIndex = buf.m_130242_();
        int slot = buf.m_130242_();
        String abilityId = buf.m_130277_();
        return new C2SAssignAbilityPacket(loadoutIndex, slot, abilityId);
    }

    public static void handle(C2SAssignAbilityPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();

        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            // ---- SERVER-SIDE MODE VALIDATION ----
            SkillMode mode = SkillNodeRegistry.getMode(packet.abilityId);
            // An id with no registered mode gives null here and is not rejected, so only ids known
            // to be passive are kept out.
            if (mode != null && mode.isPassive()) {
                // Ignore passive abilities - they can't be assigned to loadouts
                return;
            }
            // ---- END MODE VALIDATION ----

            player.getCapability(LoadoutComponentProvider.LOADOUT).ifPresent(data -> {
                data.assignAbility(packet.loadoutIndex, packet.slot, packet.abilityId);

                // The sync is sent only when the loadout capability is present, and only after the
                // assignment, so the client receives the updated state.
                DawnNetwork.sendToPlayer(new S2CSyncAbilityLoadoutPacket(data), player);
            });
        });

        context.setPacketHandled(true);
    }
}

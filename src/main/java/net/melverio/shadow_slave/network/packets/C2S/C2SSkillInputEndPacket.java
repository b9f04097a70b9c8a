/*
 * Tells the server that the client released the skill input for a slot, passing the slot to
 * SkillInputHandler.onInputEndServer on the server thread and pairing with
 * C2SSkillInputStartPacket, which has the same single-int layout.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.function.Supplier;

import net.melverio.shadow_slave.handlers.SkillInputHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SSkillInputEndPacket {
    /**
     * Slot index exactly as the client sent it; no range check happens here, so SkillInputHandler
     * receives any int.
     */
    private final int slot;

    public C2SSkillInputEndPacket(int slot) {
        this.slot = slot;
    }

    public static void encode(C2SSkillInputEndPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.slot);
    }

    public static C2SSkillInputEndPacket decode(FriendlyByteBuf buffer) {
        return new C2SSkillInputEndPacket(buffer.m_130242_());
    }

    public static void handle(C2SSkillInputEndPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                SkillInputHandler.onInputEndServer(player, packet.slot);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    public int getSlot() { return slot; }
}

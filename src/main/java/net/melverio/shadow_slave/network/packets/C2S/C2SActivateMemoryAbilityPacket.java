/*
 * Carries one enchantment id from client to server and asks the memory ability handler to activate
 * it for the sending player. encode and decode handle only that single value, and handle runs the
 * request on the server's main thread through enqueueWork.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.function.Supplier;

import net.melverio.shadow_slave.handlers.MemoryAbilityHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SActivateMemoryAbilityPacket {
    private final ResourceLocation enchantmentId;

    public C2SActivateMemoryAbilityPacket(ResourceLocation enchantmentId) {
        this.enchantmentId = enchantmentId;
    }

    public static void encode(C2SActivateMemoryAbilityPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130085_(packet.enchantmentId);
    }

    public static C2SActivateMemoryAbilityPacket decode(FriendlyByteBuf buffer) {
        return new C2SActivateMemoryAbilityPacket(buffer.m_130281_());
    }

    public static void handle(C2SActivateMemoryAbilityPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The sender is read inside the queued task. A null sender leaves no player to act for, so
        // the request is dropped.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                MemoryAbilityHandler.handleActivationRequest(player, packet.enchantmentId);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}

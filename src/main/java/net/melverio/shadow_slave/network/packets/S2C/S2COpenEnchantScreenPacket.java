package net.melverio.shadow_slave.network.packets.S2C;

import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2COpenEnchantScreenPacket {
    
    public S2COpenEnchantScreenPacket() {
        // No data needed - just signals client to open enchant screen
    }
    
    public static void encode(S2COpenEnchantScreenPacket msg, FriendlyByteBuf buf) {
        // No data to encode
    }
    
    public static S2COpenEnchantScreenPacket decode(FriendlyByteBuf buf) {
        return new S2COpenEnchantScreenPacket();
    }
    
    public static void handle(S2COpenEnchantScreenPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            // Client-side code: Open the enchant screen
            ClientPacketHandlers.openEnchantScreen();
        });
        ctx.setPacketHandled(true);
    }
}

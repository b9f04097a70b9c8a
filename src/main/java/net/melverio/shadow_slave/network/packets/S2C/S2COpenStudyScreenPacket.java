package net.melverio.shadow_slave.network.packets.S2C;

import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2COpenStudyScreenPacket {
    
    public S2COpenStudyScreenPacket() {
        // No data needed - just signals client to open study screen
    }
    
    public static void encode(S2COpenStudyScreenPacket msg, FriendlyByteBuf buf) {
        // No data to encode
    }
    
    public static S2COpenStudyScreenPacket decode(FriendlyByteBuf buf) {
        return new S2COpenStudyScreenPacket();
    }
    
    public static void handle(S2COpenStudyScreenPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            // Client-side code: Open the study screen
            ClientPacketHandlers.openStudyScreen();
        });
        ctx.setPacketHandled(true);
    }
}

/*
 * Sends the current and maximum sleep values from server to client as two doubles, read back in
 * the same order. handle passes them to ClientPacketHandlers.syncSleep on the game thread.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CSyncSleepPacket {
    public final double sleepValue;
    public final double maxSleepValue;

    public S2CSyncSleepPacket(double sleepValue, double maxSleepValue) {
        this.sleepValue = sleepValue;
        this.maxSleepValue = maxSleepValue;
    }

    public static void encode(S2CSyncSleepPacket msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.sleepValue);
        // Both values go out at full double precision and unchecked against each other, so the
        // client receives exactly the pair given to the constructor.
        buf.writeDouble(msg.maxSleepValue);
    }

    public static S2CSyncSleepPacket decode(FriendlyByteBuf buf) {
        double sleepValue = buf.readDouble();
        double maxSleepValue = buf.readDouble();
        return new S2CSyncSleepPacket(sleepValue, maxSleepValue);
    }

    public static void handle(S2CSyncSleepPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> ClientPacketHandlers.syncSleep(msg));
        ctx.setPacketHandled(true);
    }
}

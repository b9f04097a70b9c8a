/*
 * Syncs a soul-core snapshot from server to client. The snapshot is five doubles (essence, its
 * maximum, saturation, its maximum and essence regeneration), an int madness value, then two
 * counted lists of item stacks for memories and summoned memories. encode and decode walk these
 * fields in one fixed order, so adding or moving a field means changing both methods together. The
 * constructor runs each stack through m_41777_ and turns null lists into empty ones, and handle
 * passes the packet to ClientPacketHandlers.syncSoulCore on the game thread.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class S2CSyncSoulCorePacket {
    public final double soulEssence;
    public final double maxSoulEssence;
    public final double soulSaturation;
    public final double maxSoulSaturation;
    public final double soulEssenceRegen;
    public final int madness;
    public final List<ItemStack> memories;
    public final List<ItemStack> summonedMemories;

    public S2CSyncSoulCorePacket(double soulEssence, double maxSoulEssence, double soulSaturation, double maxSoulSaturation, double soulEssenceRegen, int madness, List<ItemStack> memories, List<ItemStack> summonedMemories) {
        this.soulEssence = soulEssence;
        this.maxSoulEssence = maxSoulEssence;
        this.soulSaturation = soulSaturation;
        this.maxSoulSaturation = maxSoulSaturation;
        this.soulEssenceRegen = soulEssenceRegen;
        this.madness = madness;

        // De-link the item stacks
        this.memories = new ArrayList<>();
        // A null list counts as empty so encode can always write a size; for example, a null
        // memories argument sends a count of 0 and no stacks.
        if (memories != null) {
            for (ItemStack stack : memories) this.memories.add(stack.m_41777_());
        }
        this.summonedMemories = new ArrayList<>();
        if (summonedMemories != null) {
            for (ItemStack stack : summonedMemories) this.summonedMemories.add(stack.m_41777_());
        }
    }

    public static void encode(S2CSyncSoulCorePacket msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.soulEssence);
        buf.writeDouble(msg.maxSoulEssence);
        buf.writeDouble(msg.soulSaturation);
        buf.writeDouble(msg.maxSoulSaturation);
        buf.writeDouble(msg.soulEssenceRegen);
        // madness sits between the doubles and the list counts, and decode reads it at the same
        // position, before the first count.
        buf.writeInt(msg.madness);
        // Each list is written as its size followed by that many stacks, memories first and
        // summoned memories second.
        buf.writeInt(msg.memories.size());
        for (ItemStack stack : msg.memories) {
            buf.m_130055_(stack);
        }
        buf.writeInt(msg.summonedMemories.size());
        for (ItemStack stack : msg.summonedMemories) {
            buf.m_130055_(stack);
        }
    }

    public static S2CSyncSoulCorePacket decode(FriendlyByteBuf buf) {
        double soulEssence = buf.readDouble();
        double maxSoulEssence = buf.readDouble();
        double soulSaturation = buf.readDouble();
        double maxSoulSaturation = buf.readDouble();
        double soulEssenceRegen = buf.readDouble();
        int madness = buf.readInt();
        // This first count belongs to memories; it must come after all five doubles and the
        // madness int, or every later field is read from the wrong bytes.
        int size = buf.readInt();
        List<ItemStack> memories = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            memories.add(buf.m_130267_());
        }
        int summonedSize = buf.readInt();
        List<ItemStack> summonedMemories = new ArrayList<>();
        for (int i = 0; i < summonedSize; i++) {
            summonedMemories.add(buf.m_130267_());
        }
        // The decoded lists pass through the constructor, which runs each stack through m_41777_
        // once more.
        return new S2CSyncSoulCorePacket(soulEssence, maxSoulEssence, soulSaturation, maxSoulSaturation, soulEssenceRegen, madness, memories, summonedMemories);
    }

    public static void handle(S2CSyncSoulCorePacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> ClientPacketHandlers.syncSoulCore(msg));
        ctx.setPacketHandled(true);
    }
}

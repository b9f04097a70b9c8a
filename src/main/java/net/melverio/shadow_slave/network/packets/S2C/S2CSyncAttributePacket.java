/*
 * Sends the client a list of attribute ids, a float amount of iron consumed, and a dice key with
 * its type string. encode writes the list as an int count followed by each id's string form, then
 * the float and both dice strings. decode reverses this, and handle forwards the packet to
 * ClientPacketHandlers.syncAttribute on the main thread.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public class S2CSyncAttributePacket {
    public final List<ResourceLocation> attributes;
    public final float ironConsumed;

    // the dice key and its type
    public final String diceKey;
    public final String diceKeyType;

    public S2CSyncAttributePacket(List<ResourceLocation> attributes,
                                  float ironConsumed,
                                  String diceKey,
                                  String diceKeyType) {
        // Copies the incoming list so the packet keeps its own snapshot. Null dice strings become
        // empty strings, so encode always has a string to write.
        this.attributes  = new ArrayList<>(attributes);
        this.ironConsumed = ironConsumed;
        this.diceKey     = (diceKey != null ? diceKey : "");
        this.diceKeyType = (diceKeyType != null ? diceKeyType : "");
    }

    public static void encode(S2CSyncAttributePacket msg, FriendlyByteBuf buf) {
        // The count is written with writeInt and read with readInt in decode, which is paired
        // differently from the string fields, so both sides must change together.
        buf.writeInt(msg.attributes.size());
        for (ResourceLocation attr : msg.attributes) {
            // Each id travels as its toString form, namespace:path, and decode rebuilds it with
            // new ResourceLocation, so the text must parse back as a valid id.
            buf.m_130070_(attr.toString());
        }
        buf.writeFloat(msg.ironConsumed);

        // write dice key info
        buf.m_130070_(msg.diceKey);
        buf.m_130070_(msg.diceKeyType);
    }

    public static S2CSyncAttributePacket decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        // The list starts empty and grows one id per loop pass, so a count of zero yields an empty
        // attribute list.
        List<ResourceLocation> attrs = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            attrs.add(new ResourceLocation(buf.m_130277_()));
        }
        float iron = buf.readFloat();

        // read dice key info
        String key     = buf.m_130277_();
        String keyType = buf.m_130277_();

        return new S2CSyncAttributePacket(attrs, iron, key, keyType);
    }

    public static void handle(S2CSyncAttributePacket msg,
                              Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            // Client‐side application
            ClientPacketHandlers.syncAttribute(msg);
        });
        ctx.setPacketHandled(true);
    }
}

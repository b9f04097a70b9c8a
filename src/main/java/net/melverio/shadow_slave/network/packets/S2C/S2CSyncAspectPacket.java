/*
 * Sends the client a player's aspect data: source element, aspect name and rank id, lists of
 * unlocked abilities and techniques, true name, rolled rank id, and a secondary element with its
 * ability kit id. The constructor normalizes nulls. encode writes the fields in declaration order,
 * with each list prefixed by its size, and decode reads them back in the same order. handle passes
 * the result to ClientPacketHandlers.syncAspect on the main thread.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CSyncAspectPacket {
    public final String sourceElement;
    public final String aspectName;
    public final String aspectRankId;
    public final List<String> unlockedAbilities;
    public final List<String> unlockedTechniques;
    public final String trueName;
    public final String rolledAspectRankId;
    public final String secondaryElement;
    public final String secondaryAbilityKitId;

    public S2CSyncAspectPacket(
             String sourceElement,
             String aspectName,
             String aspectRankId,
             List<String> unlockedAbilities,
             List<String> unlockedTechniques,
             String trueName,
             String rolledAspectRankId,
             String secondaryElement,
             String secondaryAbilityKitId) {

        // Null arguments other than aspectRankId become empty strings or new empty lists, so
        // encode can loop over the lists and write the strings without null checks. aspectRankId
        // is stored exactly as given.
        this.sourceElement           = (sourceElement != null ? sourceElement : "");
        this.aspectName              = (aspectName    != null ? aspectName    : "");
        this.aspectRankId            = aspectRankId;
        // The lists are kept by reference, not copied, so changes the caller makes to them before
        // encoding show up in what is sent.
        this.unlockedAbilities       = (unlockedAbilities != null ? unlockedAbilities : new ArrayList<>());
        this.unlockedTechniques      = (unlockedTechniques != null ? unlockedTechniques : new ArrayList<>());
        this.trueName                = (trueName   != null ? trueName   : "");
        this.rolledAspectRankId      = (rolledAspectRankId != null ? rolledAspectRankId : "");
        this.secondaryElement        = (secondaryElement   != null ? secondaryElement   : "");
        this.secondaryAbilityKitId   = (secondaryAbilityKitId != null ? secondaryAbilityKitId : "");
    }

    public static void encode(S2CSyncAspectPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.sourceElement);
        buf.m_130070_(packet.aspectName);
        buf.m_130070_(packet.aspectRankId);

        // Each list goes out as a count followed by that many strings, and decode uses the count
        // to know how many strings to read. For example, ["a","b"] is written as 2, "a", "b".
        buf.m_130130_(packet.unlockedAbilities.size());
        for (String s : packet.unlockedAbilities) {
            buf.m_130070_(s);
        }

        buf.m_130130_(packet.unlockedTechniques.size());
        for (String s : packet.unlockedTechniques) {
            buf.m_130070_(s);
        }

        // These four strings follow both lists, so they are only read at the right position if
        // both list counts were read correctly first.
        buf.m_130070_(packet.trueName);
        buf.m_130070_(packet.rolledAspectRankId);
        buf.m_130070_(packet.secondaryElement);
        buf.m_130070_(packet.secondaryAbilityKitId);
    }

    public static S2CSyncAspectPacket decode(FriendlyByteBuf buf) {
        String sourceElement    = buf.m_130277_();
        String aspectName       = buf.m_130277_();
        String rankId           = buf.m_130277_();

        // The count read here also sizes the ArrayList. A count of zero gives an empty list and
        // skips the loop.
        int abilCount = buf.m_130242_();
        List<String> abils = new ArrayList<>(abilCount);
        for (int i = 0; i < abilCount; i++) {
            abils.add(buf.m_130277_());
        }

        int techCount = buf.m_130242_();
        List<String> techs = new ArrayList<>(techCount);
        for (int i = 0; i < techCount; i++) {
            techs.add(buf.m_130277_());
        }

        String trueName               = buf.m_130277_();
        String rolledRank             = buf.m_130277_();
        String secondaryElement       = buf.m_130277_();
        String secondaryAbilityKitId  = buf.m_130277_();

        return new S2CSyncAspectPacket(
                sourceElement, aspectName, rankId,
                abils, techs, trueName, rolledRank,
                secondaryElement, secondaryAbilityKitId
        );
    }

    public static void handle(S2CSyncAspectPacket packet,
                              Supplier<NetworkEvent.Context> ctxSupplier) {
        // syncAspect runs later on the main thread. The second ctxSupplier.get() call marks the
        // packet handled without waiting for it.
        ctxSupplier.get().enqueueWork(() -> {
            ClientPacketHandlers.syncAspect(packet);
        });
        ctxSupplier.get().setPacketHandled(true);
    }
}

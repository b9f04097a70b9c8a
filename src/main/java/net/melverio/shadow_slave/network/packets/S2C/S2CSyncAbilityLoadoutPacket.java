/*
 * Sends the client a snapshot of a player's ability loadouts: the active loadout index, three
 * slot-to-ability maps, per-loadout cooldown timers and per-ability mastery values. The
 * LoadoutComponent constructor turns each map into a CompoundTag through the private helpers.
 * encode and decode then move one int and five tags in a fixed order. handle gives the rebuilt
 * packet to ClientPacketHandlers.syncAbilityLoadout on the main thread. Each public tagTo...
 * helper reverses one private ...ToTag helper, so the key format of each pair must stay in step.
 */
package net.melverio.shadow_slave.network.packets.S2C;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.melverio.shadow_slave.capabilities.components.LoadoutComponent;
import net.melverio.shadow_slave.client.ClientPacketHandlers;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CSyncAbilityLoadoutPacket {
    public final int currentLoadout;
    public final CompoundTag loadout1Tag;
    public final CompoundTag loadout2Tag;
    public final CompoundTag loadout3Tag;
    public final CompoundTag cooldownsTag;
    public final CompoundTag masteryTag;

    /**
     * Snapshots the component when built. Loadout indices 0, 1 and 2 become loadout1Tag to
     * loadout3Tag, so another loadout index would only be carried by adding a field here and in
     * encode and decode.
     */
    public S2CSyncAbilityLoadoutPacket(LoadoutComponent cap) {
        this.currentLoadout = cap.getCurrentLoadoutIndex();
        this.loadout1Tag    = mapToTag(cap.getLoadoutMap(0));
        this.loadout2Tag    = mapToTag(cap.getLoadoutMap(1));
        this.loadout3Tag    = mapToTag(cap.getLoadoutMap(2));
        this.cooldownsTag   = cooldownsToTag(cap.getAbilityCooldowns());
        this.masteryTag     = masteryToTag(cap.getAbilityMasteryMap());
    }

    /**
     * decode uses this constructor to rebuild the packet from tags already read off the buffer, so
     * no conversion happens here.
     */
    public S2CSyncAbilityLoadoutPacket(int currentLoadout,
                                       CompoundTag loadout1,
                                       CompoundTag loadout2,
                                       CompoundTag loadout3,
                                       CompoundTag cooldowns,
                                       CompoundTag mastery) {
        this.currentLoadout = currentLoadout;
        this.loadout1Tag    = loadout1;
        this.loadout2Tag    = loadout2;
        this.loadout3Tag    = loadout3;
        this.cooldownsTag   = cooldowns;
        this.masteryTag     = mastery;
    }

    /**
     * The order is the loadout index, then the three loadouts, then cooldowns, then mastery.
     * decode reads in exactly this order, so a change to one method must be mirrored in the other.
     */
    public static void encode(S2CSyncAbilityLoadoutPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.currentLoadout);
        buf.m_130079_(msg.loadout1Tag);
        buf.m_130079_(msg.loadout2Tag);
        buf.m_130079_(msg.loadout3Tag);
        buf.m_130079_(msg.cooldownsTag);
        buf.m_130079_(msg.masteryTag);
    }

    public static S2CSyncAbilityLoadoutPacket decode(FriendlyByteBuf buf) {
        int currentLoadout    = buf.m_130242_();
        CompoundTag loadout1  = buf.m_130260_();
        CompoundTag loadout2  = buf.m_130260_();
        CompoundTag loadout3  = buf.m_130260_();
        CompoundTag cooldowns = buf.m_130260_();
        CompoundTag mastery   = buf.m_130260_();
        return new S2CSyncAbilityLoadoutPacket(currentLoadout, loadout1, loadout2, loadout3, cooldowns, mastery);
    }

    public static void handle(S2CSyncAbilityLoadoutPacket msg,
                              Supplier<NetworkEvent.Context> ctxSupplier) {
        var ctx = ctxSupplier.get();
        // The client-side sync runs later on the main thread, and the packet is marked handled
        // right away.
        ctx.enqueueWork(() ->
                ClientPacketHandlers.syncAbilityLoadout(msg)
        );
        ctx.setPacketHandled(true);
    }

    // ----------------------------------------------------------------
    // HELPERS for Map<Integer,String> <-> CompoundTag
    // ----------------------------------------------------------------

    private static CompoundTag mapToTag(Map<Integer, String> map) {
        CompoundTag tag = new CompoundTag();
        // Slot numbers become string keys. For example, slot 3 mapped to ability id "a" is stored
        // as key "3" with value "a", and tagToMap turns "3" back into 3 with Integer.parseInt.
        map.forEach((slot, id) -> tag.m_128359_(String.valueOf(slot), id));
        return tag;
    }

    /**
     * Copies entries into the caller's map with put. Slots present in the tag overwrite existing
     * entries, and slots missing from the tag keep their old values, because the map is never
     * cleared.
     */
    public static void tagToMap(CompoundTag tag, Map<Integer, String> map) {
        for (String key : tag.m_128431_()) {
            // Keys are expected to be decimal numbers as written by mapToTag; any other key makes
            // parseInt throw NumberFormatException.
            int slot = Integer.parseInt(key);
            String ability = tag.m_128461_(key);
            map.put(slot, ability);
        }
    }

    // ----------------------------------------------------------------
    // HELPERS for Map<Integer,Map<String,Integer>> <-> CompoundTag
    // ----------------------------------------------------------------

    private static CompoundTag cooldownsToTag(Map<Integer, Map<String,Integer>> cdMap) {
        // Builds a two-level tag. Each outer key is a loadout index as a string, and each value is
        // an inner tag mapping ability id to its integer timer, for example loadout 0 with ability
        // "a" at 40 gives {"0": {"a": 40}}.
        CompoundTag tag = new CompoundTag();
        for (var entry : cdMap.entrySet()) {
            int loadoutIndex = entry.getKey();
            CompoundTag inner = new CompoundTag();
            for (var timer : entry.getValue().entrySet()) {
                inner.m_128405_(timer.getKey(), timer.getValue());
            }
            // The inner tag is stored even when that loadout has no timers, so an empty loadout
            // still keeps its index in the tag.
            tag.m_128365_(String.valueOf(loadoutIndex), inner);
        }
        return tag;
    }

    /**
     * Reverses cooldownsToTag. Each index in the tag gets a fresh HashMap that replaces whatever
     * dstCdMap held for it, while indices absent from the tag keep their old maps.
     */
    public static void tagToCooldownMap(CompoundTag tag,
                                        Map<Integer, Map<String,Integer>> dstCdMap) {
        for (String slotKey : tag.m_128431_()) {
            int slot = Integer.parseInt(slotKey);
            CompoundTag inner = tag.m_128469_(slotKey);
            Map<String,Integer> timersMap = new HashMap<>();
            for (String abilityKey : inner.m_128431_()) {
                timersMap.put(abilityKey, inner.m_128451_(abilityKey));
            }
            dstCdMap.put(slot, timersMap);
        }
    }

    // ----------------------------------------------------------------
    // HELPERS for Map<String,Float> <-> CompoundTag (Ability Mastery)
    // ----------------------------------------------------------------

    private static CompoundTag masteryToTag(Map<String, Float> mastery) {
        // Produces a flat tag keyed by ability id, with one float per entry.
        CompoundTag tag = new CompoundTag();
        for (var entry : mastery.entrySet()) {
            // putFloat(key, value) stores a 32‐bit float
            tag.m_128350_(entry.getKey(), entry.getValue());
        }
        return tag;
    }

    /**
     * Merges into dst like the other readers: ids found in the tag are overwritten, and all other
     * entries stay as they were.
     */
    public static void tagToMasteryMap(CompoundTag tag, Map<String, Float> dst) {
        for (String abilityId : tag.m_128431_()) {
            float v = tag.m_128457_(abilityId);
            dst.put(abilityId, v);
        }
    }
}

/*
 * Holds a player's list of nightmare performance records and a single stash of inventory data plus
 * curio slot items. stashInventory fills the stash and the two take methods empty it. Only
 * takeStashedInventory clears the hasStash flag; takeStashedCurios leaves it unchanged. writeToNBT
 * and readFromNBT round-trip all of it, saving each curio item together with its slot id and
 * index.
 */
package net.melverio.shadow_slave.capabilities.components;

import java.util.ArrayList;
import java.util.List;

import net.melverio.shadow_slave.nightmare.NightmarePerformanceRecord;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;

@AutoRegisterCapability
public class NightmareProgressComponent {

    /**
     * One curio item remembered with the slot id and index it came from.
     */
    public record StashedCurioStack(String slotId, int index, ItemStack stack) {}

    private final List<NightmarePerformanceRecord> performanceHistory = new ArrayList<>();
    private boolean hasStash = false;
    private ListTag stashedInventory = new ListTag();
    private final List<StashedCurioStack> stashedCurios = new ArrayList<>();

    public List<NightmarePerformanceRecord> getPerformanceHistory() {
        return performanceHistory;
    }

    public void addPerformanceRecord(NightmarePerformanceRecord record) {
        performanceHistory.add(record);
    }

    public boolean hasStashedInventory() {
        return hasStash;
    }

    public void stashInventory(ListTag inventoryTag, List<StashedCurioStack> curios) {
        hasStash = true;
        // Keeps the given ListTag itself, not a copy, and replaces any earlier curio stash.
        stashedInventory = inventoryTag;
        stashedCurios.clear();
        stashedCurios.addAll(curios);
    }

    public ListTag takeStashedInventory() {
        // Hands back the stored list and leaves an empty one in its place, so a second call
        // returns an empty list.
        hasStash = false;
        ListTag tag = stashedInventory;
        stashedInventory = new ListTag();
        return tag;
    }

    public List<StashedCurioStack> takeStashedCurios() {
        // Returns a copy and empties the stash; hasStash is left as it was.
        List<StashedCurioStack> copy = new ArrayList<>(stashedCurios);
        stashedCurios.clear();
        return copy;
    }

    public void readFromNBT(CompoundTag tag) {
        // History is cleared first, so a load replaces the list instead of appending to it.
        performanceHistory.clear();
        ListTag list = tag.m_128437_("performanceHistory", 10);
        for (int i = 0; i < list.size(); i++) {
            performanceHistory.add(NightmarePerformanceRecord.readFromNBT(list.m_128728_(i)));
        }
        hasStash = tag.m_128471_("hasStash");
        stashedInventory = tag.m_128437_("stashedInventory", 10);
        stashedCurios.clear();
        ListTag curioList = tag.m_128437_("stashedCurios", 10);
        for (int i = 0; i < curioList.size(); i++) {
            CompoundTag entry = curioList.m_128728_(i);
            stashedCurios.add(new StashedCurioStack(
                    entry.m_128461_("slotId"),
                    entry.m_128451_("index"),
                    ItemStack.m_41712_(entry.m_128469_("item"))));
        }
    }

    public CompoundTag writeToNBT(CompoundTag tag) {
        ListTag list = new ListTag();
        for (NightmarePerformanceRecord record : performanceHistory) {
            list.add(record.writeToNBT());
        }
        tag.m_128365_("performanceHistory", list);
        tag.m_128379_("hasStash", hasStash);
        tag.m_128365_("stashedInventory", stashedInventory);
        ListTag curioList = new ListTag();
        // Each curio becomes a compound of slot id, index and the item saved into a child tag,
        // matching what readFromNBT expects.
        for (StashedCurioStack entry : stashedCurios) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128359_("slotId", entry.slotId());
            entryTag.m_128405_("index", entry.index());
            CompoundTag itemTag = new CompoundTag();
            entry.stack().m_41739_(itemTag);
            entryTag.m_128365_("item", itemTag);
            curioList.add(entryTag);
        }
        tag.m_128365_("stashedCurios", curioList);
        return tag;
    }
}

/*
 * Keeps one entity's ability setup: three numbered loadouts mapping slot numbers to ability ids,
 * one of them active, plus per-slot cooldowns, per-ability mastery values and a separate table of
 * summoning slots. Slot and cooldown queries read through the active loadout. tickAbilities and
 * tickCooldowns are meant to be called each tick, to run non-passive modes and to count cooldowns
 * down. writeToNBT turns all of this into a CompoundTag, and readFromNBT clears every map before
 * filling it, so a load replaces state rather than merging into it.
 */
package net.melverio.shadow_slave.capabilities.components;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.melverio.shadow_slave.registry.SkillNodeRegistry;
import net.melverio.shadow_slave.skills.SkillMode;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;

@AutoRegisterCapability
public class LoadoutComponent {

    /**
     * Index of the active loadout; switchLoadout only accepts 0 to 2.
     */
    private int currentLoadout = 0;

    private final Map<Integer, String> loadout1 = new HashMap<>();
    private final Map<Integer, String> loadout2 = new HashMap<>();
    private final Map<Integer, String> loadout3 = new HashMap<>();

    /**
     * Remaining ticks keyed by slot number, then by ability id. Cooldowns are not split by
     * loadout, so the same ability in the same slot of two loadouts shares one cooldown.
     */
    private final Map<Integer, Map<String, Integer>> abilityCooldowns = new HashMap<>();

    private final Map<String, Float> abilityMastery = new HashMap<>();

    /* ---------- Ability Management ---------- */

    public void assignAbility(int loadout, int slot, String abilityId) {
        // Every other slot holding this ability is cleared first, so an ability sits in at most
        // one slot per loadout. With "a" in slot 2, assigning "a" to slot 5 empties slot 2 and
        // fills slot 5. Whatever slot 5 held before is overwritten. An index outside 0 to 2 throws
        // before anything changes.
        Map<Integer, String> selectedLoadout = getLoadoutMap(loadout);
        selectedLoadout.entrySet().removeIf(entry -> abilityId.equals(entry.getValue()));
        selectedLoadout.put(slot, abilityId);
    }

    public Map<Integer, String> getCurrentLoadout() {
        // Returns a copy, so the helpers below can iterate it while the stored loadout is changed
        // elsewhere.
        return new HashMap<>(getLoadoutMap(currentLoadout));
    }

    /**
     * Unlike getCurrentLoadout, this hands out the live map, so edits go straight into the
     * loadout.
     */
    public Map<Integer, String> getLoadoutMap(int index) {
        return switch (index) {
            case 0 -> loadout1;
            case 1 -> loadout2;
            case 2 -> loadout3;
            default -> throw new IllegalArgumentException("Invalid loadout index: " + index);
        };
    }

    public void switchLoadout(int newLoadout) {
        if (newLoadout < 0 || newLoadout > 2)
            throw new IllegalArgumentException("Invalid loadout index: " + newLoadout);
        this.currentLoadout = newLoadout;
    }

    public void tickAbilities(LivingEntity user) {
        // Iterates a copy of the active loadout, so a mode's tick may reassign slots without
        // disturbing the loop. Ids with no registered mode are skipped, and passive modes are
        // never ticked here.
        Map<Integer, String> current = getCurrentLoadout();
        for (String modeId : current.values()) {
            if (modeId == null)
                continue;

            SkillMode mode = SkillNodeRegistry.getMode(modeId);
            if (mode == null)
                continue;

            if (!mode.isPassive())
                mode.tick(user);
        }
    }

    public int getCurrentLoadoutIndex() {
        return currentLoadout;
    }

    /* ---------- Ability Slot Helpers ---------- */

    public int getSlotForAbility(String abilityId) {
        // Searches only the active loadout and returns -1 when the ability isn't in it.
        for (Map.Entry<Integer, String> entry : getCurrentLoadout().entrySet())
            if (entry.getValue().equals(abilityId))
                return entry.getKey();
        return -1;
    }

    public String getAbilityForSlot(int slot) {
        return getCurrentLoadout().getOrDefault(slot, null);
    }

    /* ---------- Cooldown Management ---------- */

    public Map<Integer, Map<String, Integer>> getAbilityCooldowns() {
        return abilityCooldowns;
    }

    public boolean isAbilityOnCooldown(int slot, String abilityId) {
        // An ability counts as cooling down only while its stored tick count is above 0. An absent
        // slot or id reads as 0.
        return abilityCooldowns.getOrDefault(slot, new HashMap<>()).getOrDefault(abilityId, 0) > 0;
    }

    public void startAbilityCooldown(int slot, String abilityId, int cooldownTicks) {
        // Overwrites any cooldown already running for that ability in that slot rather than adding
        // to it.
        abilityCooldowns.computeIfAbsent(slot, k -> new HashMap<>()).put(abilityId, cooldownTicks);
    }

    /**
     * Each call lowers every stored cooldown by one, stopping at 0. Finished entries stay in the
     * map at 0 and are still saved.
     */
    public void tickCooldowns() {
        for (Map<String, Integer> cooldownMap : abilityCooldowns.values())
            cooldownMap.replaceAll((id, ticks) -> Math.max(ticks - 1, 0));
    }

    public int getCooldownForSlot(int slot) {
        // Finds which ability the active loadout has in this slot and returns that ability's
        // remaining ticks, or 0 for an empty slot. A cooldown stored for a different ability in
        // the same slot is not counted.
        String abilityId = getCurrentLoadout().get(slot);
        if (abilityId == null) return 0;
        return abilityCooldowns.getOrDefault(slot, new HashMap<>()).getOrDefault(abilityId, 0);
    }

    // Ability mastery getters/setters
    public float getAbilityMastery(String abilityId) {
        return abilityMastery.getOrDefault(abilityId, 0f);
    }

    public void setAbilityMastery(String abilityId, float value) {
        abilityMastery.put(abilityId, value);
    }

    public Map<String, Float> getAbilityMasteryMap() {
        return abilityMastery;
    }

    public static final int SLOT_COUNT = 8;
    private final Map<Integer, SummonableRef> summoningSlots = new HashMap<>();

    public void assignSummoningSlot(int slot, SummonableRef ref) {
        // As in assignAbility, any slot holding an equal ref is cleared first, so a ref sits in at
        // most one slot.
        summoningSlots.entrySet().removeIf(entry -> entry.getValue().equals(ref));
        summoningSlots.put(slot, ref);
    }

    public void clearSummoningSlot(int slot) {
        summoningSlots.remove(slot);
    }

    public Optional<SummonableRef> getSummoningSlot(int slot) {
        return Optional.ofNullable(summoningSlots.get(slot));
    }

    public Map<Integer, SummonableRef> getSummoningSlots() {
        return summoningSlots;
    }

    /**
     * Replaces the contents in place, so the map stays the same object for anyone holding it.
     */
    public void setSummoningSlots(Map<Integer, SummonableRef> newSlots) {
        summoningSlots.clear();
        summoningSlots.putAll(newSlots);
    }

    /* ---------- Serialization ---------- */

    public CompoundTag writeToNBT(CompoundTag tag) {
        tag.m_128405_("currentLoadout", currentLoadout);
        tag.m_128365_("loadout1", mapToTag(loadout1));
        tag.m_128365_("loadout2", mapToTag(loadout2));
        tag.m_128365_("loadout3", mapToTag(loadout3));
        tag.m_128365_("abilityCooldowns", cooldownsToTag(abilityCooldowns));
        tag.m_128365_("abilityMastery", masteryToTag(abilityMastery));

        // Each slot becomes its own compound stored under the slot number as a string. It holds
        // the type by enum name, which valueOf turns back on read, and the ref id.
        CompoundTag slotsTag = new CompoundTag();
        for (Map.Entry<Integer, SummonableRef> entry : summoningSlots.entrySet()) {
            CompoundTag refTag = new CompoundTag();
            refTag.m_128359_("Type", entry.getValue().type().name());
            refTag.m_128362_("RefId", entry.getValue().refId());
            slotsTag.m_128365_(String.valueOf(entry.getKey()), refTag);
        }
        tag.m_128365_("summoningSlots", slotsTag);

        return tag;
    }

    public void readFromNBT(CompoundTag tag) {
        currentLoadout = tag.m_128451_("currentLoadout");
        loadout1.clear();
        loadout2.clear();
        loadout3.clear();
        abilityCooldowns.clear();
        abilityMastery.clear();

        if (tag.m_128441_("loadout1"))
            tagToMap(tag.m_128469_("loadout1"), loadout1);
        if (tag.m_128441_("loadout2"))
            tagToMap(tag.m_128469_("loadout2"), loadout2);
        if (tag.m_128441_("loadout3"))
            tagToMap(tag.m_128469_("loadout3"), loadout3);
        if (tag.m_128441_("abilityCooldowns"))
            tagToCooldownMap(tag.m_128469_("abilityCooldowns"), abilityCooldowns);
        if (tag.m_128441_("abilityMastery"))
            tagToMasteryMap(tag.m_128469_("abilityMastery"), abilityMastery);

        summoningSlots.clear();
        // Entries lacking Type or RefId are skipped. An unknown type name makes valueOf throw, and
        // a non-numeric key makes parseInt throw NumberFormatException, which is also an
        // IllegalArgumentException. Either way only that entry is dropped.
        if (tag.m_128441_("summoningSlots")) {
            CompoundTag slotsTag = tag.m_128469_("summoningSlots");
            for (String key : slotsTag.m_128431_()) {
                CompoundTag refTag = slotsTag.m_128469_(key);
                if (refTag.m_128441_("Type") && refTag.m_128403_("RefId")) {
                    try {
                        var type = SummonableRef.Type.valueOf(refTag.m_128461_("Type"));
                        summoningSlots.put(Integer.parseInt(key),
                                new SummonableRef(type, refTag.m_128342_("RefId")));
                    } catch (IllegalArgumentException ignored) {}
                }
            }
        }
    }

    /**
     * Slot numbers become string keys because compound keys are strings; tagToMap parses them
     * back.
     */
    private CompoundTag mapToTag(Map<Integer, String> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach((slot, abilityId) -> tag.m_128359_(String.valueOf(slot), abilityId));
        return tag;
    }

    private void tagToMap(CompoundTag tag, Map<Integer, String> map) {
        // A non-numeric key here throws out of readFromNBT, unlike in the summoning-slot loop.
        for (String key : tag.m_128431_())
            map.put(Integer.parseInt(key), tag.m_128461_(key));
    }

    private CompoundTag cooldownsToTag(Map<Integer, Map<String, Integer>> cooldowns) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<Integer, Map<String, Integer>> slotEntry : cooldowns.entrySet()) {
            CompoundTag slotTag = new CompoundTag();
            for (Map.Entry<String, Integer> abilityEntry : slotEntry.getValue().entrySet())
                slotTag.m_128405_(abilityEntry.getKey(), abilityEntry.getValue());
            tag.m_128365_(String.valueOf(slotEntry.getKey()), slotTag);
        }
        return tag;
    }

    private void tagToCooldownMap(CompoundTag tag, Map<Integer, Map<String, Integer>> cooldowns) {
        for (String slotKey : tag.m_128431_()) {
            int slot = Integer.parseInt(slotKey);
            CompoundTag slotTag = tag.m_128469_(slotKey);

            Map<String, Integer> abilityMap = new HashMap<>();
            for (String abilityKey : slotTag.m_128431_())
                abilityMap.put(abilityKey, slotTag.m_128451_(abilityKey));

            cooldowns.put(slot, abilityMap);
        }
    }

    private CompoundTag masteryToTag(Map<String, Float> masteryMap) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, Float> entry : masteryMap.entrySet()) {
            tag.m_128350_(entry.getKey(), entry.getValue());
        }
        return tag;
    }

    private void tagToMasteryMap(CompoundTag tag, Map<String, Float> masteryMap) {
        for (String key : tag.m_128431_())
            masteryMap.put(key, tag.m_128457_(key));
    }
}

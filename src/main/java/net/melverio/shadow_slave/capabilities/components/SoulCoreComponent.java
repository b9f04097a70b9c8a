package net.melverio.shadow_slave.capabilities.components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.melverio.shadow_slave.entities.echo.EchoTemplate;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;

/**
 * Data model for the player's Soul Core capability.
 *
 * <p>Holds all mutable state for the player's shadow-slave resources:
 * <ul>
 *   <li><strong>Soul Essence</strong> &ndash; the consumable energy pool, with a
 *       regeneration rate stored in {@code soulEssenceRegen}.</li>
 *   <li><strong>Soul Saturation</strong> &ndash; a secondary resource.</li>
 *   <li><strong>Madness</strong> &ndash; an accumulated madness level.</li>
 *   <li><strong>Memories</strong> &ndash; {@link ItemStack} copies of the player's
 *       Shadow Memories.</li>
 *   <li><strong>Summoned Memories</strong> &ndash; the Memories that are currently
 *       summoned.</li>
 *   <li><strong>Owned Echo Templates</strong> &ndash; serialisable templates for the
 *       player's Echoes.</li>
 *   <li><strong>Summoned Echo Instances</strong> &ndash; a mapping from template UUID
 *       to the live entity UUID of currently-spawned Echoes.</li>
 * </ul>
 *
 * <p>Individual {@link ItemStack} memories are matched by the UUID stored under
 * {@code "MemoryUUID"} rather than by reference equality.
 */
@AutoRegisterCapability
public class SoulCoreComponent {

    // ── Soul Essence ──────────────────────────────────────────────

    /** Current available Soul Essence (the consumable resource). */
    private double soulEssence = 100;

    /** Maximum Soul Essence capacity. */
    private double maxSoulEssence = 100;

    // ── Soul Saturation ───────────────────────────────────────────

    /** Current accumulated Soul Saturation. */
    private double soulSaturation = 0;

    /** Maximum Soul Saturation cap. */
    private double maxSoulSaturation = 100;

    /** Soul Essence regeneration rate. */
    private double soulEssenceRegen = 1;

    // ── Madness ───────────────────────────────────────────────────

    /** Accumulated madness. */
    private int madness = 0;

    // ── Memories ──────────────────────────────────────────────────

    /** All Shadow Memories the player owns. */
    private List<ItemStack> memories = new ArrayList<>();

    /** Memories that are currently summoned. */
    private List<ItemStack> summonedMemories = new ArrayList<>();

    /** NBT tag key used to serialise a Shadow Memory's persistent UUID inside {@link ItemStack}s. */
    public static final String MEMORY_UUID_TAG = "MemoryUUID";

    // ── Echoes ────────────────────────────────────────────────────

    /** Serialisable Echo templates for every Echo the player currently owns. */
    private final List<EchoTemplate> ownedEchoTemplates = new ArrayList<>();

    /** Maps an {@link EchoTemplate#id()} to the UUID of the currently spawned entity, or absent if not summoned. */
    private final Map<UUID, UUID> summonedInstances = new HashMap<>();

    // ── Soul Essence accessors ────────────────────────────────────

    /** @return current Soul Essence value */
    public double getSoulEssence() {
        return soulEssence;
    }

    /** Sets the Soul Essence, clamped to {@code [0, maxSoulEssence]}. */
    public void setSoulEssence(double amount) {
        // maxSoulEssence starts at 100, matching the initial essence, until setMaxSoulEssence or
        // readFromNBT changes it; for example, replenishSoulEssence(50) at full essence leaves
        // 100. A negative max yields 0, because the outer Math.max wins.
        this.soulEssence = Math.max(0, Math.min(amount, this.maxSoulEssence));
    }

    // ── Soul Saturation accessors ─────────────────────────────────

    /** @return current Soul Saturation value */
    public double getSoulSaturation() {
        return soulSaturation;
    }

    /** Sets Soul Saturation, clamped to {@code [0, maxSoulSaturation]}. */
    public void setSoulSaturation(double amount) {
        soulSaturation = Math.max(0, Math.min(amount, this.maxSoulSaturation));
    }

    /** Adds to the current Soul Saturation (no clamping). */
    public void increaseSoulSaturation(double amount) {
        // This can push saturation above maxSoulSaturation, or below 0 with a negative amount.
        // Only setSoulSaturation clamps.
        soulSaturation += amount;
    }

    /** @return Soul Saturation as a percentage of max (rounded) */
    public double getSoulSaturationPercentage() {
        // For example, 37.5 of 100 gives 38, and 150 of 100 gives 150, since saturation can exceed
        // its cap. A max of 0 divides to NaN or infinity before rounding.
        return Math.round((this.soulSaturation / this.maxSoulSaturation) * 100);
    }

    /** @return maximum Soul Saturation cap */
    public double getMaxSoulSaturation() {
        return maxSoulSaturation;
    }

    /** Sets the maximum Soul Saturation cap. */
    public void setMaxSoulSaturation(double amount) {
        // The current saturation is not re-clamped here. It can stay above a lowered cap until
        // setSoulSaturation is called.
        maxSoulSaturation = amount;
    }

    // ── Soul Essence regen accessors ──────────────────────────────

    /** @return Soul Essence regeneration rate */
    public double getSoulEssenceRegen() {
        return soulEssenceRegen;
    }

    /** Sets the Soul Essence regeneration rate. */
    public void setSoulEssenceRegen(double amount) {
        this.soulEssenceRegen = amount;
    }

    /** Reduces Soul Essence by the given amount (clamped to zero). */
    public void drainSoulEssence(double amount) {
        setSoulEssence(this.soulEssence - amount);
    }

    /** Restores Soul Essence by the given amount (clamped to max). */
    public void replenishSoulEssence(double amount) {
        setSoulEssence(this.soulEssence + amount);
    }

    /** @return maximum Soul Essence capacity */
    public double getMaxSoulEssence() {
        return this.maxSoulEssence;
    }

    /** Sets the maximum Soul Essence capacity. */
    public void setMaxSoulEssence(double amount) {
        // The current value is not re-clamped here. Lowering the max from 200 to 50 leaves 200
        // stored until the next set, drain or replenish brings it down to 50.
        this.maxSoulEssence = amount;
    }

    // ── Madness accessors ─────────────────────────────────────────

    /** @return current madness level */
    public int getMadness() {
        return madness;
    }

    /** Sets the madness level. */
    public void setMadness(int madness) {
        this.madness = madness;
    }

    /** Adds to the current madness level. */
    public void addMadness(int madness) {
        this.madness += madness;
    }

    // ── Memory collection management ──────────────────────────────

    /** @return the full list of all owned Shadow Memories */
    public List<ItemStack> getMemories() {
        return memories;
    }

    /**
     * Checks whether a memory with the same UUID is already in the collection.
     *
     * @param other the {@link ItemStack} to search for (compares {@link CompoundTag} UUIDs)
     * @return {@code true} if a match is found
     */
    public boolean hasMemory(ItemStack other) {
        // A stack without a MemoryUUID tag never matches, on either side. An untagged stack
        // reports false even if an identical item is stored.
        if (other.m_41782_() && other.m_41783_().m_128403_(MEMORY_UUID_TAG)) {
            UUID otherUUID = other.m_41783_().m_128342_(MEMORY_UUID_TAG);
            return memories.stream().anyMatch(stack -> {
                if (stack.m_41782_() && stack.m_41783_().m_128403_(MEMORY_UUID_TAG)) {
                    UUID stackUUID = stack.m_41783_().m_128342_(MEMORY_UUID_TAG);
                    return stackUUID.equals(otherUUID);
                }
                return false;
            });
        }
        return false;
    }

    /**
     * Adds a Shadow Memory to the collection. If the item stack lacks a
     * {@link #MEMORY_UUID_TAG}, a new random UUID is assigned.
     *
     * @param stack the memory item stack to add
     */
    public void addMemory(ItemStack stack) {
        // The tag and UUID are written onto the caller's stack itself. The caller then holds the
        // same UUID as the stored entry and can later find, update or remove it.
        if (!stack.m_41782_())
            stack.m_41751_(new CompoundTag());
        CompoundTag tag = stack.m_41783_();
        if (!tag.m_128403_(MEMORY_UUID_TAG)) {
            tag.m_128362_(MEMORY_UUID_TAG, UUID.randomUUID());
        }
        // There is no duplicate check. Adding the same stack twice stores two entries with one
        // UUID, and removeMemory then drops both.
        memories.add(stack.m_41777_());
    }

    /**
     * Removes a Shadow Memory from the collection by matching its
     * {@link #MEMORY_UUID_TAG}.
     *
     * @param toRemove the memory item stack whose UUID identifies the entry to remove
     */
    public void removeMemory(ItemStack toRemove) {
        // A stack without a UUID cannot identify an entry, so nothing is removed.
        if (!toRemove.m_41782_() || !toRemove.m_41783_().m_128403_(MEMORY_UUID_TAG))
            return;
        UUID targetUUID = toRemove.m_41783_().m_128342_(MEMORY_UUID_TAG);

        // This removes every entry carrying the UUID, not just the first.
        memories.removeIf(stack -> {
            if (stack.m_41782_() && stack.m_41783_().m_128403_(MEMORY_UUID_TAG)) {
                UUID stackUUID = stack.m_41783_().m_128342_(MEMORY_UUID_TAG);
                return stackUUID.equals(targetUUID);
            }
            return false;
        });
    }

    /** Clears all memories from the collection ({@link #summonedMemories} is unaffected). */
    public void clearMemories() {
        memories.clear();
    }

    // ── Summoned Memory accessors ─────────────────────────────────

    /** @return a defensive copy of the currently summoned Memory items */
    public List<ItemStack> getSummonedMemories() {
        return summonedMemories.stream()
                .map(ItemStack::m_41777_)
                .collect(Collectors.toList());
    }

    /** @return the live list (not a copy) */
    public List<ItemStack> getSummonedMemoriesLive() {
        // Changes made through this list act on the component directly, including what writeToNBT
        // saves.
        return summonedMemories;
    }

    /**
     * Checks whether a given item type is currently among the summoned Memories.
     *
     * @param item the {@link Item} type to check
     * @return {@code true} if a summoned memory with this item is present
     */
    public boolean hasSummonedMemory(Item item) {
        // This matches by item type, not by MemoryUUID, so different memories of the same item are
        // not told apart here.
        return summonedMemories.stream()
                .anyMatch(stack -> stack.m_41720_() == item);
    }

    /**
     * Marks a Shadow Memory as summoned by storing a copy of it.
     *
     * @param stack the memory item stack to summon
     */
    public void addSummonedMemory(ItemStack stack) {
        // Unlike addMemory, no UUID is assigned here. A summoned stack without one can only leave
        // through clearSummonedMemories or setSummonedMemories.
        summonedMemories.add(stack.m_41777_());
    }

    /**
     * Removes a Shadow Memory from the summoned list by matching its {@link #MEMORY_UUID_TAG}.
     *
     * @param stack the memory item stack to recall
     */
    public void removeSummonedMemory(ItemStack stack) {
        if (!stack.m_41782_() || !stack.m_41783_().m_128403_(MEMORY_UUID_TAG))
            return;
        UUID targetUUID = stack.m_41783_().m_128342_(MEMORY_UUID_TAG);

        // Every summoned entry with the UUID is removed; untagged entries never match.
        summonedMemories.removeIf(mem -> mem.m_41782_() && mem.m_41783_().m_128403_(MEMORY_UUID_TAG)
                && mem.m_41783_().m_128342_(MEMORY_UUID_TAG).equals(targetUUID));
    }

    /** Clears all summoned Memories (does not affect the main {@link #memories} list). */
    public void clearSummonedMemories() {
        summonedMemories.clear();
    }

    /**
     * Replaces a Memory in the collection by removing and re-adding it.
     *
     * @param newMemory the updated memory item stack
     */
    public void updateMemory(ItemStack newMemory) {
        // The removal must run first. Adding first would store an entry with the same UUID that
        // the removal then also deletes. If newMemory has no UUID, the removal does nothing and
        // addMemory assigns a fresh one, so this acts as a plain add.
        removeMemory(newMemory);
        addMemory(newMemory);
    }

    // ── Bulk setters ──────────────────────────────────────────────

    /** Replaces the entire owned Memories list. */
    public void setMemories(List<ItemStack> newMemories) {
        // The given list is stored as is, so the caller and the component share it. Later edits on
        // either side show in both, and readFromNBT clears the caller's list too.
        this.memories = newMemories;
    }

    /** Replaces the entire summoned Memories list. */
    public void setSummonedMemories(List<ItemStack> newSummonedMemories) {
        // The list is stored as is and shared with the caller; readFromNBT clears it in place.
        this.summonedMemories = newSummonedMemories;
    }

    // ── Echo Template / Instance accessors ───────────────────────

    /** @return the live list of owned Echo Templates */
    public List<EchoTemplate> getOwnedEchoTemplates() {
        return ownedEchoTemplates;
    }

    /**
     * Looks up an Echo Template by its persistent UUID.
     *
     * @param templateId the template's UUID key
     * @return the template, or empty if no match
     */
    public Optional<EchoTemplate> getTemplate(UUID templateId) {
        // addTemplate does not reject duplicate ids, so only the first match is returned.
        return ownedEchoTemplates.stream()
                .filter(t -> t.id().equals(templateId))
                .findFirst();
    }

    /**
     * Adds a new Echo Template.
     *
     * @param template the template to add
     */
    public void addTemplate(EchoTemplate template) {
        // There is no duplicate-id check; getTemplate will only ever see the first of duplicates.
        ownedEchoTemplates.add(template);
    }

    /** Replaces the entire owned Echo Templates list. */
    public void setOwnedEchoTemplates(List<EchoTemplate> templates) {
        // The contents are copied into the final list, so later changes to the templates argument
        // do not reach this component.
        ownedEchoTemplates.clear();
        ownedEchoTemplates.addAll(templates);
    }

    /** Replaces the entire summoned Echo Instances map. */
    public void setSummonedInstances(Map<UUID, UUID> instances) {
        // Entries are copied into the final map; the argument is not kept.
        summonedInstances.clear();
        summonedInstances.putAll(instances);
    }

    /**
     * Removes an Echo Template by ID, also discarding its instance mapping if present.
     *
     * @param templateId the template UUID to remove
     * @return {@code true} if a template was actually removed
     */
    public boolean removeTemplate(UUID templateId) {
        // The mapping is dropped even when no template has that id. The return value only reflects
        // the template list.
        summonedInstances.remove(templateId);
        return ownedEchoTemplates.removeIf(t -> t.id().equals(templateId));
    }

    /** @return the number of Echo Templates the player owns */
    public int getTemplateCount() {
        return ownedEchoTemplates.size();
    }

    /** @return the live view of the summoned Echo Instances map */
    public Map<UUID, UUID> getSummonedInstances() {
        return summonedInstances;
    }

    /**
     * Looks up the live entity UUID of a currently summoned Echo.
     *
     * @param templateId the Echo Template UUID
     * @return the entity UUID, or empty if the Echo is not summoned
     */
    public Optional<UUID> getSummonedInstance(UUID templateId) {
        return Optional.ofNullable(summonedInstances.get(templateId));
    }

    /**
     * Checks whether a given Echo Template currently has a live instance.
     *
     * @param templateId the Echo Template UUID
     * @return {@code true} if the Echo is currently spawned
     */
    public boolean isSummoned(UUID templateId) {
        return summonedInstances.containsKey(templateId);
    }

    /**
     * Marks an Echo as summoned by linking its template to a live entity UUID.
     *
     * @param templateId    the Echo Template UUID
     * @param liveEntityUuid the entity UUID used while the Echo is in the world
     */
    public void setSummoned(UUID templateId, UUID liveEntityUuid) {
        // put replaces any earlier entity UUID, so a template tracks at most one live instance.
        summonedInstances.put(templateId, liveEntityUuid);
    }

    /**
     * Clears the summoned state of an Echo.
     *
     * @param templateId the Echo Template UUID to recall
     */
    public void clearSummoned(UUID templateId) {
        summonedInstances.remove(templateId);
    }

    /**
     * Prunes summoned instance entries whose entity mapping is no longer valid.
     * For each entry, checks whether {@code isLive} returns {@code true} for the
     * entity UUID; stale entries are removed.
     *
     * @param isLive a predicate that returns {@code true} if the entity UUID is
     *               still live
     */
    public void pruneStaleInstances(Predicate<UUID> isLive) {
        // This tests the entity UUID (the value), not the template id. An entry survives only
        // while isLive returns true for it.
        summonedInstances.entrySet().removeIf(entry -> !isLive.test(entry.getValue()));
    }

    // ── NBT (de)serialisation ─────────────────────────────────────

    /**
     * Loads the capability state from a {@link CompoundTag}.
     *
     * @param tag the compound tag written previously by {@link #writeToNBT(CompoundTag)}
     */
    public void readFromNBT(CompoundTag tag) {
        // Values are assigned directly, bypassing the setters, so a loaded essence or saturation
        // is not clamped to its max.
        this.soulEssence = tag.m_128459_("soulEssence");
        this.maxSoulEssence = tag.m_128459_("maxSoulEssence");
        this.soulSaturation = tag.m_128459_("soulSaturation");
        this.maxSoulSaturation = tag.m_128459_("maxSoulSaturation");
        this.soulEssenceRegen = tag.m_128459_("soulEssenceRegen");
        // An absent madness key loads as 0.
        this.madness = tag.m_128441_("madness") ? tag.m_128451_("madness") : 0;

        // Each collection is cleared before its key is checked. A tag without that list leaves the
        // collection empty rather than keeping earlier state.
        memories.clear();
        if (tag.m_128425_("memories", 9)) {
            ListTag list = tag.m_128437_("memories", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag memoryTag = list.m_128728_(i);
                memories.add(ItemStack.m_41712_(memoryTag));
            }
        }

        summonedMemories.clear();
        if (tag.m_128425_("summonedMemories", 9)) {
            ListTag list = tag.m_128437_("summonedMemories", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag memoryTag = list.m_128728_(i);
                summonedMemories.add(ItemStack.m_41712_(memoryTag));
            }
        }

        ownedEchoTemplates.clear();
        if (tag.m_128425_("ownedEchoTemplates", 9)) {
            ListTag list = tag.m_128437_("ownedEchoTemplates", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                // Entries lacking Id or EntityType are skipped. CurrentHealth falls back to
                // MaxHealth when absent, so such a template loads at full health.
                if (entry.m_128403_("Id") && entry.m_128441_("EntityType")) {
                    float maxHealth = entry.m_128457_("MaxHealth");
                    float currentHealth = entry.m_128441_("CurrentHealth") ? entry.m_128457_("CurrentHealth") : maxHealth;
                    // An entity type that does not resolve drops the template without notice. Any
                    // summonedEchoInstances entry for its id is still loaded below.
                    EntityType.m_20632_(entry.m_128461_("EntityType"))
                            .ifPresent(type -> ownedEchoTemplates.add(
                                    new EchoTemplate(entry.m_128342_("Id"), type, currentHealth, maxHealth)));
                }
            }
        }

        summonedInstances.clear();
        if (tag.m_128425_("summonedEchoInstances", 9)) {
            ListTag list = tag.m_128437_("summonedEchoInstances", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                // Both UUIDs are required; an entry with only one is skipped.
                if (entry.m_128403_("Template") && entry.m_128403_("Instance")) {
                    summonedInstances.put(entry.m_128342_("Template"), entry.m_128342_("Instance"));
                }
            }
        }
    }

    /**
     * Serialises the full capability state to a {@link CompoundTag}.
     *
     * @param tag the compound tag to write into
     * @return the same tag instance, now populated
     */
    public CompoundTag writeToNBT(CompoundTag tag) {
        // Key names must match readFromNBT exactly; renaming one side loses that value on load.
        tag.m_128347_("soulEssence", soulEssence);
        tag.m_128347_("maxSoulEssence", maxSoulEssence);
        tag.m_128347_("soulSaturation", soulSaturation);
        tag.m_128347_("maxSoulSaturation", maxSoulSaturation);
        tag.m_128347_("soulEssenceRegen", soulEssenceRegen);
        tag.m_128405_("madness", madness);

        // Empty collections still write an empty list under their key.
        ListTag memoriesList = new ListTag();
        for (ItemStack stack : memories) {
            CompoundTag memoryTag = new CompoundTag();
            stack.m_41739_(memoryTag);
            memoriesList.add(memoryTag);
        }
        tag.m_128365_("memories", memoriesList);

        ListTag summonedList = new ListTag();
        for (ItemStack stack : summonedMemories) {
            CompoundTag memoryTag = new CompoundTag();
            stack.m_41739_(memoryTag);
            summonedList.add(memoryTag);
        }
        tag.m_128365_("summonedMemories", summonedList);

        ListTag templateList = new ListTag();
        for (EchoTemplate template : ownedEchoTemplates) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Id", template.id());
            entry.m_128359_("EntityType", EntityType.m_20613_(template.entityType()).toString());
            entry.m_128350_("CurrentHealth", template.getCurrentHealth());
            entry.m_128350_("MaxHealth", template.getMaxHealth());
            templateList.add(entry);
        }
        tag.m_128365_("ownedEchoTemplates", templateList);

        ListTag summonedEchoList = new ListTag();
        for (Map.Entry<UUID, UUID> entry : summonedInstances.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128362_("Template", entry.getKey());
            entryTag.m_128362_("Instance", entry.getValue());
            summonedEchoList.add(entryTag);
        }
        tag.m_128365_("summonedEchoInstances", summonedEchoList);

        // The same instance is returned, so a caller can write into a new tag and return it in one
        // expression.
        return tag;
    }
}

/*
 * Holds one entity's aspect data as capability state. It covers the aspect's identity (source and
 * secondary element, names, current and rolled rank, evolution count), manually granted ability
 * and technique ids, and transformation state (entity type, armed ability index, per-ability
 * cooldown ticks, flying flag). String setters turn null into an empty string, and isAwakened
 * reads only the source element. Skill-tree lookups go to SkillTreeHelper and return fresh id
 * lists. saveNBTData and loadNBTData wrap the full state in a nested compound, and readFromNBT
 * clears each collection before refilling it, so a load replaces state rather than merging into
 * it.
 */
package net.melverio.shadow_slave.capabilities.components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.helpers.SkillTreeHelper;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;

@AutoRegisterCapability
public class AspectComponent {

    /**
     * An empty value means the entity is not awakened (see isAwakened).
     */
    private String sourceElement = "";
    /**
     * May be null; it is stored by registry id rather than by name.
     */
    private AbstractAspectRank aspectRank;
    private String aspectName = "";
    private String trueName = "";
    private String secondaryElement = "";
    private String secondaryAbilityKitId = "";
    @Nullable
    private AbstractAspectRank.AspectRank rolledAspectRank;
    private int evolutionCount = 0;
    private final Set<String> unlockedAbilities = new HashSet<>();
    private final Set<String> unlockedTechniques = new HashSet<>();

    @Nullable
    private EntityType<?> currentTransformation = null;
    private int armedAbilityIndex = 0;
    /**
     * Maps an ability index to its remaining cooldown in ticks; setAbilityCooldown keeps only
     * positive counts, so a missing index means ready.
     */
    private final Map<Integer, Integer> transformationAbilityCooldowns = new HashMap<>();
    private boolean wasFlyingBeforeTransformation = false;

    /**
     * Rank level at or above which getRankGrantedNodeIds grants dream_walking.
     */
    private static final int DREAM_WALKING_RANK_LEVEL = 2;

    // ---------- Source Element ----------

    public String getSourceElement() { return sourceElement; }
    public void setSourceElement(String sourceElement) {
        // Null becomes an empty string so the isEmpty checks elsewhere cannot throw.
        this.sourceElement = sourceElement != null ? sourceElement : "";
    }

    // ---------- Aspect Name ----------

    public String getAspectName() { return aspectName; }
    public void setAspectName(String aspectName) {
        this.aspectName = aspectName != null ? aspectName : "";
    }

    // ---------- True Name ----------

    public String getTrueName() { return trueName; }
    public void setTrueName(String trueName) {
        this.trueName = trueName != null ? trueName : "";
    }
    public boolean hasTrueName() { return trueName != null && !trueName.isEmpty(); }

    // ---------- Awakening ----------

    public boolean isAwakened() {
        // Awakening is derived from the source element alone, so setting it to null or an empty
        // string un-awakens the entity.
        return sourceElement != null && !sourceElement.isEmpty();
    }

    // ---------- Secondary Element ----------

    public String getSecondaryElement() { return secondaryElement; }
    public void setSecondaryElement(String secondaryElement) {
        this.secondaryElement = secondaryElement != null ? secondaryElement : "";
    }
    public boolean hasSecondaryElement() { return secondaryElement != null && !secondaryElement.isEmpty(); }

    public String getSecondaryAbilityKitId() { return secondaryAbilityKitId; }
    public void setSecondaryAbilityKitId(String secondaryAbilityKitId) {
        this.secondaryAbilityKitId = secondaryAbilityKitId != null ? secondaryAbilityKitId : "";
    }

    // ---------- Aspect Rank ----------

    public AbstractAspectRank getAspectRank() { return aspectRank; }
    public void setAspectRank(AbstractAspectRank rank) { this.aspectRank = rank; }

    @Nullable
    public AbstractAspectRank.AspectRank getRolledAspectRank() { return rolledAspectRank; }
    public void setRolledAspectRank(@Nullable AbstractAspectRank.AspectRank rolledAspectRank) {
        this.rolledAspectRank = rolledAspectRank;
    }
    public String getRolledAspectRankId() { return rolledAspectRank != null ? rolledAspectRank.name() : ""; }
    /**
     * Reverses getRolledAspectRankId; an empty or unknown name clears the rank instead of
     * throwing, e.g. a name with no matching constant makes valueOf throw and the field becomes
     * null.
     */
    public void setRolledAspectRankId(String id) {
        if (id == null || id.isEmpty()) { this.rolledAspectRank = null; return; }
        try {
            this.rolledAspectRank = AbstractAspectRank.AspectRank.valueOf(id);
        } catch (IllegalArgumentException e) {
            this.rolledAspectRank = null;
        }
    }

    public int getEvolutionCount() { return evolutionCount; }
    /**
     * Negative values are clamped, e.g. -3 is stored as 0; incrementEvolutionCount has no upper
     * bound.
     */
    public void setEvolutionCount(int evolutionCount) { this.evolutionCount = Math.max(0, evolutionCount); }
    public void incrementEvolutionCount() { this.evolutionCount++; }

    // ---------- Transformation State ----------

    @Nullable
    public EntityType<?> getCurrentTransformation() { return currentTransformation; }
    public boolean isTransformed() { return currentTransformation != null; }
    public void setCurrentTransformation(@Nullable EntityType<?> type) { this.currentTransformation = type; }

    public int getArmedAbilityIndex() { return armedAbilityIndex; }
    /**
     * Only the lower bound is enforced: -1 becomes 0, while an index past the last ability is kept
     * as given.
     */
    public void setArmedAbilityIndex(int index) { this.armedAbilityIndex = Math.max(0, index); }

    // ---------- Cooldowns ----------

    public int getAbilityCooldown(int index) { return transformationAbilityCooldowns.getOrDefault(index, 0); }
    /**
     * A zero or negative tick count removes the entry, so getAbilityCooldown falls back to 0 for
     * that index.
     */
    public void setAbilityCooldown(int index, int ticks) {
        if (ticks > 0) transformationAbilityCooldowns.put(index, ticks);
        else transformationAbilityCooldowns.remove(index);
    }
    public void clearAbilityCooldowns() { transformationAbilityCooldowns.clear(); }
    /**
     * Returns an unmodifiable copy, so callers cannot change cooldowns through it.
     */
    public Map<Integer, Integer> getAbilityCooldowns() { return Map.copyOf(transformationAbilityCooldowns); }
    /**
     * Called once per tick, it decrements every cooldown by one and drops it on reaching zero,
     * e.g. {0=2} becomes {0=1}, then {}.
     */
    public void tickAbilityCooldowns() {
        if (transformationAbilityCooldowns.isEmpty()) return;
        // setValue on the entry updates the map in place while removeIf walks it, so there is no
        // second pass.
        transformationAbilityCooldowns.entrySet().removeIf(entry -> {
            int val = entry.getValue() - 1;
            if (val <= 0) return true;
            entry.setValue(val);
            return false;
        });
    }

    public boolean wasFlyingBeforeTransformation() { return wasFlyingBeforeTransformation; }
    public void setWasFlyingBeforeTransformation(boolean flying) { this.wasFlyingBeforeTransformation = flying; }

    // ---------- Manual Abilities ----------

    public void addAbility(String abilityId) { unlockedAbilities.add(abilityId); }
    /**
     * These sets hold only manually granted ids and are separate from the skill-tree nodes read by
     * getAllUnlockedAbilities.
     */
    public void removeAbility(String abilityId) { unlockedAbilities.remove(abilityId); }
    public boolean hasAbility(String abilityId) { return unlockedAbilities.contains(abilityId); }
    public void clearAbilities() { unlockedAbilities.clear(); }

    // ---------- Manual Techniques ----------

    public void addTechnique(String techniqueId) { unlockedTechniques.add(techniqueId); }
    public void removeTechnique(String techniqueId) { unlockedTechniques.remove(techniqueId); }
    public boolean hasTechnique(String techniqueId) { return unlockedTechniques.contains(techniqueId); }
    public void clearTechniques() { unlockedTechniques.clear(); }

    /**
     * Get all unlocked ability IDs (aspect and ascension abilities) from the skill tree.
     */
    public List<String> getAllUnlockedAbilities(LivingEntity player) {
        // Aspect nodes come first, then ascension nodes; duplicates are not merged and the
        // returned list is unmodifiable.
        List<SkillNode> aspect = SkillTreeHelper.getUnlockedNodesOfType(player, SkillNodeType.ASPECT_ABILITY);
        List<SkillNode> ascension = SkillTreeHelper.getUnlockedNodesOfType(player, SkillNodeType.ASCENSION_ABILITY);
        List<SkillNode> all = new ArrayList<>(aspect);
        all.addAll(ascension);
        return all.stream().map(SkillNode::getId).toList();
    }

    /**
     * Get all unlocked technique IDs from the skill tree.
     */
    public List<String> getAllUnlockedTechniques(LivingEntity player) {
        return SkillTreeHelper.getUnlockedNodesOfType(player, SkillNodeType.TECHNIQUE).stream()
                .map(SkillNode::getId).toList();
    }

    // ---------- Helpers ----------

    public List<String> getRankGrantedNodeIds() {
        // A new mutable list is built on each call, so callers may add to it.
        List<String> granted = new ArrayList<>();
        // For example, rank level 2 yields [dream_walking], while level 1 or a null rank yields an
        // empty list.
        if (aspectRank != null && aspectRank.getRankLevel() >= DREAM_WALKING_RANK_LEVEL) granted.add("dream_walking");
        return granted;
    }

    /**
     * Copies, so a caller's changes do not reach the internal sets.
     */
    public Set<String> getManualAbilityIds() { return new HashSet<>(unlockedAbilities); }
    public Set<String> getManualTechniqueIds() { return new HashSet<>(unlockedTechniques); }

    /**
     * The whole component goes under the single AspectAbilityData key of the given tag.
     */
    public void saveNBTData(net.minecraft.nbt.CompoundTag nbt) { nbt.m_128365_("AspectAbilityData", writeToNBT()); }
    public void loadNBTData(net.minecraft.nbt.CompoundTag nbt) {
        // When the key is absent nothing is read and the current values stay.
        if (nbt.m_128441_("AspectAbilityData")) readFromNBT(nbt.m_128469_("AspectAbilityData"));
    }

    public net.minecraft.nbt.CompoundTag writeToNBT() {
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        tag.m_128359_("sourceElement", sourceElement);
        tag.m_128359_("aspectName", aspectName);
        // A null rank, or one the registry cannot map to an id, is written as an empty string.
        if (aspectRank != null) {
            String rankId = AspectRankRegistry.toId(aspectRank);
            tag.m_128359_("aspectRankId", rankId != null ? rankId : "");
        } else {
            tag.m_128359_("aspectRankId", "");
        }
        tag.m_128359_("trueName", trueName);
        tag.m_128359_("rolledAspectRank", getRolledAspectRankId());
        tag.m_128405_("evolutionCount", evolutionCount);
        tag.m_128359_("secondaryElement", secondaryElement);
        tag.m_128359_("secondaryAbilityKitId", secondaryAbilityKitId);

        net.minecraft.nbt.ListTag abilityList = new net.minecraft.nbt.ListTag();
        // The sets are unordered, so the list order can differ between saves.
        for (String abilityId : unlockedAbilities) abilityList.add(net.minecraft.nbt.StringTag.m_129297_(abilityId));
        tag.m_128365_("unlockedAbilities", abilityList);

        net.minecraft.nbt.ListTag techniqueList = new net.minecraft.nbt.ListTag();
        for (String techniqueId : unlockedTechniques) techniqueList.add(net.minecraft.nbt.StringTag.m_129297_(techniqueId));
        tag.m_128365_("unlockedTechniques", techniqueList);

        // Written only while transformed; readFromNBT resets to null when the key is missing.
        if (currentTransformation != null) {
            ResourceLocation transformId = EntityType.m_20613_(currentTransformation);
            tag.m_128359_("currentTransformation", transformId.toString());
        }
        tag.m_128405_("armedAbilityIndex", armedAbilityIndex);
        net.minecraft.nbt.ListTag transCooldownList = new net.minecraft.nbt.ListTag();
        // Each cooldown becomes its own compound holding index and ticks, because integer map keys
        // cannot serve directly as tag keys.
        transformationAbilityCooldowns.forEach((index, ticks) -> {
            net.minecraft.nbt.CompoundTag cooldownTag = new net.minecraft.nbt.CompoundTag();
            cooldownTag.m_128405_("index", index);
            cooldownTag.m_128405_("ticks", ticks);
            transCooldownList.add(cooldownTag);
        });
        tag.m_128365_("transformationAbilityCooldowns", transCooldownList);
        tag.m_128379_("wasFlyingBeforeTransformation", wasFlyingBeforeTransformation);
        return tag;
    }

    public void readFromNBT(net.minecraft.nbt.CompoundTag tag) {
        String rankId = tag.m_128461_("aspectRankId");
        // The rank is resolved first because the fallbacks for sourceElement and aspectName below
        // depend on it.
        aspectRank = AspectRankRegistry.fromId(rankId);

        sourceElement = tag.m_128461_("sourceElement");
        aspectName = tag.m_128461_("aspectName");
        // With no stored element, the rank's element id fills in, which makes the entity count as
        // awakened.
        if (sourceElement.isEmpty() && aspectRank != null) sourceElement = aspectRank.getElement().getId();
        // Fallback order for a missing name: the currentAspect entry, then the rank's flavor name,
        // then an empty string.
        if (aspectName.isEmpty()) aspectName = tag.m_128441_("currentAspect") ? tag.m_128461_("currentAspect") : (aspectRank != null ? aspectRank.getFlavorName() : "");
        trueName = tag.m_128461_("trueName");
        setRolledAspectRankId(tag.m_128461_("rolledAspectRank"));
        evolutionCount = tag.m_128451_("evolutionCount");
        secondaryElement = tag.m_128461_("secondaryElement");
        secondaryAbilityKitId = tag.m_128461_("secondaryAbilityKitId");

        // Cleared first so a load replaces the set rather than merging into it.
        unlockedAbilities.clear();
        if (tag.m_128441_("unlockedAbilities")) {
            // 8 is the string tag type expected for each element.
            net.minecraft.nbt.ListTag abilityList = tag.m_128437_("unlockedAbilities", 8);
            for (int i = 0; i < abilityList.size(); i++) unlockedAbilities.add(abilityList.m_128778_(i));
        }

        unlockedTechniques.clear();
        if (tag.m_128441_("unlockedTechniques")) {
            net.minecraft.nbt.ListTag techniqueList = tag.m_128437_("unlockedTechniques", 8);
            for (int i = 0; i < techniqueList.size(); i++) unlockedTechniques.add(techniqueList.m_128778_(i));
        }

        currentTransformation = null;
        if (tag.m_128441_("currentTransformation")) {
            // A string that fails to parse leaves the transformation null; otherwise orElse(null)
            // also yields null for an id the registry does not contain.
            ResourceLocation transformId = ResourceLocation.m_135820_(tag.m_128461_("currentTransformation"));
            if (transformId != null) currentTransformation = BuiltInRegistries.f_256780_.m_6612_(transformId).orElse(null);
        }
        armedAbilityIndex = tag.m_128451_("armedAbilityIndex");
        transformationAbilityCooldowns.clear();
        // 9 = list tag, 10 = compound tag
        if (tag.m_128425_("transformationAbilityCooldowns", 9)) {
            net.minecraft.nbt.ListTag cooldownList = tag.m_128437_("transformationAbilityCooldowns", 10);
            for (int i = 0; i < cooldownList.size(); i++) {
                net.minecraft.nbt.CompoundTag cooldownTag = cooldownList.m_128728_(i);
                transformationAbilityCooldowns.put(cooldownTag.m_128451_("index"), cooldownTag.m_128451_("ticks"));
            }
        }
        wasFlyingBeforeTransformation = tag.m_128471_("wasFlyingBeforeTransformation");
    }
}

/*
 * Defines a hostile human mob whose skin, name, gear, aspect and memory abilities are rolled once
 * when it spawns. These are kept in its save data through its capability components and then run
 * on every server tick. The spawn setup picks a skin index that is synced to clients, an element
 * that drives both the name and the granted aspect, and a weapon plus an optional chestplate. Each
 * server tick reapplies the attribute traits, ticks loadout cooldowns and passive skills, and
 * refills soul essence. Combat comes from melee plus the separate ability cast goal, aimed at
 * whoever hurt it or at the nearest player.
 */
package net.melverio.shadow_slave.entities;

import java.util.List;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.capabilities.components.LoadoutComponent;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.handlers.AspectNameHandler;
import net.melverio.shadow_slave.helpers.AwakenedHumanHelper;
import net.melverio.shadow_slave.helpers.MiscHelper;
import net.melverio.shadow_slave.helpers.PassiveSkillHelper;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

public class AwakenedHumanEntity extends Monster {

    // Aspect rank level granted to a spawned awakened human.
    private static final int AWAKENED_ASPECT_RANK_LEVEL = 1;

    /**
     * This is synced entity data, so the skin index chosen on the server reaches clients for
     * rendering.
     */
    private static final EntityDataAccessor<Integer> DATA_SKIN_ID =
            SynchedEntityData.m_135353_(AwakenedHumanEntity.class, EntityDataSerializers.f_135028_);

    // Names of the saved components in the entity's save data, the same as in saved player data.
    private static final String ASPECT_KEY = "aspect_data";
    private static final String ATTRIBUTE_KEY = "attribute_data";
    private static final String SOUL_CORE_KEY = "soul_essence_data";

    // Skins the entity can be rendered with; DATA_SKIN_ID indexes this list.
    public static final List<String> SKIN_IDS = List.of(
            "gunlaug",
            "asterion",
            "cassie",
            "sunless",
            "saint"
    );

    /**
     * The rolled first name is joined with an element-based surname to form the custom name.
     */
    private static final List<String> FIRST_NAMES = List.of(
            "Kael", "Mira", "Soren", "Isolde", "Dorian",
            "Wren", "Talia", "Ash", "Rowan", "Senna"
    );

    /**
     * These shared stacks are only templates. Equipping copies one, so the pool entries are never
     * changed.
     */
    private static final List<ItemStack> WEAPON_POOL = List.of(
            new ItemStack(Items.f_42383_),
            new ItemStack(Items.f_42425_),
            new ItemStack(Items.f_42386_)
    );

    public AwakenedHumanEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /**
     * Sets health 32, attack 6 and armour 4, which are sturdier than the base values used for
     * nightmare creatures.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_,        32.0)
                .m_22268_(Attributes.f_22281_,         6.0)
                .m_22268_(Attributes.f_22283_,          1.0)
                .m_22268_(Attributes.f_22279_,          0.25)
                .m_22268_(Attributes.f_22277_,         32.0)
                .m_22268_(Attributes.f_22284_,          4.0);
    }

    // ── Entity data ──────────────────────────────────────────────────────────

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults to 0, the first SKIN_IDS entry. Only the spawn roll and a load change it, so an
        // entity that never passes through m_6518_ keeps skin 0.
        f_19804_.m_135372_(DATA_SKIN_ID, 0);
    }

    public int getSkinId() {
        return f_19804_.m_135370_(DATA_SKIN_ID);
    }

    // ── Spawning ─────────────────────────────────────────────────────────────

    @Nullable
    @Override
    public SpawnGroupData m_6518_(
            ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType spawnType, @Nullable SpawnGroupData groupData, @Nullable CompoundTag nbt) {

        // The superclass spawn setup runs first, and its result is returned unchanged after this
        // mob's own rolls.
        SpawnGroupData result = super.m_6518_(level, difficulty, spawnType, groupData, nbt);
        setupAppearanceAndAspect();
        return result;
    }

    /**
     * Rolls skin, element, name and gear, then grants the aspect and memory abilities.
     * Aspect rank is set to {@link #AWAKENED_ASPECT_RANK_LEVEL} — not derived from entity rank.
     * Memory abilities are granted via {@link AwakenedHumanHelper#grantMemories} when a soul core is present.
     */
    private void setupAppearanceAndAspect() {
        RandomSource rng = m_217043_();

        // The roll gives 0 to 4, one index for each SKIN_IDS entry.
        f_19804_.m_135381_(DATA_SKIN_ID, rng.m_188503_(SKIN_IDS.size()));

        // Each element is equally likely. The same element feeds both the surname and the granted
        // aspect.
        Element element = Element.values()[rng.m_188503_(Element.values().length)];
        m_6593_(Component.m_237113_(rollName(element, rng)));
        // Keeps the rolled name always visible above the mob.
        m_20340_(true);

        equipRandomGear(rng);

        // This may be null. It is passed on to grantAspect as is, and memories are skipped when it
        // is missing.
        SoulCoreComponent soul = getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);

        // The aspect is granted only when both the aspect and attribute components are present.
        getCapability(AspectComponentProvider.ASPECT).ifPresent(aspect ->
                getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(attr ->
                        AwakenedHumanHelper.grantAspect(this, aspect, attr, soul,
                                element, AWAKENED_ASPECT_RANK_LEVEL)));

        if (soul != null)
            AwakenedHumanHelper.grantMemories(this, soul,
                    MiscHelper.getEntityRank(this), MiscHelper.getEntityClass(this));
    }

    // ── Save data ────────────────────────────────────────────────────────────

    /**
     * The capability providers are not serialisable, so the rolled skin, aspect (with its
     * abilities), attribute traits and soul core (with its memories) are kept here, as
     * PlayerDataHandler keeps them for players.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The skin index is saved next to the components, so it is restored on load without
        // re-rolling.
        tag.m_128405_("Skin", getSkinId());
        getCapability(AspectComponentProvider.ASPECT).ifPresent(aspect ->
                tag.m_128365_(ASPECT_KEY, aspect.writeToNBT()));
        getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(attr ->
                tag.m_128365_(ATTRIBUTE_KEY, attr.writeToNBT()));
        getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soul ->
                tag.m_128365_(SOUL_CORE_KEY, soul.writeToNBT(new CompoundTag())));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // If "Skin" is missing, the read returns 0, so the first skin is used.
        f_19804_.m_135381_(DATA_SKIN_ID, tag.m_128451_("Skin"));
        // A key that is absent leaves that component as it is, as for players.
        getCapability(AspectComponentProvider.ASPECT).ifPresent(aspect -> {
            if (tag.m_128441_(ASPECT_KEY)) aspect.readFromNBT(tag.m_128469_(ASPECT_KEY));
        });
        getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(attr -> {
            if (tag.m_128441_(ATTRIBUTE_KEY)) attr.readFromNBT(tag.m_128469_(ATTRIBUTE_KEY));
        });
        getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soul -> {
            if (tag.m_128441_(SOUL_CORE_KEY)) soul.readFromNBT(tag.m_128469_(SOUL_CORE_KEY));
        });
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static String rollName(Element element, RandomSource rng) {
        // The name has the form "first surname", for example "Kael " followed by whatever
        // AspectNameHandler rolls for the element.
        String first = FIRST_NAMES.get(rng.m_188503_(FIRST_NAMES.size()));
        return first + " " + AspectNameHandler.roll(element, rng);
    }

    private void equipRandomGear(RandomSource rng) {
        // The chosen template is copied before equipping, so the mob never holds a shared pool
        // stack.
        m_8061_(EquipmentSlot.MAINHAND, WEAPON_POOL.get(rng.m_188503_(WEAPON_POOL.size())).m_41777_());
        // The weapon drops on death 15% of the time.
        m_21409_(EquipmentSlot.MAINHAND, 0.15f);

        // Half of spawns also get a chestplate, which drops 10% of the time.
        if (rng.m_188501_() < 0.5f) {
            m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
            m_21409_(EquipmentSlot.CHEST, 0.10f);
        }
    }

    // ── Tick ─────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Attributes and ability systems run only on the server. The client side just renders.
        if (!m_9236_().f_46443_) {
            applyAttributes();
            tickAbilitySystems();
        }
    }

    /**
     * Runs on each server tick after the attributes are applied, in this order: loadout cooldowns,
     * passive skills, then essence regen.
     */
    private void tickAbilitySystems() {
        getCapability(LoadoutComponentProvider.LOADOUT)
                .ifPresent(LoadoutComponent::tickCooldowns);
        PassiveSkillHelper.tick(this);
        getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soul ->
                soul.replenishSoulEssence(soul.getSoulEssenceRegen() / 20.0));
    }

    /**
     * Reapplies every attribute on every server tick, so each apply is called repeatedly. Ids the
     * registry cannot resolve are skipped.
     */
    private void applyAttributes() {
        getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(c -> {
            for (ResourceLocation id : c.getAttributes()) {
                var attr = AttributeRegistry.get(id);
                if (attr != null) attr.apply(this);
            }
        });
    }

    // ── Goals ────────────────────────────────────────────────────────────────

    @Override
    protected void m_8099_() {
        super.m_8099_();
        f_21345_.m_25352_(0, new FloatGoal(this));
        // Melee and the ability cast goal share priority 1.
        f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0, true));
        f_21345_.m_25352_(1, new AwakenedAbilityCastGoal(this));
        f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 0.8));
        f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0f));
        f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        // Retaliation against whoever hurt the mob is tried before picking the nearest player as a
        // target.
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }
}

// Stand-in of the host's API for this mod.
package net.minecraft.world.entity;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * A living entity with goals, a target and its own equipment. Goals are kept but never run:
 * this host has no mob AI.
 */
public abstract class Mob extends LivingEntity {
    private static final float DEFAULT_DROP_CHANCE = 0.085F;

    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected LookControl f_21342_;
    protected PathNavigation f_21344_;
    private final NonNullList<ItemStack> handItems = NonNullList.m_122780_(2, ItemStack.f_41583_);
    private final NonNullList<ItemStack> armorItems = NonNullList.m_122780_(4, ItemStack.f_41583_);
    protected final float[] f_21347_ = new float[2];
    protected final float[] f_21348_ = new float[4];
    @Nullable
    private LivingEntity target;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        Arrays.fill(f_21347_, DEFAULT_DROP_CHANCE);
        Arrays.fill(f_21348_, DEFAULT_DROP_CHANCE);
        this.f_21342_ = new LookControl(this);
        this.f_21344_ = m_6037_(level);
        if (level != null && !level.f_46443_) {
            m_8099_();
        }
    }

    // A mob saves nothing more than a living entity, but the mod's mixin hooks a mob's own save.
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // The game's mob also writes equipment, drop chances and the persistence flag here; this
        // stub does not.
        super.addAdditionalSaveData(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    protected void m_8099_() {
    }

    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level);
    }

    public PathNavigation m_21573_() {
        return f_21344_;
    }

    public LookControl m_21563_() {
        return f_21342_;
    }

    public int m_8132_() {
        return 40;
    }

    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
            @Nullable SpawnGroupData groupData, @Nullable CompoundTag tag) {
        // Returned as is, unlike the game, which also randomizes follow range and may make the mob
        // left-handed.
        return groupData;
    }

    // --- target ---

    @Nullable
    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(@Nullable LivingEntity newTarget) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget,
                LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            this.target = event.getNewTarget();
        }
    }

    public void m_21530_() {
        // Nothing here reads this flag; the game uses it to keep the mob from despawning.
        this.persistenceRequired = true;
    }

    /** No sun burns anything in this host. */
    protected boolean m_21527_() {
        return false;
    }

    // --- equipment ---

    @Override
    public Iterable<ItemStack> m_6168_() {
        return armorItems;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.HAND
                ? handItems.get(slot.m_20749_())
                : armorItems.get(slot.m_20749_());
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) {
            handItems.set(slot.m_20749_(), stack);
        } else {
            armorItems.set(slot.m_20749_(), stack);
        }
    }

    public void m_21409_(EquipmentSlot slot, float chance) {
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) {
            f_21347_[slot.m_20749_()] = chance;
        } else {
            f_21348_[slot.m_20749_()] = chance;
        }
    }

    /** Equipment drops by its slot's chance; a chance above 1 always drops, even unprovoked. */
    @Override
    protected void m_7472_(DamageSource source, int lootingLevel, boolean recentlyHit) {
        super.m_7472_(source, lootingLevel, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = slot.m_20743_() == EquipmentSlot.Type.HAND
                    ? f_21347_[slot.m_20749_()]
                    : f_21348_[slot.m_20749_()];
            boolean always = chance > 1.0F;
            // Unlike the game, vanishing-curse items are not skipped and dropped gear gets no
            // random wear.
            if (!stack.m_41619_() && (recentlyHit || always)
                    && Math.max(f_19796_.m_188501_() - lootingLevel * 0.01F, 0.0F) < chance) {
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }
}

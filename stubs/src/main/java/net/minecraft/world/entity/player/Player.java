// Stand-in of the host's API for this mod.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Optional;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;

/** A player: profile, inventory, abilities and food. The server and client players extend it. */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    public final InventoryMenu f_36096_;
    public AbstractContainerMenu f_36095_;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = gameProfile;
        m_20084_(gameProfile.getId());
        this.f_36096_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36095_ = f_36096_;
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22281_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.1)
                .m_22266_(Attributes.f_22283_)
                .m_22266_(Attributes.f_22286_);
    }

    public abstract boolean m_5833_();

    public abstract boolean m_7500_();

    public GameProfile m_36316_() {
        return gameProfile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    @Override
    public String m_6302_() {
        return gameProfile.getName();
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        inventory.tick();
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    /** The server player sends the abilities to its client; here there is nothing to send. */
    public void m_6885_() {
    }

    public FoodData m_36324_() {
        return foodData;
    }

    /** A sound only this player hears; the server player would send it, and there is no sound here. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public boolean m_36356_(ItemStack stack) {
        return inventory.m_36054_(stack);
    }

    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    /** The action bar or chat line; the server and client players show it. */
    public void m_5661_(Component message, boolean actionBar) {
    }

    // Eye height, size and display name are asked for by their SRG names and hooked by the mod's
    // mixins under the mapped ones, which the SRG ones hand on to; the size and the name are the
    // entity's, declared here for the hooks.
    @Override
    protected float m_6380_(Pose pose, EntityDimensions dimensions) {
        return getStandingEyeHeight(pose, dimensions);
    }

    public float getStandingEyeHeight(Pose pose, EntityDimensions dimensions) {
        return switch (pose) {
            case SWIMMING, FALL_FLYING -> 0.4F;
            case CROUCHING -> 1.27F;
            case SLEEPING, DYING -> 0.2F;
            default -> 1.62F;
        };
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return super.getDimensions(pose);
    }

    @Override
    public Component getDisplayName() {
        return super.getDisplayName();
    }

    // --- equipment ---

    @Override
    public Iterable<ItemStack> m_6168_() {
        return inventory.f_35975_;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    // --- dropping ---

    /**
     * Forge's toss: the item is thrown, then ItemTossEvent decides whether it lands in the world.
     */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        captureDrops = new ArrayList<>();
        ItemEntity thrown = m_7197_(stack, false, includeThrowerName);
        captureDrops = null;
        if (thrown == null) {
            return null;
        }
        ItemTossEvent event = new ItemTossEvent(thrown, this);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return null;
        }
        if (!m_9236_().f_46443_) {
            m_9236_().m_7967_(event.getEntity());
        }
        return event.getEntity();
    }

    @Nullable
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        if (captureDrops != null) {
            captureDrops.add(item);
        } else {
            m_9236_().m_7967_(item);
        }
        return item;
    }

    @Override
    protected void m_5907_() {
        if (!m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            inventory.m_36071_();
        }
    }

    // --- flying ---

    /** No elytra items exist in this host, so gliding starts whenever the player is airborne. */
    public boolean m_36319_() {
        if (!m_20096_() && !m_21255_() && !m_20069_()) {
            setFallFlying(true);
            return true;
        }
        return false;
    }

    public void m_36321_() {
        setFallFlying(false);
    }

    // --- attacking ---

    /** A plain melee hit with the player's attack damage, after Forge's AttackEntityEvent. */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) {
            return;
        }
        float damage = (float) m_21133_(Attributes.f_22281_);
        if (damage > 0.0F && target.m_6469_(m_269291_().m_269075_(this), damage)) {
            m_21335_(target);
        }
    }

    // --- sleeping ---

    /**
     * A bed's use: Forge's PlayerSleepInBedEvent first, and the player lies down only when no
     * subscriber set a problem; the problem, if any, is answered.
     */
    @Nullable
    public BedSleepingProblem m_7720_(BlockPos bed) {
        PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(this, Optional.of(bed));
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResultStatus() == null) {
            m_5802_(bed);
        }
        return event.getResultStatus();
    }

    public enum BedSleepingProblem {
        NOT_POSSIBLE_HERE,
        NOT_POSSIBLE_NOW,
        TOO_FAR_AWAY,
        OBSTRUCTED,
        OTHER_PROBLEM,
        NOT_SAFE
    }
}

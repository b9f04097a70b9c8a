// Stand-in of the host's API for this mod.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * An entity with health, attributes, effects and equipment. Damage runs the host's order:
 * hurt event, damage event, health; death posts the death event and then the drops event.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    protected boolean f_20890_;
    protected float f_20898_;

    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public boolean f_20911_;
    public InteractionHand f_20912_ = InteractionHand.MAIN_HAND;
    public int f_20913_;
    public int f_20916_;
    public int f_20917_;
    public int f_20919_;
    public float f_20920_;
    public float f_20921_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    protected int f_20889_;
    private boolean fallFlying;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // The host requires registered attributes; a type without them gets the living defaults.
        AttributeSupplier supplier = DefaultAttributes.m_22301_(type)
                ? DefaultAttributes.m_22297_(type)
                : m_21183_().m_22265_();
        this.attributes = new AttributeMap(supplier);
        this.health = m_21233_();
        this.f_20885_ = m_146908_();
        this.f_20883_ = m_146908_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_);
    }

    /**
     * Empty here, unlike the game, which registers synched data such as health; this stub keeps
     * health in a plain field.
     */
    @Override
    protected void m_8097_() {
    }

    // Entities override the SRG names and call up, the mod's mixin hooks the mapped ones: the SRG
    // names hand on to them, so a subclass's save passes through the hook too.
    @Override
    public void m_7380_(CompoundTag tag) {
        addAdditionalSaveData(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        readAdditionalSaveData(tag);
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        // Only health is written, unlike the game, which also saves effects, attributes,
        // absorption, hurt and death times.
        tag.m_128350_("Health", health);
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.m_128425_("Health", 99)) m_21153_(tag.m_128457_("Health"));
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    // --- health ---

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float value) {
        this.health = Math.max(0.0F, Math.min(value, m_21233_()));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        amount = event.getAmount();
        if (amount <= 0.0F) {
            return;
        }
        if (health > 0.0F) {
            m_21153_(health + amount);
        }
    }

    // --- attributes ---

    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return instance.m_22135_();
    }

    // --- effects ---

    public boolean m_7292_(MobEffectInstance instance) {
        return m_147207_(instance, null);
    }

    public boolean m_147207_(MobEffectInstance instance, @Nullable Entity source) {
        MobEffectInstance existing = activeEffects.get(instance.m_19544_());
        if (existing == null) {
            // A new effect is stored with no applicability event and no attribute modifiers, which
            // the game applies on adding.
            activeEffects.put(instance.m_19544_(), instance);
            return true;
        }
        return existing.m_19558_(instance);
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        // No removal event is posted, so no handler can cancel this as Forge allows.
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) {
            return false;
        }
        m_7285_(removed);
        return true;
    }

    protected void m_7285_(MobEffectInstance instance) {
        if (!m_9236_().f_46443_) {
            instance.m_19544_().m_6386_(this, attributes, instance.m_19564_());
        }
    }

    /** Counts every effect down once; an effect may add or remove effects while it runs. */
    protected void m_21217_() {
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) {
            MobEffectInstance instance = activeEffects.get(effect);
            if (instance == null) {
                continue;
            }
            // No expiry event is posted here, unlike Forge.
            if (!instance.m_19552_(this, () -> { }) && activeEffects.get(effect) == instance) {
                activeEffects.remove(effect);
                m_7285_(instance);
            }
        }
    }

    // --- equipment ---

    public abstract Iterable<ItemStack> m_6168_();

    public abstract ItemStack m_6844_(EquipmentSlot slot);

    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    // --- sleeping ---

    /** Lies down on the bed at that spot; the sleeping pose is what tells a sleeper. */
    public void m_5802_(BlockPos bed) {
        m_6034_(bed.m_123341_() + 0.5, bed.m_123342_() + 0.6875, bed.m_123343_() + 0.5);
        m_20124_(Pose.SLEEPING);
    }

    public boolean m_5803_() {
        // The game tests a stored sleeping position instead; this stub stores none.
        return m_20089_() == Pose.SLEEPING;
    }

    public static EquipmentSlot m_147233_(ItemStack stack) {
        // Only items that are themselves equipable count; the game also asks Forge's item hook and
        // equipable blocks.
        if (stack.m_41720_() instanceof Equipable equipable) {
            return equipable.m_40402_();
        }
        return EquipmentSlot.MAINHAND;
    }

    public void m_6674_(InteractionHand hand) {
        m_21011_(hand, false);
    }

    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        // The updateSelf flag is ignored and every call restarts the swing, unlike the game, which
        // restarts only a swing past half its length.
        f_20913_ = -1;
        f_20911_ = true;
        f_20912_ = hand;
    }

    public boolean m_21255_() {
        return fallFlying;
    }

    protected void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    public boolean m_6147_() {
        return onClimbable();
    }

    // No block here is a ladder or a vine.
    public boolean onClimbable() {
        return false;
    }

    @Override
    public float m_6080_() {
        return f_20885_;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    /** Whether this entity may fight the target: living, in play and not a creative player. */
    public boolean m_6779_(LivingEntity target) {
        return target.m_6084_() && !target.m_5833_() && !(target instanceof Player player && player.m_7500_());
    }

    // --- who hurt whom ---

    @Nullable
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    public void m_6703_(@Nullable LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    @Nullable
    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    public int m_21215_() {
        return lastHurtMobTimestamp;
    }

    public void m_21335_(Entity target) {
        if (target instanceof LivingEntity living) {
            this.lastHurtMob = living;
        } else {
            this.lastHurtMob = null;
        }
        this.lastHurtMobTimestamp = f_19797_;
    }

    // --- damage and death ---

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // No attack event is posted first, unlike Forge, and shields, armor wear and hurt sounds
        // are not handled.
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        // Within the invulnerability window only the part above the last hit gets through.
        boolean fresh = f_19802_ <= 10;
        if (!fresh) {
            if (amount <= f_20898_) {
                return false;
            }
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20917_ = 10;
            f_20916_ = f_20917_;
        }
        Entity attacker = source.m_7639_();
        // A fresh hit from an entity knocks the victim back from it, as the game does.
        if (attacker != null && fresh) {
            m_147240_(0.4F, attacker.m_20185_() - m_20185_(), attacker.m_20189_() - m_20189_());
        }
        if (attacker instanceof LivingEntity living) {
            m_6703_(living);
        }
        if (attacker instanceof Player) {
            f_20889_ = 100;
        }
        f_19864_ = true;
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /**
     * The game's knockback: the motion is halved and pushed away from the direction (x, z) by the
     * strength that knockback resistance leaves; lifted too when on the ground.
     */
    public void m_147240_(double strength, double x, double z) {
        // No knockback event is posted, so handlers cannot change the push as Forge allows.
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0.0 || x * x + z * z < 1.0E-4) {
            return;
        }
        Vec3 motion = m_20184_();
        Vec3 push = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
        m_20334_(motion.f_82479_ / 2.0 - push.f_82479_,
                m_20096_() ? Math.min(0.4, motion.f_82480_ / 2.0 + strength) : motion.f_82480_,
                motion.f_82481_ / 2.0 - push.f_82481_);
    }

    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) {
            return;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        amount = MinecraftForge.EVENT_BUS.post(hurt) ? 0.0F : hurt.getAmount();
        if (amount <= 0.0F) {
            return;
        }
        // Armor, resistance and absorption reduce nothing here; the game applies them between
        // these two events.
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        amount = MinecraftForge.EVENT_BUS.post(damage) ? 0.0F : damage.getAmount();
        if (amount != 0.0F) {
            m_21153_(m_21223_() - amount);
        }
    }

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        if (m_213877_() || f_20890_) {
            return;
        }
        f_20890_ = true;
        if (!m_9236_().f_46443_) {
            m_6668_(source);
        }
        m_20124_(Pose.DYING);
    }

    /** Collects every drop of this death so the drops event can change them before they land. */
    protected void m_6668_(DamageSource source) {
        captureDrops = new ArrayList<>();
        boolean recentlyHit = f_20889_ > 0;
        // Looting is always 0 and no loot table or experience drops, unlike the game.
        m_7472_(source, 0, recentlyHit);
        m_5907_();
        Collection<ItemEntity> drops = captureDrops;
        captureDrops = null;
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, recentlyHit))) {
            for (ItemEntity drop : drops) {
                m_9236_().m_7967_(drop);
            }
        }
    }

    protected void m_7472_(DamageSource source, int lootingLevel, boolean recentlyHit) {
    }

    protected void m_5907_() {
    }

    // --- ticking ---

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_8107_();
    }

    @Override
    public void m_6075_() {
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        f_20921_ = f_20920_;
        super.m_6075_();
        if (m_21224_()) {
            m_6153_();
        }
        if (f_20916_ > 0) {
            f_20916_--;
        }
        if (f_19802_ > 0) {
            f_19802_--;
        }
        if (f_20889_ > 0) {
            f_20889_--;
        }
        // The host forgets an attacker 100 ticks after its last hit.
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) {
            m_6703_(null);
        }
        m_21217_();
    }

    /**
     * Empty here, unlike the game, where this step runs movement and travel.
     */
    public void m_8107_() {
    }

    protected void m_6153_() {
        f_20919_++;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) {
            m_142687_(RemovalReason.KILLED);
        }
    }
}

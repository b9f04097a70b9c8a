/*
 * Defines a companion mob that floats beside the player whose UUID it stores, and discards itself
 * once that player is absent or carries no CURSED-enchanted item. On each server tick, the tick
 * override finds the player and eases the mob toward a point 3.5 blocks to one side of their gaze.
 * It then turns the mob toward them and advances handleWhispers, which at random intervals sends
 * that player a chat line spoken under the name of a cursed item and adds one madness to their
 * soul core. The UUID is kept in synched entity data and saved to NBT under SoSUUID, and the tick
 * does nothing while it is empty.
 */
package net.melverio.shadow_slave.entities;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public class CursedWraithEntity extends PathfinderMob {
    /**
     * The owner's UUID, registered as synched data for this class; it starts as Optional.empty()
     * in the data setup.
     */
    private static final EntityDataAccessor<Optional<UUID>> SIN_OF_SOLACE_UUID = SynchedEntityData.m_135353_(CursedWraithEntity.class, EntityDataSerializers.f_135041_);
    /**
     * Counts ticks since the last whisper and goes back to 0 after each one.
     */
    private int speechTimer = 0;
    /**
     * Starts at -1 so the first pick can never be treated as a repeat.
     */
    private int lastQuoteIndex = -1;

    /**
     * Each quote goes through String.format with the owner's name as the only argument; quotes
     * without %s simply ignore it.
     */
    private static final List<String> QUOTES = List.of(
            "Wow, is this all you can achieve, %s?",
            "I must say, this is a peculiar place to live. Harvesting meat from the living so mercilessly...",
            "Gods. You are so odious. So loathsome. So pathetic... tell me, is there a more pathetic being than you?",
            "I am sick of watching you fail, lose, and get people killed all the time. Even imaginary creatures like me have a limit, you know? Ah, of course you don't. You don't know anything, the fool that you are.",
            "Do you hear the silence, %s? That is the sound of your fate approaching.",
            "Conviction... what a funny word. You use it to dress up your desperation, don't you?",
            "I am the only truth you have left, %s. Everything else is just a pretty lie you tell yourself.",
            "How does it feel to be a slave to a destiny you don't even understand?",
            "Wow, %s. You really have a way with words, huh? A real charmer..."
    );

    /**
     * Sets the wraith free of gravity and invulnerable, so its position comes from the per-tick
     * lerp toward the owner rather than from falling.
     */
    public CursedWraithEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_20331_(true);
        this.f_19811_ = true;
    }

    /**
     * Movement speed is 0 because the mob never paths anywhere; the tick sets its position
     * directly.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20000.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22280_, 0.0);
    }

    /**
     * Reports immunity to every damage source, on top of the invulnerable flag set in the
     * constructor.
     */
    @Override
    public boolean m_6673_(DamageSource source) {
        return true;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SIN_OF_SOLACE_UUID, Optional.empty());
    }

    /**
     * Called once per server tick from the tick override. The threshold is re-rolled every tick as
     * 600 plus a random 0–599, so a whisper fires somewhere after 600 to 1199 ticks; at a timer of
     * 700, a roll of 50 gives 650 and fires, while a roll of 300 gives 900 and waits.
     */
    private void handleWhispers(Player owner) {
        this.speechTimer++;
        if (this.speechTimer > 600 + owner.m_217043_().m_188503_(600)) {
            int nextQuoteIndex = owner.m_217043_().m_188503_(QUOTES.size());
            // On a repeat, step to the next index, wrapping around: with 9 quotes, a repeat of 8
            // becomes 0, so the same quote never plays twice in a row.
            if (nextQuoteIndex == this.lastQuoteIndex) {
                nextQuoteIndex = (nextQuoteIndex + 1) % QUOTES.size();
            }
            this.lastQuoteIndex = nextQuoteIndex;
            String quote = String.format(QUOTES.get(nextQuoteIndex), owner.m_7755_().getString());
            // Reads slot 0 of the garment and head Curios slot types so they can name the speaker
            // below.
            ICuriosItemHandler curiosInventory = CuriosApi.getCuriosInventory(owner).resolve().get();

            Map<String, ICurioStacksHandler> curios = curiosInventory.getCurios();

            ICurioStacksHandler garmentHandler = curios.get("garment");
            ItemStack garmentItem = garmentHandler.getStacks().getStackInSlot(0);
            ICurioStacksHandler headHandler = curios.get("head");
            ItemStack headItem = headHandler.getStacks().getStackInSlot(0);

            // The speaker name comes from the first CURSED item in this order: main hand, off
            // hand, head curio, garment curio, then armor. Inside the armor loop a later match
            // overwrites an earlier one, so the last cursed piece wins. If nothing matches, the
            // owner's own display name is used.
            String wraithName = "";
            if (EnchantmentHelper.hasEnchantment(owner.m_21205_(), EnchantmentRegistry.CURSED)) {
                wraithName = owner.m_21205_().m_41611_().getString();
            } else if (EnchantmentHelper.hasEnchantment(owner.m_21206_(), EnchantmentRegistry.CURSED)) {
                wraithName = owner.m_21206_().m_41611_().getString();
            } else if (EnchantmentHelper.hasEnchantment(headItem, EnchantmentRegistry.CURSED)) {
                wraithName = headItem.m_41611_().getString();
            } else if (EnchantmentHelper.hasEnchantment(garmentItem, EnchantmentRegistry.CURSED)) {
                wraithName = garmentItem.m_41611_().getString();
            } else {
                for (ItemStack armorStack : owner.m_6168_()) {
                    if (EnchantmentHelper.hasEnchantment(armorStack, EnchantmentRegistry.CURSED)) {
                        wraithName = armorStack.m_41611_().getString();
                    }
                }
            }

            if (wraithName.isEmpty()) {
                wraithName = owner.m_5446_().getString();
            }

            // §b colours the speaker aqua and §f§o makes the quote white italic; false sends it to
            // chat rather than the action bar.
            owner.m_5661_(Component.m_237113_("§b" + wraithName + ": §f§o" + quote), false);
            owner.m_5496_(SoundEvents.f_11899_, 1.0F, 0.5F);
            owner.m_5496_(SoundEvents.f_215762_, 1.0F, 0.5F);
            owner.m_5496_(SoundEvents.f_144243_, 1.0F, 0.2F);

            int damageID = owner.m_217043_().m_188503_(3);
            {
                float damage = owner.m_21233_() / 20.0f;
                // Adds one madness per whisper only when the owner has the soul core capability;
                // otherwise that step is skipped.
                SoulCoreComponent soul = owner.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
                if (soul != null) {
                    soul.addMadness(1);
                }
            }



            // The reset happens only after a whisper, so the growing timer keeps rolling against a
            // fresh threshold each tick until one fires.
            this.speechTimer = 0;
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Returns early on the client, so movement, owner checks and whispers are computed only on
        // the server.
        if (m_9236_().f_46443_) {
            return;
        }

        if (this.getSoSUUID().isEmpty()) {
            return;
        }
        this.getSoSUUID().ifPresent(uuid -> {
            // Looks up the owner only in this level; if they are not here, or carry no cursed
            // item, the wraith is removed.
            Player owner = ((ServerLevel) this.m_9236_()).m_46003_(uuid);
            if (owner == null || !hasCursedEquipment((ServerPlayer) owner)) {
                this.m_146870_();
                return;
            }

            // Rotate the owner's look vector by +/-70 degrees to hover beside them, switching sides periodically
            Vec3 lookAngle = owner.m_20154_();
            // Ticks 101–199 of each 200-tick cycle give +70°, and ticks 0–100 give -70°, so the
            // wraith swaps sides about every 100 ticks.
            double angleDeg = (this.f_19797_ % 200 > 100) ? 70.0 : -70.0;
            double angleRad = Math.toRadians(angleDeg);
            double cos = Math.cos(angleRad);
            double sin = Math.sin(angleRad);
            // A 2D rotation of the look vector's x/z; y is dropped to keep the offset horizontal,
            // then it is normalised and scaled to 3.5. Looking along +x at -70° gives (0.34,
            // -0.94), which becomes about (1.20, -3.29).
            double newX = lookAngle.f_82479_ * cos - lookAngle.f_82481_ * sin;
            double newZ = lookAngle.f_82479_ * sin + lookAngle.f_82481_ * cos;
            Vec3 positionVector = new Vec3(newX, 0, newZ).m_82541_().m_82490_(3.5);
            double targetX = owner.m_20185_() + positionVector.f_82479_;
            double targetZ = owner.m_20189_() + positionVector.f_82481_;
            // Hovers half a block below the owner's eye height.
            double targetY = owner.m_20186_() + owner.m_20192_() - 0.5D;

            // Each tick covers 5% of the remaining distance, so the wraith trails smoothly instead
            // of snapping into place.
            this.m_6034_(
                    Mth.m_14139_(0.05, this.m_20185_(), targetX),
                    Mth.m_14139_(0.05, this.m_20186_(), targetY),
                    Mth.m_14139_(0.05, this.m_20189_(), targetZ)
            );

            this.m_146926_(65f);
            // The owner's yaw plus the side angle plus 180 turns the wraith back toward the owner;
            // the head yaw is then copied from it.
            this.m_146922_(owner.m_146908_() + (float) angleDeg + 180f);
            this.m_5616_(this.m_146908_());
            handleWhispers(owner);

        });
    }

    /**
     * Null is ignored, so this method can set the UUID but never clear it.
     */
    public void setSoSUUID(UUID uuid) {
        if (uuid == null) {
            return;
        }
        this.f_19804_.m_135381_(SIN_OF_SOLACE_UUID, Optional.of(uuid));
    }

    public Optional<UUID> getSoSUUID() {
        return this.f_19804_.m_135370_(SIN_OF_SOLACE_UUID);
    }

    @Override public void m_7380_(CompoundTag compound) { super.m_7380_(compound); this.getSoSUUID().ifPresent(uuid -> compound.m_128362_("SoSUUID", uuid)); }
    /**
     * Loading goes through setSoSUUID, so the synched value is restored along with the saved one.
     */
    @Override public void m_7378_(CompoundTag compound) { super.m_7378_(compound); if (compound.m_128403_("SoSUUID")) { this.setSoSUUID(compound.m_128342_("SoSUUID")); } }
    /**
     * The wraith reports no gravity, can't be pushed, takes no fall damage and can't be collided
     * with.
     */
    @Override public boolean m_20068_() { return true; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) { return false; }
    @Override protected boolean m_21527_() { return false; }
    @Override public boolean m_5829_() { return false; }

    /**
     * Checks the same slots as handleWhispers, in a different order, and stops at the first CURSED
     * match. A missing Curios inventory or slot type counts as not cursed.
     */
    private static boolean hasCursedEquipment(ServerPlayer player) {
        if (EnchantmentHelper.hasEnchantment(player.m_21205_(), EnchantmentRegistry.CURSED)) return true;

        if (EnchantmentHelper.hasEnchantment(player.m_21206_(), EnchantmentRegistry.CURSED)) return true;

        for (ItemStack armor : player.m_6168_()) {
            if (EnchantmentHelper.hasEnchantment(armor, EnchantmentRegistry.CURSED)) {
                return true;
            }
        }

        ICuriosItemHandler curiosInventory = CuriosApi.getCuriosInventory(player).resolve().orElse(null);
        if (curiosInventory != null) {
            Map<String, ICurioStacksHandler> curios = curiosInventory.getCurios();

            ICurioStacksHandler garmentHandler = curios.get("garment");
            if (garmentHandler != null) {
                ItemStack garment = garmentHandler.getStacks().getStackInSlot(0);
                if (EnchantmentHelper.hasEnchantment(garment, EnchantmentRegistry.CURSED)) {
                    return true;
                }
            }

            ICurioStacksHandler headHandler = curios.get("head");
            if (headHandler != null) {
                ItemStack head = headHandler.getStacks().getStackInSlot(0);
                if (EnchantmentHelper.hasEnchantment(head, EnchantmentRegistry.CURSED)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected void m_8099_() {
        // FloatGoal at priority 1 is the only goal registered.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
    }
}

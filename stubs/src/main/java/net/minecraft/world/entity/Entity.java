// Stand-in of the host's API for this mod.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;

/**
 * An object in a level: position, rotation, motion, box, flags and Forge's persistent data.
 * Nothing moves by itself here: there is no physics, only what callers set.
 */
public abstract class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private Level level;
    private UUID uuid;
    protected final RandomSource f_19796_ = RandomSource.create();
    protected final SynchedEntityData f_19804_;

    private double x;
    private double y;
    private double z;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    private float yRot;
    private float xRot;
    public float f_19859_;
    public float f_19860_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private EntityDimensions dimensions;
    private AABB bb;
    private float eyeHeight;

    public int f_19797_;
    public int f_19802_;
    public float f_19789_;
    public boolean f_19862_;
    public boolean f_19864_;
    public boolean f_19794_;
    public boolean f_19811_;
    protected boolean f_19798_;

    private boolean onGround;
    /**
     * Sprinting, sneaking, swimming, invisibility, glowing, no-gravity, the pose, the custom name
     * and the air supply are plain fields here, whereas Minecraft keeps them in the synched entity
     * data sent to clients.
     */
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean swimming;
    private boolean invisible;
    private boolean glowing;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean customNameVisible;
    @Nullable
    private Component customName;
    private Pose pose = Pose.STANDING;
    private int remainingFireTicks;
    private int airSupply;
    @Nullable
    private Entity vehicle;
    @Nullable
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    /** While not null, spawnAtLocation collects drops here instead of adding them (Forge's death drops). */
    @Nullable
    protected Collection<ItemEntity> captureDrops;

    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        this.dimensions = type.m_20680_();
        this.airSupply = m_6062_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0, 0.0, 0.0);
        this.eyeHeight = m_6380_(pose, dimensions);
        this.gatherCapabilities();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    // --- identity ---

    public EntityType<?> m_6095_() {
        return type;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public String m_20149_() {
        return uuid.toString();
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public Level m_9236_() {
        return level;
    }

    protected void m_284535_(Level level) {
        this.level = level;
    }

    @Nullable
    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    /** Forge's per-entity tag that mods write their own data into. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    // --- names ---

    public Component m_7755_() {
        return customName != null ? customName : type.m_20676_();
    }

    public Component m_5446_() {
        return getDisplayName();
    }

    public Component getDisplayName() {
        return m_7755_().m_6881_();
    }

    public void m_6593_(@Nullable Component name) {
        this.customName = name;
    }

    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    public String m_6302_() {
        return m_20149_();
    }

    @Nullable
    public PlayerTeam m_5647_() {
        return level.m_6188_().m_83500_(m_6302_());
    }

    public boolean m_7307_(Entity other) {
        PlayerTeam team = m_5647_();
        return team != null && team == other.m_5647_();
    }

    // --- position and rotation ---

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    /** A height inside the box: 0 is the feet, 1 the top. */
    public double m_20227_(double scale) {
        return y + m_20206_() * scale;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public int m_146903_() {
        return m_20183_().m_123341_();
    }

    public int m_146907_() {
        return m_20183_().m_123343_();
    }

    public void m_20343_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6034_(double x, double y, double z) {
        m_20343_(x, y, z);
        this.bb = dimensions.m_20384_(x, y, z);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public float m_6080_() {
        return 0.0F;
    }

    public void m_5616_(float yHeadRot) {
    }

    public Direction m_6350_() {
        return switch (Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4)) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    /** The unit vector the entity looks along, from its pitch and yaw in degrees. */
    public Vec3 m_20154_() {
        float pitch = xRot * ((float) Math.PI / 180.0F);
        float yaw = -yRot * ((float) Math.PI / 180.0F);
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);
        double cosPitch = Math.cos(pitch);
        double sinPitch = Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public double m_20188_() {
        return y + eyeHeight;
    }

    /** Turns to face the point, looking from the eyes or the feet. */
    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? m_146892_() : m_20182_();
        double dx = target.f_82479_ - from.f_82479_;
        double dy = target.f_82480_ - from.f_82480_;
        double dz = target.f_82481_ - from.f_82481_;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        m_146926_(wrapDegrees((float) -(Math.atan2(dy, horizontal) * 180.0 / Math.PI)));
        m_146922_(wrapDegrees((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F));
        m_5616_(yRot);
        f_19860_ = xRot;
        f_19859_ = yRot;
    }

    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    public Vec3 m_146892_() {
        return new Vec3(x, y + eyeHeight, z);
    }

    public double m_20280_(Entity other) {
        return m_20182_().m_82557_(other.m_20182_());
    }

    public double m_20238_(Vec3 pos) {
        return m_20182_().m_82557_(pos);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    // --- size ---

    public AABB m_20191_() {
        return bb;
    }

    public float m_20205_() {
        return dimensions.f_20377_;
    }

    public float m_20206_() {
        return dimensions.f_20378_;
    }

    public float m_20192_() {
        return eyeHeight;
    }

    public EntityDimensions m_6972_(Pose pose) {
        return getDimensions(pose);
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.m_20680_();
    }

    protected float m_6380_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    /**
     * No Forge size event is posted here, so listeners cannot change the new size or eye height as
     * they can in Forge.
     */
    public void m_6210_() {
        this.dimensions = m_6972_(pose);
        this.eyeHeight = m_6380_(pose, dimensions);
        this.bb = dimensions.m_20384_(x, y, z);
    }

    // --- motion ---

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_5829_() {
        return false;
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    // --- state flags ---

    public Pose m_20089_() {
        return pose;
    }

    public void m_20124_(Pose pose) {
        this.pose = pose;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** The sneak key held or let go, as the client's input tells the server. */
    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_6047_() {
        return pose == Pose.CROUCHING;
    }

    public boolean m_6069_() {
        return swimming;
    }

    public void m_20282_(boolean swimming) {
        this.swimming = swimming;
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean m_142038_() {
        return glowing;
    }

    public void m_146915_(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean m_20147_() {
        return invulnerable;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean m_5833_() {
        return false;
    }

    // --- water, air and fire (no fluids are simulated, so only what callers set) ---

    public boolean m_20069_() {
        return f_19798_;
    }

    /**
     * Rain is tested only at the feet block here; Minecraft also tests the block at the top of the
     * box.
     */
    public boolean m_20070_() {
        return m_20069_() || level.m_46758_(m_20183_());
    }

    public boolean m_20071_() {
        return m_20070_();
    }

    public int m_6062_() {
        return 300;
    }

    public int m_20146_() {
        return airSupply;
    }

    public void m_20301_(int air) {
        this.airSupply = air;
    }

    public int m_20094_() {
        return remainingFireTicks;
    }

    public void m_7311_(int ticks) {
        this.remainingFireTicks = ticks;
    }

    /**
     * Fire protection does not shorten the time here, as it does for living entities in Minecraft;
     * the longer burn still wins, e.g. 3 seconds gives 60 ticks, which replaces 40 left but not
     * 100.
     */
    public void m_20254_(int seconds) {
        m_7311_(Math.max(remainingFireTicks, seconds * 20));
    }

    public void m_20095_() {
        m_7311_(0);
    }

    // --- damage ---

    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) {
            return false;
        }
        f_19864_ = true;
        return false;
    }

    // --- ticking ---

    public void m_8119_() {
        m_6075_();
    }

    /**
     * Burning only counts down here and does no harm; Minecraft's base tick also hurts a burning
     * entity that is not fire-immune and updates its water and lava contact.
     */
    public void m_6075_() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
        f_19797_++;
    }

    public void m_7822_(byte event) {
    }

    // --- sounds and messages (no sound engine; players override the message) ---

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    public void m_213846_(Component message) {
    }

    // --- drops ---

    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        if (captureDrops != null) {
            captureDrops.add(item);
        } else {
            level.m_7967_(item);
        }
        return item;
    }

    // --- save data (a chunk's entities, as the game keeps them) ---

    /** Entity.save: the type's id, what every entity keeps, then the entity's own save hook. */
    public boolean m_20223_(CompoundTag tag) {
        // A killed or discarded entity and a passenger are saved here too, whereas Minecraft's
        // save returns false for them.
        ResourceLocation id = EntityType.m_20613_(type);
        if (id == null) return false;
        tag.m_128359_("id", id.toString());
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(x));
        pos.add(DoubleTag.valueOf(y));
        pos.add(DoubleTag.valueOf(z));
        tag.m_128365_("Pos", pos);
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128362_("UUID", uuid);
        // Stored as plain text, not as the JSON text component Minecraft writes.
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        // Motion, fire, air, the flags and Forge's capability data are not written, so m_20258_
        // restores only position, rotation, UUID, name and ForgeData.
        m_7380_(tag);
        return true;
    }

    /** Entity.load: reads back what save wrote, the entity's own load hook last. */
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag rotation = tag.m_128437_("Rotation", 5);
        m_7678_(number(pos, 0), number(pos, 1), number(pos, 2), (float) number(rotation, 0), (float) number(rotation, 1));
        m_20084_(tag.m_128342_("UUID"));
        if (tag.m_128441_("CustomName")) customName = Component.m_237113_(tag.m_128461_("CustomName"));
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    private static double number(ListTag list, int index) {
        return ((NumericTag) list.get(index)).getAsNumber().doubleValue();
    }

    // --- removal ---

    public boolean m_213877_() {
        return removalReason != null;
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    /**
     * A later call replaces the first reason and the level is not told; Minecraft keeps the first
     * reason and removes the entity through the level's callback.
     */
    public void m_142687_(RemovalReason reason) {
        this.removalReason = reason;
        invalidateCaps();
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /**
     * Forge's dimension change: asks the teleporter where to land and moves this same entity into
     * the destination level.
     */
    @Nullable
    public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        if (level.f_46443_ || m_213877_()) {
            return null;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, destination.m_46472_()))) {
            return null;
        }
        // The fallback gives null, so a teleporter keeping ITeleporter's default getPortalInfo
        // cancels the trip; Forge passes the entity's own entry-point search, then makes a copy in
        // the destination and removes this one with CHANGED_DIMENSION.
        PortalInfo info = teleporter.getPortalInfo(this, destination, dest -> null);
        if (info == null) {
            return null;
        }
        level.removeEntityFromWorld(this);
        m_284535_(destination);
        m_7678_(info.f_77676_.f_82479_, info.f_77676_.f_82480_, info.f_77676_.f_82481_, info.f_77678_, info.f_77679_);
        m_20256_(info.f_77677_);
        destination.m_7967_(this);
        return this;
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }
}

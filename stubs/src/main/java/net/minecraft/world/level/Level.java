// Stand-in of the host's API for this mod.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

/**
 * A dimension's state: a sparse block map (absent = air), block entities, entities, time,
 * weather and per-position biome overrides. Nothing is generated.
 */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = dimensionKey("overworld");
    public static final ResourceKey<Level> NETHER = dimensionKey("the_nether");
    public static final ResourceKey<Level> END = dimensionKey("the_end");


    public final boolean f_46443_;
    public final RandomSource f_46441_;

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    // The build height comes from the dimension type: from minY up to, not including, maxY.
    private final int minY;
    private final int maxY;
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources;
    private final Scoreboard scoreboard = new Scoreboard();
    private final GameRules gameRules = new GameRules();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Long, ResourceKey<Biome>> biomeOverrides = new HashMap<>();
    private ResourceKey<Biome> defaultBiome;
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, RegistryAccess registryAccess,
            boolean isClientSide, long seed) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.minY = dimensionType.f_156647_();
        this.maxY = minY + dimensionType.f_156648_();
        this.registryAccess = registryAccess;
        this.damageSources = new DamageSources(registryAccess);
        this.f_46443_ = isClientSide;
        this.f_46441_ = RandomSource.m_216335_(seed);
    }

    private static ResourceKey<Level> dimensionKey(String name) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(name));
    }

    // --- identity ---

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public DimensionType m_6042_() {
        return dimensionType;
    }

    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public Scoreboard m_6188_() {
        return scoreboard;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    @Nullable
    public MinecraftServer m_7654_() {
        return null;
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    // --- blocks ---

    private static long key(BlockPos pos) {
        return key(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    private static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(key(pos));
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    /**
     * The flags are ignored. No neighbour updates, place or remove hooks or client sync happen,
     * and true is returned even when the state was already there, where the game answers false.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < minY || pos.m_123342_() >= maxY) return false;
        long k = key(pos);
        BlockState old = m_8055_(pos);
        if (state.m_60795_()) blocks.remove(k);
        else blocks.put(k, state);
        if (old.m_60734_() != state.m_60734_()) {
            BlockEntity oldEntity = blockEntities.remove(k);
            if (oldEntity != null) oldEntity.m_7651_();
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntity created = entityBlock.m_142194_(pos.m_7949_(), state);
                if (created != null) {
                    created.m_142339_(this);
                    blockEntities.put(k, created);
                }
            }
        } else {
            BlockEntity kept = blockEntities.get(k);
            if (kept != null) kept.m_155250_(state);
        }
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        // Always leaves air; the game puts the position's fluid back, so removing a water block
        // leaves water there.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public FluidState m_6425_(BlockPos pos) {
        // Any LiquidBlock, lava included, answers water, and no other state holds fluid; the game
        // reads the fluid from the block state itself.
        return m_8055_(pos).m_60734_() instanceof LiquidBlock ? FluidState.WATER : FluidState.EMPTY;
    }

    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(key(pos));
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Clients read the server's block entities directly in this host, so there is nothing to send.
    }

    public boolean m_46749_(BlockPos pos) {
        return pos.m_123342_() >= minY && pos.m_123342_() < maxY;
    }

    public boolean m_46805_(BlockPos pos) {
        return m_46749_(pos);
    }

    public int m_141937_() {
        return minY;
    }

    public int m_151558_() {
        return maxY;
    }

    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = maxY - 1; y >= minY; y--) {
            BlockState state = blocks.get(key(x, y, z));
            if (state != null && type.m_64299_().test(state)) return y + 1;
        }
        return minY;
    }

    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    /**
     * Sky visibility comes only from the WORLD_SURFACE height here; the game compares the sky
     * light level, which clear blocks such as glass let through.
     */
    public boolean m_45527_(BlockPos pos) {
        return pos.m_123342_() >= m_6924_(Heightmap.Types.WORLD_SURFACE, pos.m_123341_(), pos.m_123343_());
    }

    /**
     * Block light from torches or glowstone is never counted, and covered positions answer 0; the
     * game takes the larger of darkened sky light and block light. Open sky gives 15 at noon and
     * 15 - 11 = 4 at midnight.
     */
    public int m_46803_(BlockPos pos) {
        if (!m_45527_(pos)) return 0;
        return 15 - m_7445_();
    }

    /**
     * Walks the ray in short steps and stops at the first block that is not air, answering as the
     * game does the point where the ray enters that block and the face it enters by.
     */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        // Samples every 1/8 block, for example 41 points on a ray 5 blocks long, so a corner
        // crossed briefly can be missed, and each block is a full cube; the game visits every
        // block crossed and clips its real shape.
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) * 8.0));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 point = new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
            BlockPos pos = BlockPos.m_274561_(point.f_82479_, point.f_82480_, point.f_82481_);
            if (!m_8055_(pos).m_60795_()) {
                return enterBlock(from, dx, dy, dz, pos);
            }
        }
        return BlockHitResult.m_82426_(to, faceAgainst(dx, dy, dz),
                BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    /** Where the ray from start along (dx, dy, dz) enters the full cube at pos, and by which face. */
    private static BlockHitResult enterBlock(Vec3 start, double dx, double dy, double dz, BlockPos pos) {
        double[] s = {start.f_82479_, start.f_82480_, start.f_82481_};
        double[] d = {dx, dy, dz};
        double[] min = {pos.m_123341_(), pos.m_123342_(), pos.m_123343_()};
        double t = 0.0;
        int axis = -1;
        for (int i = 0; i < 3; i++) {
            if (d[i] == 0.0) continue;
            double enter = ((d[i] > 0 ? min[i] : min[i] + 1.0) - s[i]) / d[i];
            if (enter > t) {
                t = enter;
                axis = i;
            }
        }
        Direction face = axis == 0 ? (dx > 0 ? Direction.WEST : Direction.EAST)
                : axis == 1 ? (dy > 0 ? Direction.DOWN : Direction.UP)
                : axis == 2 ? (dz > 0 ? Direction.NORTH : Direction.SOUTH)
                : faceAgainst(dx, dy, dz);
        // The inside flag is always false; the game marks a hit whose ray starts inside the shape
        // as inside.
        return new BlockHitResult(new Vec3(s[0] + dx * t, s[1] + dy * t, s[2] + dz * t), face, pos, false);
    }

    /** The block face a ray along (dx, dy, dz) meets first: the one facing back along its main axis. */
    private static Direction faceAgainst(double dx, double dy, double dz) {
        double ax = Math.abs(dx);
        double ay = Math.abs(dy);
        double az = Math.abs(dz);
        if (ay >= ax && ay >= az) return dy > 0 ? Direction.DOWN : Direction.UP;
        if (ax >= az) return dx > 0 ? Direction.WEST : Direction.EAST;
        return dz > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    protected void tickBlockEntities() {
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            if (blockEntity.m_58901_()) continue;
            BlockState state = blockEntity.m_58900_();
            if (!(state.m_60734_() instanceof EntityBlock entityBlock)) continue;
            tickOne(entityBlock, blockEntity, state);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickOne(EntityBlock block, T blockEntity, BlockState state) {
        BlockEntityTicker<T> ticker = block.m_142354_(this, state,
                (net.minecraft.world.level.block.entity.BlockEntityType<T>) blockEntity.m_58903_());
        if (ticker != null) ticker.m_155252_(this, blockEntity.m_58899_(), state, blockEntity);
    }

    // --- biomes ---

    public void setDefaultBiome(ResourceKey<Biome> biome) {
        this.defaultBiome = biome;
    }

    /**
     * Sets the biome of the 4 x 4 block column that holds this position, at every height (the
     * host generates no biomes; the game's own biome cells are 4 blocks wide too).
     */
    public void setBiome(BlockPos pos, ResourceKey<Biome> biome) {
        biomeOverrides.put(biomeCell(pos), biome);
    }

    /** What the chunks the game sends tell a client's level: the biomes of the server's level. */
    public void takeBiomesOf(Level source) {
        defaultBiome = source.defaultBiome;
        biomeOverrides.clear();
        biomeOverrides.putAll(source.biomeOverrides);
    }

    private static long biomeCell(BlockPos pos) {
        return key(pos.m_123341_() >> 2, 0, pos.m_123343_() >> 2);
    }

    public Holder<Biome> m_204166_(BlockPos pos) {
        // The game's biome lookup jitters cell borders with a seeded zoom; here borders fall
        // exactly on multiples of 4.
        ResourceKey<Biome> biome = biomeOverrides.getOrDefault(biomeCell(pos), defaultBiome);
        return registryAccess.m_175515_(Registries.f_256952_).m_246971_(biome);
    }

    // --- entities ---

    public boolean m_7967_(Entity entity) {
        // Posts no join event and answers true even for an entity already listed; the game's
        // server level posts Forge's join event, which can cancel the add.
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    /** Takes an entity out of this level's list without marking it removed (dimension changes). */
    public void removeEntityFromWorld(Entity entity) {
        if (entities.remove(entity)) {
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    public List<Entity> allEntities() {
        return entities;
    }

    @Nullable
    public Entity m_6815_(int id) {
        for (Entity entity : entities) {
            if (entity.m_19879_() == id) return entity;
        }
        return null;
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player && !entity.m_213877_()) players.add(player);
        }
        return players;
    }

    @Nullable
    public Player m_46003_(java.util.UUID uuid) {
        for (Player player : m_6907_()) {
            if (player.m_20148_().equals(uuid)) return player;
        }
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity.m_213877_() || !type.isInstance(entity)) continue;
            T cast = type.cast(entity);
            if (box.m_82381_(entity.m_20191_()) && filter.test(cast)) found.add(cast);
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : m_6443_(Entity.class, box, filter)) {
            if (entity != except) found.add(entity);
        }
        return found;
    }

    protected void tickEntities() {
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.m_213877_() && !(entity instanceof Player)) entity.m_8119_();
        }
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.m_213877_()) removeEntityFromWorld(entity);
        }
    }

    // --- sounds (no sound engine) ---

    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
    }

    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound,
            SoundSource source, float volume, float pitch) {
    }

    // --- time and weather ---

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    /**
     * The game mixes the fraction d as (2d + 0.5 - cos(πd)/2) / 3 and honours a dimension's fixed
     * time; here it is the plain fraction, so dayTime 12000 gives 0.25 where the game gives about
     * 0.215.
     */
    public float m_46942_(float partialTick) {
        double d = (double) Math.floorMod(dayTime, 24000L) / 24000.0 - 0.25;
        return (float) (d - Math.floor(d));
    }

    public float m_46490_(float partialTick) {
        return m_46942_(partialTick) * (float) Math.PI * 2.0F;
    }

    public int m_46941_() {
        return (int) Math.floorMod(dayTime / 24000L, 8L);
    }

    /** 0 at full daylight up to 11 at night. */
    public int m_7445_() {
        double light = 0.5 + 2.0 * Math.max(-0.25, Math.min(0.25, Math.cos(m_46490_(1.0F))));
        return (int) ((1.0 - light) * 11.0);
    }

    public boolean m_46461_() {
        return m_7445_() < 4;
    }

    public boolean m_46462_() {
        return !m_46461_();
    }

    // The host runs no weather: the sky stays clear.
    public float m_46722_(float partialTick) {
        return 0.0F;
    }

    public float getRainLevel(float partialTick) {
        return m_46722_(partialTick);
    }

    public float m_46661_(float partialTick) {
        return 0.0F;
    }

    public boolean m_46471_() {
        return m_46722_(1.0F) > 0.2F;
    }

    public boolean m_46470_() {
        return m_46661_(1.0F) > 0.9F;
    }

    public boolean m_46758_(BlockPos pos) {
        return m_46471_() && m_45527_(pos);
    }
}

// Stand-in of the host's API for this mod.
package net.minecraft.world.entity;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    // The vanilla types the mod names (and the few the stand-in itself makes). Their ids are the
    // game's; their mobs are plain Monster / PathfinderMob / FlyingMob instances without AI.
    public static final EntityType<PathfinderMob> f_217014_ = register("allay", creature(MobCategory.CREATURE).m_20699_(0.35F, 0.6F));
    public static final EntityType<ArmorStand> f_20529_ = register("armor_stand", Builder.<ArmorStand>m_20704_(ArmorStand::new, MobCategory.MISC).m_20699_(0.5F, 1.975F));
    public static final EntityType<PathfinderMob> f_147039_ = register("axolotl", creature(MobCategory.AXOLOTLS).m_20699_(0.75F, 0.42F));
    public static final EntityType<PathfinderMob> f_20549_ = register("bat", creature(MobCategory.AMBIENT).m_20699_(0.5F, 0.9F));
    public static final EntityType<PathfinderMob> f_20550_ = register("bee", creature(MobCategory.CREATURE).m_20699_(0.7F, 0.6F));
    public static final EntityType<Monster> f_20551_ = register("blaze", monster().m_20699_(0.6F, 1.8F));
    public static final EntityType<Monster> f_20554_ = register("cave_spider", monster().m_20699_(0.7F, 0.5F));
    public static final EntityType<PathfinderMob> f_20556_ = register("cod", creature(MobCategory.WATER_AMBIENT).m_20699_(0.5F, 0.3F));
    public static final EntityType<Monster> f_20558_ = register("creeper", monster().m_20699_(0.6F, 1.7F));
    public static final EntityType<PathfinderMob> f_20559_ = register("dolphin", creature(MobCategory.WATER_CREATURE).m_20699_(0.9F, 0.6F));
    public static final EntityType<Monster> f_20562_ = register("drowned", monster().m_20699_(0.6F, 1.95F));
    public static final EntityType<Monster> f_20563_ = register("elder_guardian", monster().m_20699_(1.9975F, 1.9975F));
    public static final EntityType<Monster> f_20565_ = register("ender_dragon", monster().m_20699_(16.0F, 8.0F));
    public static final EntityType<Monster> f_20566_ = register("enderman", monster().m_20699_(0.6F, 2.9F));
    public static final EntityType<Monster> f_20568_ = register("evoker", monster().m_20699_(0.6F, 1.95F));
    public static final EntityType<FlyingMob> f_20453_ = register("ghast", flying().m_20699_(4.0F, 4.0F));
    public static final EntityType<PathfinderMob> f_147034_ = register("glow_squid", creature(MobCategory.UNDERGROUND_WATER_CREATURE).m_20699_(0.8F, 0.8F));
    public static final EntityType<Monster> f_20455_ = register("guardian", monster().m_20699_(0.85F, 0.85F));
    public static final EntityType<Monster> f_20459_ = register("illusioner", monster().m_20699_(0.6F, 1.95F));
    public static final EntityType<ItemEntity> f_20461_ = register("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<Monster> f_20468_ = register("magma_cube", monster().m_20699_(2.04F, 2.04F));
    public static final EntityType<PathfinderMob> f_20508_ = register("parrot", creature(MobCategory.CREATURE).m_20699_(0.5F, 0.9F));
    public static final EntityType<FlyingMob> f_20509_ = register("phantom", flying().m_20699_(0.9F, 0.5F));
    public static final EntityType<PathfinderMob> f_20510_ = register("pig", creature(MobCategory.CREATURE).m_20699_(0.9F, 0.9F));
    public static final EntityType<PathfinderMob> f_20516_ = register("pufferfish", creature(MobCategory.WATER_AMBIENT).m_20699_(0.7F, 0.7F));
    public static final EntityType<PathfinderMob> f_20519_ = register("salmon", creature(MobCategory.WATER_AMBIENT).m_20699_(0.7F, 0.4F));
    public static final EntityType<Monster> f_20521_ = register("shulker", monster().m_20699_(1.0F, 1.0F));
    public static final EntityType<Monster> f_20524_ = register("skeleton", monster().m_20699_(0.6F, 1.99F));
    public static final EntityType<SmallFireball> f_20527_ = register("small_fireball", Builder.<SmallFireball>m_20704_(SmallFireball::new, MobCategory.MISC).m_20699_(0.3125F, 0.3125F));
    public static final EntityType<Monster> f_20479_ = register("spider", monster().m_20699_(1.4F, 0.9F));
    public static final EntityType<PathfinderMob> f_20480_ = register("squid", creature(MobCategory.WATER_CREATURE).m_20699_(0.8F, 0.8F));
    public static final EntityType<PathfinderMob> f_20482_ = register("strider", creature(MobCategory.CREATURE).m_20699_(0.9F, 1.7F));
    public static final EntityType<PathfinderMob> f_217013_ = register("tadpole", creature(MobCategory.CREATURE).m_20699_(0.4F, 0.3F));
    public static final EntityType<PathfinderMob> f_20489_ = register("tropical_fish", creature(MobCategory.WATER_AMBIENT).m_20699_(0.5F, 0.4F));
    public static final EntityType<PathfinderMob> f_20490_ = register("turtle", creature(MobCategory.CREATURE).m_20699_(1.2F, 0.4F));
    public static final EntityType<Monster> f_20491_ = register("vex", monster().m_20699_(0.4F, 0.8F));
    public static final EntityType<Monster> f_20495_ = register("witch", monster().m_20699_(0.6F, 1.95F));
    public static final EntityType<Monster> f_20496_ = register("wither", monster().m_20699_(0.9F, 3.5F));
    public static final EntityType<Monster> f_20497_ = register("wither_skeleton", monster().m_20699_(0.7F, 2.4F));
    public static final EntityType<Monster> f_20501_ = register("zombie", monster().m_20699_(0.6F, 1.95F));
    public static final EntityType<Monster> f_20530_ = register("zombie_villager", monster().m_20699_(0.6F, 1.95F));
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ = register("player", Builder.<net.minecraft.world.entity.player.Player>m_20710_(MobCategory.MISC).m_20699_(0.6F, 1.8F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
    }

    private static Builder<Monster> monster() {
        return Builder.m_20704_((type, level) -> new Monster(type, level) {
        }, MobCategory.MONSTER);
    }

    private static Builder<PathfinderMob> creature(MobCategory category) {
        return Builder.m_20704_((type, level) -> new PathfinderMob(type, level) {
        }, category);
    }

    private static Builder<FlyingMob> flying() {
        return Builder.m_20704_(FlyingMonster::new, MobCategory.MONSTER);
    }

    /** The flying hostiles (ghast, phantom). */
    private static class FlyingMonster extends FlyingMob implements net.minecraft.world.entity.monster.Enemy {
        FlyingMonster(EntityType<? extends FlyingMob> type, Level level) {
            super(type, level);
        }
    }

    /**
     * Registers into Forge's entity type registry only, where Minecraft registers the built type
     * in its built-in entity type registry under the id.
     */
    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(id);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", id), type);
        return type;
    }

    public static ResourceLocation m_20613_(EntityType<?> type) {
        return ForgeRegistries.ENTITY_TYPES.getKey(type);
    }

    public static Optional<EntityType<?>> m_20632_(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        return key == null || !ForgeRegistries.ENTITY_TYPES.containsKey(key) ? Optional.empty()
                : Optional.of(ForgeRegistries.ENTITY_TYPES.getValue(key));
    }

    /**
     * No feature-flag check happens here; Minecraft returns null when the features the type
     * requires are not enabled in the level.
     */
    @Nullable
    public T m_20615_(Level level) {
        return factory.m_20721_(this, level);
    }

    /** EntityType.create(tag, level): the type named by the tag's id makes the entity, which loads the tag. */
    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) {
        // An unknown id just gives an empty result here, where Minecraft also logs a warning that
        // it skips the entity.
        Optional<Entity> entity = m_20632_(tag.m_128461_("id")).map(type -> type.m_20615_(level));
        entity.ifPresent(loaded -> loaded.m_20258_(tag));
        return entity;
    }

    public MobCategory m_20674_() {
        return category;
    }

    public EntityDimensions m_20680_() {
        return dimensions;
    }

    public float m_20679_() {
        return dimensions.f_20378_;
    }

    /** As in the host, the type answers for any entity class; the instance decides. */
    public Class<? extends Entity> m_142225_() {
        return Entity.class;
    }

    public String m_20675_() {
        ResourceLocation key = m_20613_(this);
        return "entity." + key.m_135827_() + "." + key.m_135815_().replace('/', '.');
    }

    public Component m_20676_() {
        return Component.m_237115_(m_20675_());
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return ForgeRegistries.ENTITY_TYPES.tags().getTag(tag).contains(this);
    }

    @Override
    public String toString() {
        ResourceLocation key = m_20613_(this);
        return key == null ? "unregistered entity type" : key.toString();
    }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    /**
     * Only the factory, category and size are kept; Minecraft's builder also records fire immunity
     * (blaze, ghast, magma cube, strider, wither and others), whether the type is saved or
     * summonable, tracking range and update interval, none of which exist here.
     */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** For types the level never makes from the type, such as the player. */
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /**
         * The id is ignored here; Minecraft's build looks up the data-fixer type for it when the
         * type is saved.
         */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, dimensions);
        }
    }
}

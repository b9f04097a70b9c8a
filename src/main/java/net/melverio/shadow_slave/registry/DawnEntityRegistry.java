/*
 * Registers two monster entity types under "dots" and supplies their attribute sets to Forge.
 * register attaches ENTITY_TYPES to the mod event bus so that both types are created during
 * registration. registerAttributes calls get() on those RegistryObjects, so it must run
 * afterwards, while the attribute creation event is being handled.
 */
package net.melverio.shadow_slave.registry;

import net.melverio.shadow_slave.entities.AwakenedHumanEntity;
import net.melverio.shadow_slave.entities.CursedWraithEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class DawnEntityRegistry {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "dots");

    /**
     * The builder chain sits inside the supplier, so the EntityType is built only when Forge runs
     * the entity registry event. The final string argument repeats the registry path.
     */
    public static final RegistryObject<EntityType<CursedWraithEntity>> CURSED_WRAITH =
            ENTITY_TYPES.register("cursed_wraith",
                    () -> EntityType.Builder.m_20704_(CursedWraithEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.9F, 1.8F)
                            .m_20712_("cursed_wraith"));

    public static final RegistryObject<EntityType<AwakenedHumanEntity>> AWAKENED_HUMAN =
            ENTITY_TYPES.register("awakened_human",
                    () -> EntityType.Builder.m_20704_(AwakenedHumanEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.8F)
                            .m_20712_("awakened_human"));

    public static void register(IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }

    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // Each type is paired with the attributes returned by its entity class's
        // createAttributes(). Any living entity type added above needs a matching put here.
        event.put(CURSED_WRAITH.get(), CursedWraithEntity.createAttributes().m_22265_());
        event.put(AWAKENED_HUMAN.get(), AwakenedHumanEntity.createAttributes().m_22265_());
    }
}

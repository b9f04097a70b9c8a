// Stand-in of the host's API for this mod.
package top.theillusivec4.curios.api;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.inventory.CurioInventory;
import top.theillusivec4.curios.common.slottype.CuriosSlotData;

public final class CuriosApi {
    private static final Map<ResourceLocation, Predicate<SlotResult>> CURIO_PREDICATES = new HashMap<>();
    // Each wearer keeps its own curios for as long as the entity object lives, as its capability would.
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {
    }

    public static void registerCurioPredicate(ResourceLocation id, Predicate<SlotResult> predicate) {
        CURIO_PREDICATES.put(id, predicate);
    }

    // An entity whose type has no curio slots has no curios inventory.
    public static synchronized LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        ICuriosItemHandler inventory = INVENTORIES.get(entity);
        if (inventory == null) {
            Map<String, Integer> slots = CuriosSlotData.slotsFor(entityId(entity));
            if (slots.isEmpty()) {
                return LazyOptional.empty();
            }
            inventory = new CurioInventory(slots);
            // The inventory is made on first request and kept per entity object, while Curios
            // attaches it as a capability when the entity is created.
            INVENTORIES.put(entity, inventory);
        }
        ICuriosItemHandler found = inventory;
        return LazyOptional.of(() -> found);
    }

    private static String entityId(LivingEntity entity) {
        if (entity instanceof Player) {
            return "minecraft:player";
        }
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return key != null ? key.toString() : "";
    }
}

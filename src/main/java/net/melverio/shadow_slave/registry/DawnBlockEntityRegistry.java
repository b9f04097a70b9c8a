/*
 * Declares the block entity types for the nightmare seed, gateway and nightmare gate blocks
 * through a Forge deferred register in the "dots" namespace; register must receive an event bus
 * before any of the three RegistryObject fields can be read.
 */
package net.melverio.shadow_slave.registry;

import net.melverio.shadow_slave.blocks.entity.GatewayBlockEntity;
import net.melverio.shadow_slave.blocks.entity.NightmareGateBlockEntity;
import net.melverio.shadow_slave.blocks.entity.NightmareSeedBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class DawnBlockEntityRegistry {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "dots");

    /**
     * Each builder ties one block entity constructor to exactly one block; that block is fetched
     * from DawnBlockRegistry inside the supplier, so it is read only when registration runs, not
     * when this class loads.
     */
    public static final RegistryObject<BlockEntityType<NightmareSeedBlockEntity>> NIGHTMARE_SEED =
            BLOCK_ENTITIES.register("nightmare_seed", () ->
                    BlockEntityType.Builder.m_155273_(NightmareSeedBlockEntity::new,
                            DawnBlockRegistry.NIGHTMARE_SEED.get())
                            .m_58966_(null));

    public static final RegistryObject<BlockEntityType<GatewayBlockEntity>> GATEWAY =
            BLOCK_ENTITIES.register("gateway", () ->
                    BlockEntityType.Builder.m_155273_(GatewayBlockEntity::new,
                            DawnBlockRegistry.GATEWAY.get())
                            .m_58966_(null));

    public static final RegistryObject<BlockEntityType<NightmareGateBlockEntity>> NIGHTMARE_GATE =
            BLOCK_ENTITIES.register("nightmare_gate", () ->
                    BlockEntityType.Builder.m_155273_(NightmareGateBlockEntity::new,
                            DawnBlockRegistry.NIGHTMARE_GATE.get())
                            .m_58966_(null));

    public static void register(IEventBus eventBus){
        // Attaches the deferred register to the given bus, which then creates all three types.
        BLOCK_ENTITIES.register(eventBus);
    }
}

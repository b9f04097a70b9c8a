/*
 * Declares the mod's blocks and their inventory items as deferred registry entries under the
 * "dots" namespace, and hands both registers to a mod event bus through register. No static field
 * runs its supplier when the class loads. Forge runs the block suppliers during block registration
 * and the item suppliers later, during item registration. Twenty of the twenty-five blocks get a
 * BlockItem under the same path, and the last five are registered as blocks only. Each item
 * supplier calls get() on its block's RegistryObject, so it relies on blocks being registered
 * before items.
 */
package net.melverio.shadow_slave.registry;

import net.melverio.shadow_slave.blocks.BlackBoneBlock;
import net.melverio.shadow_slave.blocks.BloodCoralBlock;
import net.melverio.shadow_slave.blocks.BloodSandBlock;
import net.melverio.shadow_slave.blocks.BloodStoneBricksBlock;
import net.melverio.shadow_slave.blocks.ClayBoneBlock;
import net.melverio.shadow_slave.blocks.CorruptedLeavesBlock;
import net.melverio.shadow_slave.blocks.CrackedBloodStoneBricksBlock;
import net.melverio.shadow_slave.blocks.CrackedBoneBlock;
import net.melverio.shadow_slave.blocks.CrimsonVineBlock;
import net.melverio.shadow_slave.blocks.CyanBoneBlock;
import net.melverio.shadow_slave.blocks.CyanStoneBlock;
import net.melverio.shadow_slave.blocks.GatewayBlock;
import net.melverio.shadow_slave.blocks.GrayStoneBlock;
import net.melverio.shadow_slave.blocks.InfectedBloodStoneBricksBlock;
import net.melverio.shadow_slave.blocks.LightGrayBoneBlock;
import net.melverio.shadow_slave.blocks.NightmareGateBlock;
import net.melverio.shadow_slave.blocks.NightmareSeedBlock;
import net.melverio.shadow_slave.blocks.OchreSandBlock;
import net.melverio.shadow_slave.blocks.PaleStoneBlock;
import net.melverio.shadow_slave.blocks.PowderBoneBlock;
import net.melverio.shadow_slave.blocks.RustSandBlock;
import net.melverio.shadow_slave.blocks.ShadowBlock;
import net.melverio.shadow_slave.blocks.SmoothBoneBlock;
import net.melverio.shadow_slave.blocks.StemBoneBlock;
import net.melverio.shadow_slave.blocks.SunBlock;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class DawnBlockRegistry {
    /**
     * Entries added to BLOCKS reach the game only after register attaches this DeferredRegister to
     * the mod event bus. Until then, get() on any block RegistryObject below fails.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "dots");

    /**
     * Holds only BlockItems. Each item reuses its block's path, so "dots:blood_sand" names both
     * the block and its item, each in its own registry.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "dots");

    /**
     * A constructor reference such as CorruptedLeavesBlock::new fits the Supplier<Block> that
     * register takes only if the class has an accessible no-argument constructor. The block class
     * therefore picks its own properties, and the supplier runs when the block registry event
     * fires.
     */
    public static final RegistryObject<Block> CORRUPTED_LEAVES =
            BLOCKS.register("corrupted_leaves", CorruptedLeavesBlock::new);

    /**
     * The lambda delays CORRUPTED_LEAVES.get() until item registration. Calling get() directly in
     * this field initializer would fail, because the block does not exist yet when the class
     * loads. new Item.Properties() leaves every item setting at its default.
     */
    public static final RegistryObject<Item> CORRUPTED_LEAVES_ITEM =
            ITEMS.register("corrupted_leaves",
                    () -> new BlockItem(CORRUPTED_LEAVES.get(), new Item.Properties()));

    public static final RegistryObject<Block> BLOOD_SAND = BLOCKS.register("blood_sand", BloodSandBlock::new);

    /**
     * Every item field uses this lambda shape, and only the RegistryObject inside changes. If it
     * pointed at the wrong block, the item would place that other block while keeping this item's
     * ID.
     */
    public static final RegistryObject<Item> BLOOD_SAND_ITEM =
            ITEMS.register("blood_sand",
                    () -> new BlockItem(BLOOD_SAND.get(), new Item.Properties()));

    public static final RegistryObject<Block> BLOOD_STONE_BRICKS =
            BLOCKS.register("blood_stone_bricks", BloodStoneBricksBlock::new);

    public static final RegistryObject<Item> BLOOD_STONE_BRICKS_ITEM =
            ITEMS.register("blood_stone_bricks",
                    () -> new BlockItem(BLOOD_STONE_BRICKS.get(), new Item.Properties()));

    /**
     * The cracked and infected variants are separate blocks with their own classes and IDs, not
     * states of BLOOD_STONE_BRICKS. Each one therefore needs its own block and item pair.
     */
    public static final RegistryObject<Block> CRACKED_BLOOD_STONE_BRICKS =
            BLOCKS.register("cracked_blood_stone_bricks", CrackedBloodStoneBricksBlock::new);

    public static final RegistryObject<Item> CRACKED_BLOOD_STONE_BRICKS_ITEM =
            ITEMS.register("cracked_blood_stone_bricks",
                    () -> new BlockItem(CRACKED_BLOOD_STONE_BRICKS.get(), new Item.Properties()));

    public static final RegistryObject<Block> INFECTED_BLOOD_STONE_BRICKS =
            BLOCKS.register("infected_blood_stone_bricks", InfectedBloodStoneBricksBlock::new);

    public static final RegistryObject<Item> INFECTED_BLOOD_STONE_BRICKS_ITEM =
            ITEMS.register("infected_blood_stone_bricks",
                    () -> new BlockItem(INFECTED_BLOOD_STONE_BRICKS.get(), new Item.Properties()));

    public static final RegistryObject<Block> BLOOD_CORAL_BLOCK =
            BLOCKS.register("blood_coral_block", BloodCoralBlock::new);

    public static final RegistryObject<Item> BLOOD_CORAL_BLOCK_ITEM =
            ITEMS.register("blood_coral_block",
                    () -> new BlockItem(BLOOD_CORAL_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Block> GRAY_STONE =
            BLOCKS.register("gray_stone", GrayStoneBlock::new);

    public static final RegistryObject<Item> GRAY_STONE_ITEM =
            ITEMS.register("gray_stone",
                    () -> new BlockItem(GRAY_STONE.get(), new Item.Properties()));

    public static final RegistryObject<Block> PALE_STONE =
            BLOCKS.register("pale_stone", PaleStoneBlock::new);

    public static final RegistryObject<Item> PALE_STONE_ITEM =
            ITEMS.register("pale_stone",
                    () -> new BlockItem(PALE_STONE.get(), new Item.Properties()));

    public static final RegistryObject<Block> OCHRE_SAND =
            BLOCKS.register("ochre_sand", OchreSandBlock::new);

    public static final RegistryObject<Item> OCHRE_SAND_ITEM =
            ITEMS.register("ochre_sand",
                    () -> new BlockItem(OCHRE_SAND.get(), new Item.Properties()));

    public static final RegistryObject<Block> RUST_SAND =
            BLOCKS.register("rust_sand", RustSandBlock::new);

    public static final RegistryObject<Item> RUST_SAND_ITEM =
            ITEMS.register("rust_sand",
                    () -> new BlockItem(RUST_SAND.get(), new Item.Properties()));

    /**
     * Item fields are named after their block field with _ITEM added. The creative tab refers only
     * to these item fields.
     */
    public static final RegistryObject<Block> BLACK_BONE_BLOCK =
            BLOCKS.register("black_bone_block", BlackBoneBlock::new);

    public static final RegistryObject<Item> BLACK_BONE_BLOCK_ITEM =
            ITEMS.register("black_bone_block",
                    () -> new BlockItem(BLACK_BONE_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Block> CRACKED_BONE_BLOCK =
            BLOCKS.register("cracked_bone_block", CrackedBoneBlock::new);

    public static final RegistryObject<Item> CRACKED_BONE_BLOCK_ITEM =
            ITEMS.register("cracked_bone_block",
                    () -> new BlockItem(CRACKED_BONE_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Block> CYAN_BONE_BLOCK =
            BLOCKS.register("cyan_bone_block", CyanBoneBlock::new);

    public static final RegistryObject<Item> CYAN_BONE_BLOCK_ITEM =
            ITEMS.register("cyan_bone_block",
                    () -> new BlockItem(CYAN_BONE_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Block> LIGHT_GRAY_BONE_BLOCK =
            BLOCKS.register("light_gray_bone_block", LightGrayBoneBlock::new);

    public static final RegistryObject<Item> LIGHT_GRAY_BONE_BLOCK_ITEM =
            ITEMS.register("light_gray_bone_block",
                    () -> new BlockItem(LIGHT_GRAY_BONE_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Block> SMOOTH_BONE_BLOCK =
            BLOCKS.register("smooth_bone_block", SmoothBoneBlock::new);

    public static final RegistryObject<Item> SMOOTH_BONE_BLOCK_ITEM =
            ITEMS.register("smooth_bone_block",
                    () -> new BlockItem(SMOOTH_BONE_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Block> STEM_BONE_BLOCK =
            BLOCKS.register("stem_bone_block", StemBoneBlock::new);

    public static final RegistryObject<Item> STEM_BONE_BLOCK_ITEM =
            ITEMS.register("stem_bone_block",
                    () -> new BlockItem(STEM_BONE_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Block> CYAN_STONE =
            BLOCKS.register("cyan_stone", CyanStoneBlock::new);

    public static final RegistryObject<Item> CYAN_STONE_ITEM =
            ITEMS.register("cyan_stone",
                    () -> new BlockItem(CYAN_STONE.get(), new Item.Properties()));

    public static final RegistryObject<Block> POWDER_BONE_BLOCK =
            BLOCKS.register("powder_bone_block", PowderBoneBlock::new);

    public static final RegistryObject<Item> POWDER_BONE_BLOCK_ITEM =
            ITEMS.register("powder_bone_block",
                    () -> new BlockItem(POWDER_BONE_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Block> CLAY_BONE_BLOCK =
            BLOCKS.register("clay_bone_block", ClayBoneBlock::new);

    public static final RegistryObject<Item> CLAY_BONE_BLOCK_ITEM =
            ITEMS.register("clay_bone_block",
                    () -> new BlockItem(CLAY_BONE_BLOCK.get(), new Item.Properties()));

    /**
     * CrimsonVineBlock is the only block here whose properties are built in this class. They come
     * from a call on a vanilla Blocks constant, which already exists when this supplier runs
     * because vanilla blocks are created before mod registration.
     */
    public static final RegistryObject<Block> CRIMSON_VINE =
            BLOCKS.register("crimson_vine",
                    () -> new CrimsonVineBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50191_)));

    public static final RegistryObject<Item> CRIMSON_VINE_ITEM =
            ITEMS.register("crimson_vine",
                    () -> new BlockItem(CRIMSON_VINE.get(), new Item.Properties()));

    /**
     * SHADOW_BLOCK and the four registrations after it have no BlockItem in ITEMS. Nothing in the
     * creative tab can list them.
     */
    public static final RegistryObject<Block> SHADOW_BLOCK =
            BLOCKS.register("shadow_block", ShadowBlock::new);

    public static final RegistryObject<Block> GATEWAY =
            BLOCKS.register("gateway", GatewayBlock::new);

    public static final RegistryObject<Block> SUN_BLOCK =
            BLOCKS.register("sun_block", SunBlock::new);

    public static final RegistryObject<Block> NIGHTMARE_SEED =
            BLOCKS.register("nightmare_seed", NightmareSeedBlock::new);

    /**
     * Each path must stay unique within BLOCKS, because a DeferredRegister rejects a second
     * registration under the same name.
     */
    public static final RegistryObject<Block> NIGHTMARE_GATE =
        BLOCKS.register("nightmare_gate", NightmareGateBlock::new);

    /**
     * Call this with the mod event bus while the mod is being constructed, before the registry
     * events fire. Forge sees the entries declared above only through this call.
     */
    public static void register(IEventBus eventBus) {
        // The order of these two calls does not set registration order. Forge fires the block
        // registry event before the item registry event either way, which the item suppliers above
        // depend on.
        BLOCKS.register(eventBus);
        ITEMS.register(eventBus);
    }
}

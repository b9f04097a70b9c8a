// Stand-in of the host's API for this mod.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/** The vanilla blocks the mod names, registered under their game names. */
public class Blocks {
    /**
     * Every block gets default properties, with only no collision added for some, and plain Block
     * is used where the game has log, tall grass and flower classes; the game's blocks also set
     * strength and sound.
     */
    public static final Block f_50016_ = register("air", new AirBlock(Properties.m_284310_().m_60910_()));
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_()));
    public static final Block f_50440_ = register("grass_block", new Block(Properties.m_284310_()));
    public static final Block f_50493_ = register("dirt", new Block(Properties.m_284310_()));
    public static final Block f_49992_ = register("sand", new SandBlock(0xDBD3A0, Properties.m_284310_()));
    public static final Block f_49990_ = register("water", new LiquidBlock(Properties.m_284310_()));
    public static final Block f_49999_ = register("oak_log", new Block(Properties.m_284310_()));
    public static final Block f_50050_ = register("oak_leaves", new LeavesBlock(Properties.m_284310_()));
    public static final Block f_50034_ = register("grass", new Block(Properties.m_284310_().m_60910_()));
    public static final Block f_50111_ = register("dandelion", new Block(Properties.m_284310_().m_60910_()));
    public static final Block f_50112_ = register("poppy", new Block(Properties.m_284310_().m_60910_()));
    public static final Block f_50075_ = register("iron_block", new Block(Properties.m_284310_()));
    public static final Block f_50090_ = register("diamond_block", new Block(Properties.m_284310_()));
    public static final Block f_50191_ = register("vine", new VineBlock(Properties.m_284310_().m_60910_()));
    public static final Block f_50752_ = register("bedrock", new Block(Properties.m_284310_()));

    // No code of the mod names these; a player finds them by their names.
    static {
        register("red_bed", new BedBlock(Properties.m_284310_()));
        register("chest", new ChestBlock(Properties.m_284310_()));
    }

    private static Block register(String name, Block block) {
        BuiltInRegistries.f_256975_.register(
                ResourceKey.m_135785_(BuiltInRegistries.f_256975_.key(), new ResourceLocation("minecraft", name)), block);
        return block;
    }
}

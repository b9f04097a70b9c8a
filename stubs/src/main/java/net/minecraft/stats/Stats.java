// Stand-in of the host's API for this mod.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Nothing here is registered, and the custom ids carry no formatter, unlike Minecraft, where each
 * custom stat is registered with a formatter and each stat type with its registry.
 */
public class Stats {
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>();
    public static final StatType<Block> f_12949_ = new StatType<>();

    public static final ResourceLocation f_12936_ = new ResourceLocation("minecraft", "mob_kills");
    public static final ResourceLocation f_12938_ = new ResourceLocation("minecraft", "player_kills");
    public static final ResourceLocation f_12935_ = new ResourceLocation("minecraft", "deaths");
    public static final ResourceLocation f_12928_ = new ResourceLocation("minecraft", "damage_dealt");
    public static final ResourceLocation f_12931_ = new ResourceLocation("minecraft", "damage_taken");
    public static final ResourceLocation f_144255_ = new ResourceLocation("minecraft", "play_time");
    public static final ResourceLocation f_12939_ = new ResourceLocation("minecraft", "fish_caught");
    public static final ResourceLocation f_12937_ = new ResourceLocation("minecraft", "animals_bred");
    public static final ResourceLocation f_12950_ = new ResourceLocation("minecraft", "raid_win");
    public static final ResourceLocation f_12941_ = new ResourceLocation("minecraft", "traded_with_villager");
    public static final ResourceLocation f_12964_ = new ResourceLocation("minecraft", "enchant_item");
    public static final ResourceLocation f_12969_ = new ResourceLocation("minecraft", "sleep_in_bed");
    public static final ResourceLocation f_12994_ = new ResourceLocation("minecraft", "walk_one_cm");
    public static final ResourceLocation f_12996_ = new ResourceLocation("minecraft", "sprint_one_cm");
    public static final ResourceLocation f_12924_ = new ResourceLocation("minecraft", "crouch_one_cm");
    public static final ResourceLocation f_12999_ = new ResourceLocation("minecraft", "swim_one_cm");
    public static final ResourceLocation f_12998_ = new ResourceLocation("minecraft", "walk_under_water_one_cm");
    public static final ResourceLocation f_13000_ = new ResourceLocation("minecraft", "fall_one_cm");
    public static final ResourceLocation f_13003_ = new ResourceLocation("minecraft", "fly_one_cm");
    public static final ResourceLocation f_13005_ = new ResourceLocation("minecraft", "aviate_one_cm");
}

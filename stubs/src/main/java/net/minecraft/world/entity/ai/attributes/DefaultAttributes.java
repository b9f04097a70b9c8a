// Stand-in of the host's API for this mod.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeHooks;

/**
 * The starting attributes of each living entity type: the vanilla types the stand-in knows, and
 * what mods put in through Forge's attribute creation event.
 */
public class DefaultAttributes {
    /**
     * This holds fewer types than the game, whose table covers every vanilla living entity type. A
     * type missing here and not added through Forge's event gets null from m_22297_ and false from
     * m_22301_.
     */
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        put(EntityType.f_217014_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22279_, 0.1).m_22268_(Attributes.f_22281_, 2.0).m_22268_(Attributes.f_22280_, 0.1));
        put(EntityType.f_20529_, LivingEntity.m_21183_().m_22268_(Attributes.f_22276_, 20.0));
        put(EntityType.f_147039_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 14.0).m_22268_(Attributes.f_22279_, 1.0).m_22268_(Attributes.f_22281_, 2.0));
        put(EntityType.f_20549_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 6.0));
        put(EntityType.f_20550_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0).m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22281_, 2.0).m_22268_(Attributes.f_22280_, 0.6).m_22268_(Attributes.f_22277_, 48.0));
        put(EntityType.f_20551_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22279_, 0.23).m_22268_(Attributes.f_22281_, 6.0).m_22268_(Attributes.f_22277_, 48.0));
        put(EntityType.f_20554_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 12.0).m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22281_, 2.0));
        put(EntityType.f_20556_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 3.0));
        put(EntityType.f_20558_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22279_, 0.25));
        put(EntityType.f_20559_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0).m_22268_(Attributes.f_22279_, 1.2).m_22268_(Attributes.f_22281_, 3.0));
        put(EntityType.f_20562_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22279_, 0.23).m_22268_(Attributes.f_22281_, 3.0).m_22268_(Attributes.f_22284_, 2.0).m_22268_(Attributes.f_22277_, 35.0));
        put(EntityType.f_20563_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 80.0).m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22281_, 8.0));
        put(EntityType.f_20565_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 200.0));
        put(EntityType.f_20566_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 40.0).m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22281_, 7.0).m_22268_(Attributes.f_22277_, 64.0));
        put(EntityType.f_20568_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 24.0).m_22268_(Attributes.f_22279_, 0.5).m_22268_(Attributes.f_22277_, 12.0));
        put(EntityType.f_20453_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0).m_22268_(Attributes.f_22277_, 100.0));
        put(EntityType.f_147034_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0));
        put(EntityType.f_20455_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 30.0).m_22268_(Attributes.f_22279_, 0.5).m_22268_(Attributes.f_22281_, 6.0).m_22268_(Attributes.f_22277_, 16.0));
        put(EntityType.f_20459_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 32.0).m_22268_(Attributes.f_22279_, 0.5).m_22268_(Attributes.f_22277_, 18.0));
        put(EntityType.f_20468_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 16.0).m_22268_(Attributes.f_22279_, 0.2));
        put(EntityType.f_20508_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 6.0).m_22268_(Attributes.f_22279_, 0.2).m_22268_(Attributes.f_22280_, 0.4));
        put(EntityType.f_20509_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22281_, 6.0));
        put(EntityType.f_20510_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0).m_22268_(Attributes.f_22279_, 0.25));
        put(EntityType.f_20516_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 3.0));
        put(EntityType.f_20519_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 3.0));
        put(EntityType.f_20521_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 30.0).m_22268_(Attributes.f_22284_, 20.0));
        put(EntityType.f_20524_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22279_, 0.25));
        put(EntityType.f_20479_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 16.0).m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22281_, 2.0));
        put(EntityType.f_20480_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0));
        put(EntityType.f_20482_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22279_, 0.175));
        put(EntityType.f_217013_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 6.0).m_22268_(Attributes.f_22279_, 1.0));
        put(EntityType.f_20489_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 3.0));
        put(EntityType.f_20490_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 30.0).m_22268_(Attributes.f_22279_, 0.25));
        put(EntityType.f_20491_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 14.0).m_22268_(Attributes.f_22281_, 4.0));
        put(EntityType.f_20495_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 26.0).m_22268_(Attributes.f_22279_, 0.25));
        put(EntityType.f_20496_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 300.0).m_22268_(Attributes.f_22279_, 0.6).m_22268_(Attributes.f_22280_, 0.6).m_22268_(Attributes.f_22277_, 40.0).m_22268_(Attributes.f_22284_, 4.0));
        put(EntityType.f_20497_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22279_, 0.25).m_22268_(Attributes.f_22281_, 4.0));
        put(EntityType.f_20501_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22279_, 0.23).m_22268_(Attributes.f_22281_, 3.0).m_22268_(Attributes.f_22284_, 2.0).m_22268_(Attributes.f_22277_, 35.0));
        put(EntityType.f_20530_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22279_, 0.23).m_22268_(Attributes.f_22281_, 3.0).m_22268_(Attributes.f_22284_, 2.0).m_22268_(Attributes.f_22277_, 35.0));
        put(EntityType.f_20532_, Player.m_36340_());
    }

    private static void put(EntityType<?> type, AttributeSupplier.Builder builder) {
        SUPPLIERS.put(type, builder.m_22265_());
    }

    public static AttributeSupplier m_22297_(EntityType<?> type) {
        AttributeSupplier modded = ForgeHooks.getAttributesView().get(type);
        return modded != null ? modded : SUPPLIERS.get(type);
    }

    public static boolean m_22301_(EntityType<?> type) {
        return SUPPLIERS.containsKey(type) || ForgeHooks.getAttributesView().containsKey(type);
    }
}

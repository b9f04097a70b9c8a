/*
 * Implements the Banish active enchantment, which works only when the user is in a ServerLevel.
 * findLookTarget picks the nearest mob whose slightly enlarged box the user's line of sight
 * crosses within 12 blocks. The server's Dream Realm level is then fetched by key, a random
 * surface position is chosen there from the mob's block position with radius 500, and
 * changeDimension moves the mob with a teleporter that supplies that position. A ServerPlayer user
 * gets a message both when nothing is found and on success.
 */
package net.melverio.shadow_slave.enchantments.active;

import java.util.EnumSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.helpers.MiscHelper;
import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;

/**
 * Active enchantment: the mob the wielder looks at is moved out of this
 * dimension to a random surface spot in the Dream Realm.
 */
public class BanishEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Banish]";
    private static final String ID = "banish";
    private static final EnchantmentType TYPE = EnchantmentType.ACTIVE;

    private static final float ESSENCE_COST = 40f;
    private static final double REACH = 12.0;
    /**
     * Passed as the radius to MiscHelper.getRandomSurfacePos, measured from the target's current
     * block position.
     */
    private static final int LANDING_RADIUS = 500;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() {
        return "Tears the being you look upon from this world and casts it into the Dream Realm.";
    }
    @Override public EnchantmentType getType() { return TYPE; }
    @Override public float getSoulEssenceCost() { return ESSENCE_COST; }
    @Override public int getCooldownTicks() { return 200; }

    @Override
    public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryHelper.MemoryType.CHARM,
                MemoryHelper.MemoryType.TOOL, MemoryHelper.MemoryType.WEAPON);
    }

    /**
     * Always true; a missing target or Dream Realm is only found inside activate, which then
     * returns early.
     */
    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        if (!(user.m_9236_() instanceof ServerLevel currentLevel)) {
            return;
        }

        Mob target = findLookTarget(user, REACH);
        if (target == null) {
            if (user instanceof ServerPlayer player) {
                player.m_5661_(Component.m_237113_("There is nothing to banish.")
                        .m_130940_(ChatFormatting.GRAY), true);
            }
            return;
        }

        MinecraftServer server = currentLevel.m_7654_();
        ServerLevel dreamRealm = server.m_129880_(DawnDimensionRegistry.DREAM_REALM_KEY);
        // A missing Dream Realm level ends activation without sending the player any message.
        if (dreamRealm == null) {
            return;
        }

        BlockPos landing = MiscHelper.getRandomSurfacePos(
                dreamRealm, target.m_20183_(), LANDING_RADIUS);
        // Name and rotation are read before the move, so the teleporter and the success message
        // use the mob's values from this dimension.
        String targetName = target.m_7755_().getString();
        float yRot = target.m_146908_();
        float xRot = target.m_146909_();

        target.changeDimension(dreamRealm, new ITeleporter() {
            @Override
            public PortalInfo getPortalInfo(Entity entity, ServerLevel destWorld,
                    Function<ServerLevel, PortalInfo> defaultPortalInfo) {
                // Adding 0.5 to x and z centres the mob on the landing block, and y is used as
                // given. The rotation captured above is kept.
                return new PortalInfo(new Vec3(
                        landing.m_123341_() + 0.5, landing.m_123342_(),
                        landing.m_123343_() + 0.5),
                        Vec3.f_82478_, yRot, xRot);
            }
        });

        if (user instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_(targetName + " is torn from this world.")
                    .m_130940_(ChatFormatting.DARK_PURPLE), true);
        }
    }

    /**
     * Returns the mob hit first along the look ray, or null. With maxDistance 12 the ray runs from
     * the eye to the point 12 blocks along the look vector. Each candidate's box, enlarged by 0.3,
     * is tested against that segment, and the hit point closest to the eye wins.
     */
    private static Mob findLookTarget(LivingEntity user, double maxDistance) {
        Vec3 eyePos = user.m_146892_();
        Vec3 look = user.m_20154_();
        Vec3 reach = eyePos.m_82549_(look.m_82490_(maxDistance));

        Mob best = null;
        double bestDistSq = Double.MAX_VALUE;

        // The broad query box is built from the user's box, the look vector scaled to reach and a
        // 1.0 margin, so only mobs near the ray are tested. The predicate drops the user and any
        // entity failing m_6084_.
        for (Mob candidate : user.m_9236_().m_6443_(Mob.class,
                user.m_20191_().m_82369_(look.m_82490_(maxDistance)).m_82400_(1.0),
                e -> e != user && e.m_6084_())) {
            java.util.Optional<Vec3> hit = candidate.m_20191_().m_82400_(0.3)
                    .m_82371_(eyePos, reach);

            if (hit.isPresent()) {
                double distSq = eyePos.m_82557_(hit.get());
                // Squared distances keep the same order as real distances without a square root.
                // Strict less-than keeps the earlier candidate on a tie.
                if (distSq < bestDistSq) {
                    bestDistSq = distSq;
                    best = candidate;
                }
            }
        }

        return best;
    }
}

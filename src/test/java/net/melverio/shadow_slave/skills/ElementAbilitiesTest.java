/*
 * Each test makes a Sleeper of one element with holderOf, which puts one mode in loadout 0, slot
 * 0. It then fires that mode with pressSkillKey and checks one effect on the server: movement,
 * damage, pull, a decoy, max health, healing, knockback or landing height. holderOf replaces the
 * rolled rank with one that has no flaw or innate ability, so only the ability's effect is
 * measured. spawnZombieAhead places mobs along +z, where the player faces, and spawn places them
 * along +x. pressSkillKey spends two ticks, so effects are read after both.
 */
package net.melverio.shadow_slave.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.handlers.KeybindHandler;
import net.melverio.shadow_slave.helpers.AspectRankHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SAssignAbilityPacket;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/**
 * One ability of each element, put in the first slot as the Ability Web does and fired with the
 * first skill key, has its effect on the server.
 */
class ElementAbilitiesTest {
    @Test
    void shadowStepCarriesThePlayerForwardAndHidesThem() {
        Launcher launcher = Launcher.start("ShadowWalker");
        // The node id unlocks the Ability Web node and the mode id names what goes in the slot;
        // here both are the same.
        ServerPlayer player = holderOf(launcher, Element.SHADOW, "shadow_step", "shadow_step");
        Vec3 before = player.m_20182_();

        pressSkillKey(launcher);

        // Facing south along +z with nothing in the way, the step covers its full 8 blocks.
        assertEquals(before.f_82481_ + 8.0, player.m_20182_().f_82481_, 0.01);
        assertTrue(player.m_21023_(MobEffects.f_19609_));
        // Essence must end at 80.0, within 0.5, after this single cast.
        assertEquals(80.0, soulCore(player).getSoulEssence(), 0.5);
    }

    @Test
    void shadowStepOntoTheFloorLeavesTheFeetOnIt() {
        Launcher launcher = Launcher.start("FloorWalker");
        ServerPlayer player = holderOf(launcher, Element.SHADOW, "shadow_step", "shadow_step");
        BlockPos feet = player.m_20183_();
        // Lays a 3 by 4 floor one block below the feet, x from -1 to 1 and z from -1 to 2,
        // reaching ahead along +z where the step lands.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 2; dz++) {
                player.m_9236_().m_7731_(feet.m_7918_(dx, -1, dz), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        // Centres the player on the middle block so the floor lies under them on every side.
        player.m_6034_(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5);
        // Looking down at the floor a little ahead.
        player.m_146926_(60.0F);

        pressSkillKey(launcher);

        // The feet must end at the same y as at the start, on top of the floor, neither sunk into
        // it nor above it.
        assertEquals(feet.m_123342_(), player.m_20186_(), 0.01);
    }

    @Test
    void twinStrikeWoundsTheTargetTwice() {
        Launcher launcher = Launcher.start("TwinShade");
        ServerPlayer player = holderOf(launcher, Element.SHADOW, "twin_shadow_technique", "twin_shadow_technique.twin_strike");
        // Three blocks along +z, in the facing direction the first test relies on.
        Mob zombie = spawnZombieAhead(player, 3.0);

        pressSkillKey(launcher);

        // Health must end at exactly 10.0 within 0.001; for instance a mob at 20.0 taking two
        // blows of 5.0 each.
        assertEquals(10.0F, zombie.m_21223_(), 0.001F);
    }

    @Test
    void shadowGraspPullsTheTargetStronglyToTheCaster() {
        Launcher launcher = Launcher.start("ShadowGrasper");
        ServerPlayer player = holderOf(launcher, Element.SHADOW, "shadow_manifestation", "shadow_manifestation.grasp");
        // Six blocks along +z, so the pull has room to act and its velocity can be read.
        Mob zombie = spawnZombieAhead(player, 6.0);

        pressSkillKey(launcher);

        // Drawn in at the full pull, 1.4 blocks a tick toward the caster.
        assertEquals(-1.4, zombie.m_20184_().f_82481_, 0.001);
    }

    @Test
    void aTwinShadowDecoyStandsUntilStruck() {
        Launcher launcher = Launcher.start("TwinDecoy");
        ServerPlayer player = holderOf(launcher, Element.SHADOW, "twin_shadow_technique", "twin_shadow_technique.duplicate");

        pressSkillKey(launcher);
        // Takes the first armour stand within 2 blocks of the player's box; get(0) throws if the
        // cast made none.
        ArmorStand decoy = player.m_9236_().m_6443_(ArmorStand.class, player.m_20191_().m_82400_(2.0), stand -> true).get(0);
        // One tick passes with nothing touching the decoy, so it must outlast its spawn tick on
        // its own.
        launcher.tick();
        assertFalse(decoy.m_213877_());

        // The player strikes the decoy once with m_5706_, and one tick later it must be removed.
        player.m_5706_(decoy);
        launcher.tick();
        assertTrue(decoy.m_213877_());
    }

    @Test
    void aRuneTattooOfVigorRaisesMaxHealth() {
        Launcher launcher = Launcher.start("RuneScribe");
        ServerPlayer player = holderOf(launcher, Element.RUNE, "runic_tattoos", "runic_tattoos.vigor");
        // The value is read before the cast, so the check is relative to whatever the player
        // already had.
        double maxHealth = player.m_21051_(Attributes.f_22276_).m_22135_();

        pressSkillKey(launcher);

        // The value must rise by exactly 4.0, and essence must end at 60.0 within 0.5.
        assertEquals(maxHealth + 4.0, player.m_21051_(Attributes.f_22276_).m_22135_(), 0.001);
        assertEquals(60.0, soulCore(player).getSoulEssence(), 0.5);
    }

    @Test
    void sanctuaryHealsAndCleansesThePlayer() {
        Launcher launcher = Launcher.start("LightBearer");
        ServerPlayer player = holderOf(launcher, Element.LIGHT, "sanctuary", "sanctuary");
        // Starts at 6.0 health with an effect lasting 200 ticks. The cast must bring health to
        // 14.0, that is 6.0 plus 8.0, and remove the effect.
        player.m_21153_(6.0F);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 0));

        pressSkillKey(launcher);

        assertEquals(14.0F, player.m_21223_(), 0.001F);
        assertFalse(player.m_21023_(MobEffects.f_19614_));
    }

    @Test
    void soulFlameHealsThePlayerWhileLit() {
        Launcher launcher = Launcher.start("EmberKeeper");
        ServerPlayer player = holderOf(launcher, Element.LIGHT, "soul_flame", "soul_flame");
        // Health starts at 10.0; after the cast and 30 ticks any value above that passes, so no
        // exact heal per tick is assumed.
        player.m_21153_(10.0F);

        pressSkillKey(launcher);
        for (int i = 0; i < 30; i++) launcher.tick();

        assertTrue(player.m_21223_() > 10.0F, "health " + player.m_21223_());
    }

    @Test
    void tailSweepHitsAHostileButSparesAPigBesideIt() {
        Launcher launcher = Launcher.start("DragonTail");
        ServerPlayer player = holderOf(launcher, Element.DRAGON, "tail_sweep", "tail_sweep");
        // One mob stands 2 blocks east and the other 2 blocks west. The first must lose some
        // health and the second must keep exactly what it had.
        Mob zombie = spawnZombie(player, 2.0);
        Mob pig = spawn(EntityType.f_20510_, player, -2.0);
        float pigHealth = pig.m_21223_();

        pressSkillKey(launcher);

        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        assertEquals(pigHealth, pig.m_21223_());
    }

    @Test
    void draconicRoarWeakensAndPushesACreatureNearby() {
        Launcher launcher = Launcher.start("DragonCaller");
        ServerPlayer player = holderOf(launcher, Element.DRAGON, "draconic_roar", "draconic_roar");
        Mob zombie = spawnZombie(player, 3.0);

        pressSkillKey(launcher);

        MobEffectInstance weakness = zombie.m_21124_(MobEffects.f_19613_);
        // The effect's m_19564_ value must be 1. An x velocity above 1.0 shows the mob was pushed
        // east, away from the player standing west of it.
        assertEquals(1, weakness.m_19564_());
        assertTrue(zombie.m_20184_().f_82479_ > 1.0);
    }

    @Test
    void diveBombInACaveLandsOnTheCaveFloor() {
        Launcher launcher = Launcher.start("CaveDragon");
        ServerPlayer player = holderOf(launcher, Element.DRAGON, "draconic_wings", "draconic_wings.dive_bomb");
        BlockPos feet = player.m_20183_();
        // Rock overhead and a cave floor four blocks down.
        player.m_9236_().m_7731_(feet.m_6630_(6), Blocks.f_50069_.m_49966_(), 3);
        // The block placed 5 below has its top at feet minus 4, which is the landing y checked
        // after the cast.
        player.m_9236_().m_7731_(feet.m_7918_(0, -5, 0), Blocks.f_50069_.m_49966_(), 3);

        pressSkillKey(launcher);

        assertEquals(feet.m_123342_() - 4, player.m_20186_(), 0.01);
    }

    @Test
    void soulStrikeWoundsTheNearestCreature() {
        Launcher launcher = Launcher.start("SoulReaper");
        ServerPlayer player = holderOf(launcher, Element.SOUL, "soul_strike", "soul_strike");
        Mob zombie = spawnZombie(player, 2.0);

        pressSkillKey(launcher);

        // Health must end at exactly 12.0 within 0.001 for the mob 2 blocks east.
        assertEquals(12.0F, zombie.m_21223_(), 0.001F);
    }

    /** A Sleeper of the element who has unlocked the node and put the mode in slot 1 of the Ability Web. */
    static ServerPlayer holderOf(Launcher launcher, Element element, String nodeId, String modeId) {
        ServerPlayer player = launcher.getPlayer();
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        aspect.setSourceElement(element.getId());
        // Promotion rolls a rank with a flaw and an innate ability, which the next lines replace.
        AspectRankHelper.promoteToSleeper(player, aspect);
        // The rolled flaw and innate ability act by themselves each tick and would blur what the ability did.
        AbstractAspectRank rank = aspect.getAspectRank();
        // Rebuilds the rank at tier 0 with null flaw and innate, keeping the rolled ability kit id
        // and flavor name.
        aspect.setAspectRank(AspectRankRegistry.reconstruct(element, 0, null, null, rank.getAbilityKitId(), rank.getFlavorName()));
        // The node is unlocked first so the assignment that follows names a mode the player owns.
        aspect.addAbility(nodeId);
        // Assigns the mode to loadout 0, slot 0 through the same packet the Ability Web sends.
        DawnNetwork.INSTANCE.sendToServer(new C2SAssignAbilityPacket(0, 0, modeId));
        // One tick lets the assignment settle before any test presses the key.
        launcher.tick();
        return player;
    }

    static void pressSkillKey(Launcher launcher) {
        // The key is held for one tick and released for the next, so both ticks pass before the
        // caller asserts.
        KeybindHandler.SKILL_KEY_1.m_7249_(true);
        launcher.tick();
        KeybindHandler.SKILL_KEY_1.m_7249_(false);
        launcher.tick();
    }

    static SoulCoreComponent soulCore(ServerPlayer player) {
        return player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
    }

    /** A zombie the given distance south, where the player looks. */
    private static Mob spawnZombieAhead(ServerPlayer player, double southOfPlayer) {
        Mob zombie = (Mob) EntityType.f_20501_.m_20615_(player.m_9236_());
        Vec3 at = player.m_20182_();
        // Straight along +z from the player, at the same height, with yaw and pitch 0.
        zombie.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_ + southOfPlayer, 0.0F, 0.0F);
        player.m_9236_().m_7967_(zombie);
        return zombie;
    }

    private static Mob spawnZombie(ServerPlayer player, double eastOfPlayer) {
        return spawn(EntityType.f_20501_, player, eastOfPlayer);
    }

    private static Mob spawn(EntityType<?> type, ServerPlayer player, double eastOfPlayer) {
        Mob mob = (Mob) type.m_20615_(player.m_9236_());
        Vec3 at = player.m_20182_();
        // Offsets along x only, at the player's height and z.
        mob.m_7678_(at.f_82479_ + eastOfPlayer, at.f_82480_, at.f_82481_, 0.0F, 0.0F);
        player.m_9236_().m_7967_(mob);
        return mob;
    }
}

/*
 * Covers the Dream Realm in three tests: entering it by sleeping, the client sky that its first
 * biome produces, and the per-biome time and weather helpers. sleeper gives a player the Shadow
 * element and a rolled Sleeper rank. sleep uses a bed and reports whether the player ended up
 * lying down, which a Sleeper does not do because it is moved into the realm instead. frame packs
 * one client frame's light, rain and sun height into a list, and the sky test resets the time and
 * weather override registries in a finally block so that its commands do not outlast it.
 */
package net.melverio.shadow_slave.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.blocks.RightClick;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.DreamRealmComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.DreamRealmComponentProvider;
import net.melverio.shadow_slave.client.DreamRealmSpecialEffects;
import net.melverio.shadow_slave.client.screen.LoadingTransitionScreen;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.melverio.shadow_slave.registry.DreamRealmBiomeKeys;
import net.melverio.shadow_slave.registry.DreamRealmBiomeTimeRegistry;
import net.melverio.shadow_slave.registry.DreamRealmBiomeWeatherRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.standin.Launcher;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** The Dream Realm: entered by sleeping, and its per-biome time and weather. */
class DreamRealmTest {
    private static AspectComponent sleeper(ServerPlayer player) {
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).resolve().get();
        // The source element is set before a rank is rolled for that same element.
        aspect.setSourceElement(Element.SHADOW.getId());
        // The RandomSource is built from the fixed value 7L, so the roll gets the same input on
        // every run.
        aspect.setAspectRank(AspectRankRegistry.rollSleeperRank(Element.SHADOW, "Umbrawalker", RandomSource.m_216335_(7L)));
        return aspect;
    }

    // Goes to bed; answers whether the player lies down in it.
    private static boolean sleep(ServerPlayer player) {
        RightClick.bed(player);
        // The result is read straight after RightClick.bed, with no tick in between.
        return player.m_5803_();
    }

    @Test
    void aSleeperWhoSleepsEntersTheRealmAndKeepsItsWayBack() {
        Launcher launcher = Launcher.start("Dreamer");
        ServerPlayer player = launcher.getPlayer();
        AspectComponent aspect = sleeper(player);
        DreamRealmComponent realm = player.getCapability(DreamRealmComponentProvider.DREAM_REALM).resolve().get();
        // The way back is the spot where the player joined; sleeping does not move it.
        BlockPos wayBack = realm.getOverworldPosition();
        assertEquals(player.m_20183_(), wayBack);
        // Moving the player here fixes the entry column: floor(40.5) = 40 and floor(-24.5) = -25,
        // which is the expected position below, with y raised to 100.
        player.m_6034_(40.5, 70, -24.5);

        // false, because the Sleeper is sent into the realm instead of lying down.
        assertFalse(sleep(player));
        assertSame(DawnDimensionRegistry.DREAM_REALM_KEY, player.m_9236_().m_46472_());
        // The realm has no ground anywhere yet, so the player is set high above the bed's column.
        assertEquals(new BlockPos(40, 100, -25), player.m_20183_());
        assertEquals(wayBack, realm.getOverworldPosition());
        // The client shows the loading transition at once, but its level becomes the realm only
        // after the next tick.
        assertInstanceOf(LoadingTransitionScreen.class, Minecraft.m_91087_().f_91080_);
        launcher.tick();
        assertSame(DawnDimensionRegistry.DREAM_REALM_KEY, Minecraft.m_91087_().f_91073_.m_46472_());

        // A later sleep elsewhere lands at the remembered gateway.
        ServerLevel overworld = launcher.getServer().m_129783_();
        player.m_8999_(overworld, 300.5, 64, 300.5, 0, 0);
        // The player is first returned to the overworld at 300.5, 64, 300.5, far from the first
        // bed, before the gateway (7, 80, 9) is stored.
        realm.setGatewayPosition(new BlockPos(7, 80, 9));
        assertFalse(sleep(player));
        // With a gateway stored, the player lands exactly on it instead of above the bed's column,
        // and the way back still does not move.
        assertEquals(new BlockPos(7, 80, 9), player.m_20183_());
        assertEquals(wayBack, realm.getOverworldPosition());

        // An Ascended player sleeps as usual and stays where the bed is.
        player.m_8999_(overworld, 300.5, 64, 300.5, 0, 0);
        // Advancing two ranks past Sleeper reaches the rank that sleeps normally and stays in the
        // overworld.
        aspect.setAspectRank(AspectRankRegistry.advance(aspect.getAspectRank(), 2));
        assertTrue(sleep(player));
        assertSame(overworld, player.m_9236_());
    }

    @Test
    void theRealmsFirstBiomeRulesTheSkyTheClientDraws() {
        Launcher launcher = Launcher.start("StormSleeper");
        ServerPlayer player = launcher.getPlayer();
        sleeper(player);
        // The sleep result is not checked here; the tick that follows lets the client's level
        // become the realm.
        sleep(player);
        launcher.tick();
        Minecraft minecraft = Minecraft.m_91087_();
        // The realm's dimension file lists the Storm Sea first, so it is the biome wherever nothing else was set.
        assertSame(DreamRealmBiomeKeys.STORM_SEA, player.m_9236_().m_204166_(player.m_20183_()).m_203543_().get());
        assertSame(DreamRealmBiomeKeys.STORM_SEA,
                minecraft.f_91073_.m_204166_(minecraft.f_91074_.m_20183_()).m_203543_().get());
        // The commands below set overrides in shared registries. The finally block clears them
        // even when an assertion fails, so they cannot change later tests.
        try {
            // Ever-dark and stormy: the darkest light, full rain and the sun below the horizon.
            assertEquals(List.of(0.2F, 1.0F, -100.0F), frame());
            // The client player is judged to be at night, matching the sun height of -100.
            assertTrue(DreamRealmTimeHelper.isNight(minecraft.f_91074_));

            launcher.runCommand("/weave dreamrealm time dots:storm_sea always_day 1 0");
            launcher.runCommand("/weave dreamrealm weather dots:storm_sea never");
            // With the Storm Sea forced to always day and no weather, the same frame gives full
            // light 1.0, no rain 0.0 and the sun at +100.
            assertEquals(List.of(1.0F, 0.0F, 100.0F), frame());
            assertTrue(DreamRealmTimeHelper.isDay(minecraft.f_91074_));

            // A cycling biome's sky moves with the clock the client is told.
            launcher.runCommand("/weave dreamrealm time dots:storm_sea cycling 40 0");
            List<Float> before = frame();
            for (int i = 0; i < 20; i++) launcher.tick();
            assertNotEquals(before, frame());
        } finally {
            DreamRealmBiomeTimeRegistry.replaceOverrides(Map.of());
            DreamRealmBiomeWeatherRegistry.replaceOverrides(Map.of());
        }
    }

    // One frame as the client's renderer computes it at the camera: the sky's light, the rain and the sun's height.
    private static List<Float> frame() {
        Minecraft minecraft = Minecraft.m_91087_();
        LightTexture light = new LightTexture();
        light.updateLightTexture(1.0F);
        Vec3 camera = minecraft.f_91074_.m_20182_();
        minecraft.f_91060_.renderSnowAndRain(light, 1.0F, camera.f_82479_, camera.f_82480_, camera.f_82481_);
        // The one-element array lets the anonymous PoseStack write its matrix out to this method.
        Matrix4f[] sunPose = new Matrix4f[1];
        PoseStack poses = new PoseStack() {
            @Override
            public Pose m_85850_() {
                // Each call records its matrix, so sunPose[0] holds the matrix from the last such
                // call during renderSky. If renderSky made no call, the slot stays null and the
                // transform below throws.
                sunPose[0] = super.m_85850_().m_252922_();
                return super.m_85850_();
            }
        };
        new DreamRealmSpecialEffects().renderSky(minecraft.f_91073_, 0, 1.0F, poses, minecraft.f_91063_.m_109153_(),
                new Matrix4f(), false, () -> { });
        // The point 100 units up is moved by that matrix and its height rounded to a whole number,
        // so 99.6 becomes 100.0 and small float drift cannot break equality with 100.0 or -100.0.
        float sunHeight = Math.round(sunPose[0].transformPosition(new Vector3f(0.0F, 100.0F, 0.0F)).y);
        // Both values are read after their own render calls above, so they belong to this frame.
        return List.of(light.skyDarken(), minecraft.f_91060_.rainDrawn(), sunHeight);
    }

    @Test
    void timeAndWeatherFollowTheBiomeInsideTheRealmOnly() {
        Launcher launcher = Launcher.start("SkyWatcher");
        ServerPlayer player = launcher.getPlayer();
        ServerLevel overworld = launcher.getServer().m_129783_();
        ServerLevel realm = launcher.getServer().m_129880_(DawnDimensionRegistry.DREAM_REALM_KEY);
        BlockPos shore = new BlockPos(0, 64, 0);
        BlockPos isles = new BlockPos(100, 64, 0);
        BlockPos storm = new BlockPos(200, 64, 0);
        // Three biomes set 100 blocks apart on x give one position each for the shore, the isles
        // and the storm.
        realm.setBiome(shore, DreamRealmBiomeKeys.FORGOTTEN_SHORE);
        realm.setBiome(isles, DreamRealmBiomeKeys.CHAINED_ISLES);
        realm.setBiome(storm, DreamRealmBiomeKeys.STORM_SEA);
        for (int i = 0; i < 5; i++) launcher.tick();
        // now is read after the 5 ticks, and the helper calls follow with no tick in between, so
        // the expected times stay exact.
        long now = realm.m_46467_();

        assertEquals(now, DreamRealmTimeHelper.getVirtualDayTime(realm, shore));
        // The isles run 12000 ahead of the realm clock, and the storm is pinned at 18000 whatever
        // the clock says, while the shore follows the clock unchanged. Outside the realm the
        // helper returns the overworld's own value even at the storm position.
        assertEquals(now + 12000, DreamRealmTimeHelper.getVirtualDayTime(realm, isles));
        assertEquals(18000, DreamRealmTimeHelper.getVirtualDayTime(realm, storm));
        assertEquals(overworld.m_46468_(), DreamRealmTimeHelper.getVirtualDayTime(overworld, storm));

        assertFalse(DreamRealmWeatherHelper.isRaining(realm, shore));
        assertTrue(DreamRealmWeatherHelper.isRaining(realm, storm));
        assertTrue(DreamRealmWeatherHelper.isThundering(realm, storm));
        assertTrue(DreamRealmWeatherHelper.isRainingAt(realm, storm));
        // isRaining holds for the storm biome as a whole, but isRainingAt turns false once a block
        // sits 5 above the position, so it also needs the spot to be open overhead.
        realm.m_7731_(storm.m_6630_(5), Blocks.f_50069_.m_49966_(), 3);
        assertFalse(DreamRealmWeatherHelper.isRainingAt(realm, storm));
        assertFalse(DreamRealmWeatherHelper.isThundering(overworld, storm));

        // The game sees it too: Insomnia gives night vision on the ever-dark Storm Sea, not on the shore.
        player.getCapability(AttributeComponentProvider.ATTRIBUTE).resolve().get().addAttribute(AttributeRegistry.INSOMNIA);
        // The teleport to x 200.5 puts the player in the Storm Sea column, and one tick applies
        // the effect; the move to 0.5 on the shore plus a tick removes it again.
        player.m_8999_(realm, 200.5, 64, 0.5, 0, 0);
        launcher.tick();
        assertTrue(DreamRealmTimeHelper.isNight(player));
        assertTrue(player.m_21023_(MobEffects.f_19611_));
        player.m_8999_(realm, 0.5, 64, 0.5, 0, 0);
        launcher.tick();
        assertTrue(DreamRealmTimeHelper.isDay(player));
        assertFalse(player.m_21023_(MobEffects.f_19611_));
    }
}

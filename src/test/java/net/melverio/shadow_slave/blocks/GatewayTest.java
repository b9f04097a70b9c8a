/*
 * Tests for the Dream Realm's gateway block. They cover a sleeper leaving it once rested and
 * awakening, a Saint opening its screen to claim and disguise it, and the rules a claim packet
 * must meet. They also check that components tick only while the gateway has an owner and survive
 * a save and load. The small helpers read the aspect component, make the player a Saint by setting
 * a built rank directly, and place a gateway and return its block entity. Screens are checked
 * through the text they draw and by clicking that text.
 */
package net.melverio.shadow_slave.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.aspects.AspectRankTier;
import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.blocks.entity.GatewayBlockEntity;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.DreamRealmComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.DreamRealmComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SleepComponentProvider;
import net.melverio.shadow_slave.client.DrawnText;
import net.melverio.shadow_slave.client.screen.GatewayScreen;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SClaimGatewayPacket;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.melverio.shadow_slave.registry.DawnBlockRegistry;
import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.melverio.shadow_slave.registry.GatewayComponentRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** The Dream Realm's gateways: the way back for sleepers, the claim screen for Saints, and their components. */
class GatewayTest {
    private static AspectComponent aspect(ServerPlayer player) {
        // resolve().get() throws if the capability is missing, failing the test at once.
        return player.getCapability(AspectComponentProvider.ASPECT).resolve().get();
    }

    private static void makeSaint(ServerPlayer player) {
        AspectComponent aspect = aspect(player);
        aspect.setSourceElement(Element.SHADOW.getId());
        // The rank is built by hand with the Saint soul rank at level 4, without any roll.
        aspect.setAspectRank(new AbstractAspectRank(Element.SHADOW, 4,
                new AspectRankTier(AbstractAspectRank.SoulRank.Saint, 500, 5, List.of()), null, null, null, "Umbrawalker"));
    }

    private static GatewayBlockEntity placeGateway(ServerLevel level, BlockPos pos) {
        level.m_7731_(pos, DawnBlockRegistry.GATEWAY.get().m_49966_(), 3);
        // The cast holds only if placing the gateway block gives it a GatewayBlockEntity.
        return (GatewayBlockEntity) level.m_7702_(pos);
    }

    @Test
    void aRestedSleeperLeavesThroughTheGatewayAndAwakens() {
        Launcher launcher = Launcher.start("GateSleeper");
        ServerPlayer player = launcher.getPlayer();
        AspectComponent aspect = aspect(player);
        aspect.setSourceElement(Element.SHADOW.getId());
        // A fixed seed of 3 makes the sleeper roll the same on every run.
        aspect.setAspectRank(AspectRankRegistry.rollSleeperRank(Element.SHADOW, "Umbrawalker", RandomSource.m_216335_(3L)));
        DreamRealmComponent realm = player.getCapability(DreamRealmComponentProvider.DREAM_REALM).resolve().get();
        // Read before sleeping; the gateway must later return the player exactly here.
        BlockPos wayBack = realm.getOverworldPosition();
        RightClick.bed(player);
        ServerLevel dreamRealm = player.m_284548_();
        assertSame(DawnDimensionRegistry.DREAM_REALM_KEY, dreamRealm.m_46472_());
        BlockPos gatePos = player.m_20183_().m_6630_(-1);
        placeGateway(dreamRealm, gatePos);

        // Still tired: the gateway refuses.
        player.getCapability(SleepComponentProvider.SLEEP).resolve().get().setSleepValue(50);
        launcher.takeChat();
        assertEquals(InteractionResult.CONSUME, RightClick.on(player, gatePos));
        assertEquals(List.of("You are still too tired to leave. Rest a while longer."), launcher.takeChat());
        assertSame(dreamRealm, player.m_9236_());

        // The realm drains the tiredness; then the gateway sends the player home, a rank higher.
        for (int i = 0; i < 260; i++) launcher.tick();
        assertEquals(0.0, player.getCapability(SleepComponentProvider.SLEEP).resolve().get().getSleepValue());
        launcher.takeChat();
        assertEquals(InteractionResult.CONSUME, RightClick.on(player, gatePos));
        // The rested player is sent to the Overworld at the position recorded before sleeping.
        assertSame(launcher.getServer().m_129783_(), player.m_9236_());
        assertEquals(wayBack, player.m_20183_());
        assertTrue(launcher.takeChat().contains("The gateway remembers you now."));
        // The used gateway becomes both the stored gateway and the Dream Realm arrival point.
        assertEquals(gatePos, realm.getGatewayPosition());
        assertEquals(gatePos, realm.getDreamRealmPosition());
        assertEquals(AbstractAspectRank.SoulRank.Awakened, aspect.getAspectRank().getSoulRank());
        assertTrue(List.of(AbstractAspectRank.AspectRank.ASCENDED, AbstractAspectRank.AspectRank.TRANSCENDENT,
                AbstractAspectRank.AspectRank.SUPREME).contains(aspect.getRolledAspectRank()));

        // The next sleep comes back to this gateway.
        RightClick.bed(player);
        // The next sleep arrives at the gateway just used, not at the earlier point.
        assertEquals(gatePos, player.m_20183_());
    }

    @Test
    void aSaintOpensTheGatewayScreenAndClaimsTheGateway() {
        Launcher launcher = Launcher.start("GateSaint");
        ServerPlayer player = launcher.getPlayer();
        makeSaint(player);
        ServerLevel level = player.m_284548_();
        BlockPos gatePos = player.m_20183_().m_6630_(-1);
        GatewayBlockEntity gateway = placeGateway(level, gatePos);
        // The command adds the Healing Aura component to the gateway at these coordinates.
        launcher.runCommand("/weave gateway " + gatePos.m_123341_() + " " + gatePos.m_123342_() + " "
                + gatePos.m_123343_() + " component add dots:healing_aura");

        assertEquals(InteractionResult.CONSUME, RightClick.on(player, gatePos));
        GatewayScreen screen = assertInstanceOf(GatewayScreen.class, Minecraft.m_91087_().f_91080_);
        List<String> shown = DrawnText.render(screen, 0, 0);
        // An unowned gateway shows "Unclaimed" with each component's name and description.
        assertTrue(shown.containsAll(List.of("Unclaimed", "Healing Aura", "Slowly mends anyone resting near the gateway.")), shown.toString());

        assertTrue(DrawnText.click(screen, "Claim Gateway"));
        assertTrue(gateway.isOwner(player));
        assertEquals("GateSaint", gateway.getOwnerName());
        assertTrue(DrawnText.render(screen, 0, 0).contains("Owner: GateSaint"));
        // Once the gateway is owned, there is no "Claim Gateway" text left to click.
        assertFalse(DrawnText.click(screen, "Claim Gateway"));
        // Using the gateway again never sends a Saint away.
        RightClick.on(player, gatePos);
        // A Saint who uses the gateway stays in the same level.
        assertSame(level, player.m_9236_());

        // A block in hand opens the screen too; sneaking with it disguises the gateway, and sneaking
        // with an empty hand unmasks it.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(DawnBlockRegistry.BLOOD_SAND_ITEM.get()));
        Minecraft.m_91087_().m_91152_(null);
        RightClick.on(player, gatePos);
        assertInstanceOf(GatewayScreen.class, Minecraft.m_91087_().f_91080_);
        Minecraft.m_91087_().m_91152_(null);
        player.m_20260_(true);
        // Sneaking with a block in hand sets the disguise and is consumed, and the space above the
        // gateway stays empty.
        assertEquals(InteractionResult.CONSUME, RightClick.on(player, gatePos));
        assertSame(DawnBlockRegistry.BLOOD_SAND.get(), gateway.getDisguiseBlock());
        assertTrue(level.m_8055_(gatePos.m_6630_(1)).m_60795_());
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Sneaking with an empty hand removes the disguise and opens no screen.
        RightClick.on(player, gatePos);
        assertFalse(gateway.hasDisguise());
        assertNull(Minecraft.m_91087_().f_91080_);
    }

    @Test
    void claimsNeedASaintWithinReachOfAnUnownedGateway() {
        Launcher launcher = Launcher.start("GateClaimer");
        ServerPlayer player = launcher.getPlayer();
        ServerPlayer other = launcher.addPlayer("GateRival");
        ServerLevel level = player.m_284548_();
        BlockPos near = player.m_20183_().m_6630_(-1);
        BlockPos far = near.m_7918_(20, 0, 0);
        GatewayBlockEntity nearGate = placeGateway(level, near);
        GatewayBlockEntity farGate = placeGateway(level, far);

        // Not a Saint yet.
        DawnNetwork.sendToServer(new C2SClaimGatewayPacket(near));
        assertFalse(nearGate.hasOwner());

        makeSaint(player);
        // The far gateway is 20 blocks off, out of reach, so even a Saint cannot claim it.
        DawnNetwork.sendToServer(new C2SClaimGatewayPacket(far));
        assertFalse(farGate.hasOwner());

        nearGate.setOwner(other);
        // A gateway owned by someone else keeps its owner when a Saint asks to claim it.
        DawnNetwork.sendToServer(new C2SClaimGatewayPacket(near));
        assertTrue(nearGate.isOwner(other));
        assertFalse(nearGate.isOwner(player));
    }

    @Test
    void componentsTickWithAnOwnerAndSurviveSaving() {
        Launcher launcher = Launcher.start("GateHealer");
        ServerPlayer player = launcher.getPlayer();
        ServerLevel level = player.m_284548_();
        BlockPos pos = player.m_20183_().m_6630_(-1);
        GatewayBlockEntity gateway = placeGateway(level, pos);
        gateway.addComponent(GatewayComponentRegistry.HEALING_AURA);
        gateway.addComponent(GatewayComponentRegistry.id("no_such_component"));
        // An id the registry does not know is not added, leaving one component.
        assertEquals(1, gateway.getComponents().size());

        // Without an owner the aura rests.
        player.m_21153_(10.0F);
        launcher.tick();
        // With no owner the aura does not heal, so health stays at 10.
        assertEquals(10.0F, player.m_21223_());

        // With one it mends once at once, then every 40 ticks.
        gateway.setOwner(player);
        launcher.tick();
        // Right after an owner is set, the first tick heals 1 (10 to 11); the next 39 ticks heal
        // nothing, and the 40th heals again (11 to 12).
        assertEquals(11.0F, player.m_21223_());
        for (int i = 0; i < 39; i++) launcher.tick();
        assertEquals(11.0F, player.m_21223_());
        launcher.tick();
        assertEquals(12.0F, player.m_21223_());

        // Saved and loaded into a new gateway, the owner and components come back; unknown ids are dropped.
        gateway.addComponent(GatewayComponentRegistry.PORTAL_ACCESS);
        CompoundTag saved = gateway.m_5995_();
        CompoundTag unknown = new CompoundTag();
        unknown.m_128359_("id", "dots:no_such_component");
        unknown.m_128365_("data", new CompoundTag());
        // An entry with an unknown id is slipped into the saved component list to check that
        // loading skips it.
        saved.m_128437_("components", 10).add(unknown);
        // A fresh entity at another position proves that owner and components come from the tag
        // alone.
        GatewayBlockEntity copy = new GatewayBlockEntity(pos.m_6630_(5), gateway.m_58900_());
        copy.m_142466_(saved);
        assertTrue(copy.isOwner(player));
        assertEquals(List.of("Healing Aura", "Portal Access"),
                copy.getComponents().stream().map(c -> c.getName()).toList());
        // No disguise was ever set, so none comes back after loading.
        assertNull(copy.getDisguiseBlock());
    }
}

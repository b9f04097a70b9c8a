/*
 * Covers two flows through the first skill key. In the first, a rune Sleeper must see
 * "rune_missile" among the client's visible nodes. Moved to rank 2 by applyRank while holding the
 * rest of the rune kit, they must gain it as a manual ability. A cast at a mob 5 blocks ahead must
 * then cost 20 essence and 7 health. In the second, a mode written straight into the loadout fires
 * only when its selector picks it, here when something is held. A hit made afterwards then deals
 * 1.3 times the attack damage. pressSkillKey here returns the chat drained during the press.
 */
package net.melverio.shadow_slave.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.handlers.KeybindHandler;
import net.melverio.shadow_slave.helpers.AspectRankHelper;
import net.melverio.shadow_slave.helpers.SkillTreeHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SAssignAbilityPacket;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** The Rune Missile, in the rune kit with its siblings, and a mode's selector, both reached through the first skill key. */
class RuneMissileAndSelectorTest {
    @Test
    void aRunePlayerSeesRuneMissileOnTheWebGetsItAtRankTwoAndHitsTheCreatureInSight() {
        Launcher launcher = Launcher.start("Runesmith");
        ServerPlayer player = launcher.getPlayer();
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        aspect.setSourceElement(Element.RUNE.getId());
        AspectRankHelper.promoteToSleeper(player, aspect);
        // One tick brings the promotion to the client, whose player getVisibleNodeIds reads.
        launcher.tick();
        assertTrue(SkillTreeHelper.getVisibleNodeIds(Minecraft.m_91087_().f_91074_).contains("rune_missile"));

        // Holding the rest of the rune kit, the roll of rank two can only hand out the missile (a rank
        // with no flaw, whose own ticks would blur the hit).
        List.of("soul_core_implantation", "rune_study", "rune_brand", "enchanting", "rune_writing",
                "runic_tattoos", "circle_of_wards").forEach(aspect::addAbility);
        // reconstruct builds rank 2 with null flaw and innate on the "rune_kit" kit with no flavor
        // name, and applyRank grants what that rank rolls.
        AspectRankHelper.applyRank(player, aspect,
                AspectRankRegistry.reconstruct(Element.RUNE, 2, null, null, "rune_kit", null));
        assertTrue(aspect.getManualAbilityIds().contains("rune_missile"), aspect.getManualAbilityIds().toString());

        // Assigns the missile to loadout 0, slot 0 through the packet the Ability Web uses.
        DawnNetwork.INSTANCE.sendToServer(new C2SAssignAbilityPacket(0, 0, "rune_missile"));
        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        // Essence is recorded just before the cast, so the check is a difference: 100.0 before
        // would have to read 80.0 after.
        double essence = soul.getSoulEssence();
        Mob target = EntityType.f_20501_.m_20615_(player.m_284548_());
        // Five blocks along +z, the direction the player faces in the sibling tests.
        target.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_() + 5.0, 0.0F, 0.0F);
        player.m_284548_().m_7967_(target);
        float health = target.m_21223_();

        pressSkillKey(launcher);
        // The drop must be exactly 7.0, with no tolerance.
        assertEquals(health - 7.0F, target.m_21223_());
        assertEquals(essence - 20.0, soul.getSoulEssence(), 0.5);
    }

    @Test
    void modeRunsOnlyWhenItsSelectorChoosesIt() {
        Launcher launcher = Launcher.start("ShadowHand");
        ServerPlayer player = launcher.getPlayer();
        // Shadow Control's weapon augment is selected only while something is held.
        SoulCoreComponent soul = prepare(player, "shadow_control.weapon_augment");
        launcher.takeChat();

        List<String> emptyHanded = pressSkillKey(launcher);
        // Empty-handed, the message is absent and essence stays at 100.0, so the mode neither ran
        // nor charged.
        assertFalse(emptyHanded.contains("Your weapon is engulfed in shadow! (10s)"), emptyHanded.toString());
        assertEquals(100.0, soul.getSoulEssence(), 0.5);

        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42420_));
        List<String> armed = pressSkillKey(launcher);
        // Once armed, the message appears and essence falls by 20, to 80.0.
        assertTrue(armed.contains("Your weapon is engulfed in shadow! (10s)"), armed.toString());
        assertEquals(80.0, soul.getSoulEssence(), 0.5);

        // The augment's 30% outlasts the player ticks that clear every bonus.
        for (int i = 0; i < 5; i++) launcher.tick();
        Mob target = EntityType.f_20501_.m_20615_(player.m_284548_());
        player.m_284548_().m_7967_(target);
        float health = target.m_21223_();
        player.m_5706_(target);
        // Expected health is the starting value minus 1.3 times the attack damage attribute; an
        // attack of 1.0, for example, gives a drop of 1.3.
        assertEquals(health - player.m_21133_(Attributes.f_22281_) * 1.3, target.m_21223_(), 0.001);
    }

    private static SoulCoreComponent prepare(ServerPlayer player, String modeId) {
        // Writes loadout 0, slot 0 on the server's component; ifPresent does nothing if the
        // capability is absent.
        player.getCapability(LoadoutComponentProvider.LOADOUT).ifPresent(loadout -> loadout.assignAbility(0, 0, modeId));
        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        // Setting both values to 100.0 gives the fixed starting point that the essence checks
        // subtract from.
        soul.setMaxSoulEssence(100.0);
        soul.setSoulEssence(100.0);
        return soul;
    }

    /** Presses and releases the first skill key, a client tick each, and answers the chat meanwhile. */
    private static List<String> pressSkillKey(Launcher launcher) {
        // Holds the key for one tick and releases it for the next, then returns the chat gathered
        // over both ticks and anything left from before.
        KeybindHandler.SKILL_KEY_1.m_7249_(true);
        launcher.tick();
        KeybindHandler.SKILL_KEY_1.m_7249_(false);
        launcher.tick();
        return launcher.takeChat();
    }
}

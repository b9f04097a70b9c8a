/*
 * Checks that the promotion to Sleeper and a later rank change each grant the default attributes
 * of the tier taken. sleeperOf sets the element and promotes, and attributesOf reads the attribute
 * capability. A Shadow Sleeper has CHILD_OF_SHADOWS at once, while a Rune player gets
 * MARK_OF_DIVINITY only after applyRank moves it one step up.
 */
package net.melverio.shadow_slave.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.AttributeComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/**
 * Taking a rank grants its tier's default attributes, both on the promotion to
 * Sleeper that a won First Nightmare gives and on a later rank change.
 */
class RankDefaultAttributesTest {
    @Test
    void takenRanksGrantTheirTiersDefaultAttributes() {
        Launcher launcher = Launcher.start("TierHolder");
        ServerPlayer shadow = launcher.getPlayer();
        AspectComponent shadowAspect = sleeperOf(shadow, Element.SHADOW);
        assertEquals(AbstractAspectRank.SoulRank.Sleeper, shadowAspect.getAspectRank().getSoulRank());
        assertTrue(attributesOf(shadow).hasAttribute(AttributeRegistry.CHILD_OF_SHADOWS));

        // A Rune Sleeper has none; its Awakened tier carries Mark of Divinity.
        ServerPlayer rune = launcher.addPlayer("RuneHolder");
        AspectComponent runeAspect = sleeperOf(rune, Element.RUNE);
        // This is checked before advancing, so the attribute's later presence comes from the rank
        // change and not from the promotion.
        assertFalse(attributesOf(rune).hasAttribute(AttributeRegistry.MARK_OF_DIVINITY));
        AspectRankHelper.applyRank(rune, runeAspect, AspectRankRegistry.advance(runeAspect.getAspectRank(), 1));
        assertTrue(attributesOf(rune).hasAttribute(AttributeRegistry.MARK_OF_DIVINITY));
    }

    private static AspectComponent sleeperOf(ServerPlayer player, Element element) {
        // orElse(null) yields null when the capability is missing, so the next line would fail
        // with a NullPointerException.
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        // The element is set before promoteToSleeper, so the promotion runs with it in place; the
        // Shadow and Rune players differ only in this value.
        aspect.setSourceElement(element.getId());
        AspectRankHelper.promoteToSleeper(player, aspect);
        return aspect;
    }

    private static AttributeComponent attributesOf(ServerPlayer player) {
        return player.getCapability(AttributeComponentProvider.ATTRIBUTE).orElse(null);
    }
}

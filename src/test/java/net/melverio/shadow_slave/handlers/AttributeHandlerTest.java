/*
 * Damages a fresh player, checks that a 4-point heal lands in full, then adds the Aplasia
 * attribute through the player's attribute capability and checks that a second 4-point heal
 * changes nothing.
 */
package net.melverio.shadow_slave.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** Aplasia's no-healing rule. */
class AttributeHandlerTest {
    @Test
    void aplasiaStopsHealing() {
        ServerPlayer player = Launcher.start("Unhealing").getPlayer();
        player.m_6469_(player.m_269291_().m_269549_(), 10.0F);
        float hurt = player.m_21223_();

        player.m_5634_(4.0F);
        assertEquals(hurt + 4.0F, player.m_21223_());

        player.getCapability(AttributeComponentProvider.ATTRIBUTE)
                .ifPresent(attributes -> attributes.addAttribute(AttributeRegistry.APLASIA));
        player.m_5634_(4.0F);
        // The expected value is the same as after the first heal: with hurt at 10, health reads 14
        // both before and after this call.
        assertEquals(hurt + 4.0F, player.m_21223_());
    }
}

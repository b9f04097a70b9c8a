/*
 * Calls register on nine ability classes in turn, passing the same registrar to each, so the
 * registrar receives their calls in exactly this order.
 */
package net.melverio.shadow_slave.skills.content.light;

import java.util.function.Consumer;

import net.melverio.shadow_slave.skills.SkillNode;

public final class LightContent {
    private LightContent() {
    }

    public static void register(Consumer<SkillNode> registrar) {
        SoulFlameAbility.register(registrar);
        FlameManipulationAbility.register(registrar);
        LongingAbility.register(registrar);
        RadiantCascadeTechnique.register(registrar);

        SanctuaryAbility.register(registrar);
        EclipseAbility.register(registrar);
        EmberHeartAbility.register(registrar);
        RadiantBladeAbility.register(registrar);
        AegisOfDawnAbility.register(registrar);
    }
}

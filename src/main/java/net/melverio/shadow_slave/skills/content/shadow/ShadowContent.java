/*
 * Forwards one registrar to eight shadow ability classes in the listed order, so all of their
 * skill nodes reach the same consumer through this single call.
 */
package net.melverio.shadow_slave.skills.content.shadow;

import java.util.function.Consumer;

import net.melverio.shadow_slave.skills.SkillNode;

public final class ShadowContent {

    private ShadowContent() {}

    public static void register(Consumer<SkillNode> registrar) {
        ShadowControlAbility.register(registrar);
        ShadowStepAbility.register(registrar);
        ShadowManifestationAbility.register(registrar);
        ShadowStrikeAbility.register(registrar);
        DuskVeilAbility.register(registrar);
        NightfallAbility.register(registrar);
        ShadowStealthAbility.register(registrar);
        TwinShadowTechnique.register(registrar);
    }
}

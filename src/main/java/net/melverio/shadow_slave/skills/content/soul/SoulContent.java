/*
 * Registers all nine soul skill nodes by passing one shared registrar to each content class in
 * turn.
 */
package net.melverio.shadow_slave.skills.content.soul;

import java.util.function.Consumer;

import net.melverio.shadow_slave.skills.SkillNode;

public final class SoulContent {
    private SoulContent() {}

    public static void register(Consumer<SkillNode> registrar) {
        SoulDevouringAbility.register(registrar);
        SoulStrikeAbility.register(registrar);
        CoreFractureAbility.register(registrar);
        SoulTetherAbility.register(registrar);
        // The two nodes this technique names as parents are registered before this call.
        SoulCommunionTechnique.register(registrar);
        HarvestAbility.register(registrar);
        ReapersEmbraceAbility.register(registrar);
        SoulStealerAbility.register(registrar);
        SpectralChainsAbility.register(registrar);
    }
}

/*
 * Registers every dragon skill node by handing the same registrar to each ability's register
 * method in turn. Each call adds that ability's node or nodes.
 */
package net.melverio.shadow_slave.skills.content.dragon;

import java.util.function.Consumer;

import net.melverio.shadow_slave.skills.SkillNode;

/** Entry point for all dragon skill content. */
public final class DragonContent {
    private DragonContent() {}

    public static void register(Consumer<SkillNode> registrar) {
        DraconicFlightAbility.register(registrar);
        TrueSightAbility.register(registrar);
        CommandingVoiceAbility.register(registrar);
        DraconicRoarAbility.register(registrar);
        TailSweepAbility.register(registrar);
        WingBuffetAbility.register(registrar);
        MoltenBreathAbility.register(registrar);
        DragonSkinAbility.register(registrar);
    }
}

/*
 * Registers all eight rune abilities by passing the same registrar to each one's register method
 * in the order listed, which is the order their nodes reach the registrar.
 */
package net.melverio.shadow_slave.skills.content.rune;

import java.util.function.Consumer;

import net.melverio.shadow_slave.skills.SkillNode;

public final class RuneContent {
    private RuneContent() {}

    public static void register(Consumer<SkillNode> registrar) {
        SoulCoreImplantationAbility.register(registrar);
        RuneStudyAbility.register(registrar);
        EnchantingAbility.register(registrar);
        RuneBrandAbility.register(registrar);
        RuneWritingAbility.register(registrar);
        RunicTattoosAbility.register(registrar);
        CircleOfWardsAbility.register(registrar);
        RuneMissileAbility.register(registrar);
    }
}

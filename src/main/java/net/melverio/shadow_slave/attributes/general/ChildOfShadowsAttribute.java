/*
 * Reads lightLevel at the block containing a ServerPlayer's position and uses it to grant up to
 * two hidden effects. Below 7 it grants a long effect; at 4 or below, while a player flag is also
 * set, it grants a 5-tick effect. Every call also registers shadow_sense with SensesHandler. Other
 * entity types are ignored.
 */
package net.melverio.shadow_slave.attributes.general;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.melverio.shadow_slave.handlers.SensesHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ChildOfShadowsAttribute extends AbstractAttribute {
    private static final String NAME = "Child of Shadows";
    private static final String ID = "child_of_shadows";
    private static final String DESCRIPTION = "The dark doesn't frighten you - it hides you. Your eyes pierce the gloom, and shadow itself can swallow you from sight.";
    private final Set<UUID> glowingEntityUUIDs = new HashSet<>();

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public void apply(LivingEntity player) {
        // Any entity that is not a ServerPlayer returns here. The pattern binding gives user the
        // ServerPlayer type that SensesHandler.addSense receives.
        if (!(player instanceof ServerPlayer user)) return;
        Level world = user.m_9236_();

        // The position is built from the user's three double coordinates, so the sample is taken
        // at the block holding the entity rather than at a stored block position.
        BlockPos userPos = BlockPos.m_274561_(user.m_20185_(), user.m_20186_(), user.m_20189_());
        int lightLevel = world.m_46803_(userPos);

        // The two thresholds overlap. Values 0 to 4 pass both tests, 5 and 6 pass only the wider
        // one below, and 7 or more pass neither. For example, lightLevel 5 grants the 220-tick
        // effect but never the flag-gated one.
        boolean inShadow = lightLevel <= 4;

        if (lightLevel < 7) {
            // Night Vision with 200 ticks or fewer left renders dimmed and pulsing, so the effect
            // is kept at 220; it ends 220 ticks after the light rises or this stops being called.
            user.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 220, 0, true, false, false));
        }

        // The 5-tick duration makes this effect drop almost at once when lightLevel rises above 4
        // or the flag clears, unlike the 220-tick effect above.
        if (inShadow && user.m_6047_()) {
            user.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 5, 0, true, false, false));
        }

        // Runs on every call, whatever lightLevel is, with 20 as its argument.
        SensesHandler.addSense(user, "shadow_sense", 20);
    }
}

/*
 * Counts consecutive server ticks spent below light level 7 and grants a level II effect each time
 * the count reaches a multiple of 200.
 */
package net.melverio.shadow_slave.aspects.innate.shadow;

import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * [Veiled Step] - Spending time in darkness (brightness below 7) counts up
 * a tick counter; every 200 consecutive dark ticks grant a burst of Speed.
 * Stepping into light resets the counter.
 */
public class VeiledStepInnate extends InnateAbilityDefinition {

    public VeiledStepInnate() {
        super("veiled_step", "[Veiled Step]");
    }

    @Override
    public String getDescription() {
        return "Time spent in darkness sharpens your step - lingering in the dark rewards you with a burst of Speed.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) return;

        // The counter is kept in the player's persistent tag under one key, shared by the reset
        // and the increment below.
        CompoundTag data = player.getPersistentData();
        BlockPos pos = BlockPos.m_274561_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        boolean dark = player.m_9236_().m_46803_(pos) < 7;

        if (!dark) {
            data.m_128405_("dots:veiled_step_dark_tick", 0);
            return;
        }

        // A missing key reads as 0, so the first dark tick stores 1.
        int darkTick = data.m_128451_("dots:veiled_step_dark_tick") + 1;
        data.m_128405_("dots:veiled_step_dark_tick", darkTick);

        // At counts 200, 400 and 600 the 100-tick effect starts, leaving 100 ticks without it
        // between bursts.
        if (darkTick % 200 == 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 1));
        }
    }
}

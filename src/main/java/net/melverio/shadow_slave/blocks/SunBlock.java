package net.melverio.shadow_slave.blocks;

import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/**
 * The Sun block.
 *
 * <p>Any entity stepping on or moving inside it is set on fire for
 * {@link #FIRE_SECONDS} seconds and takes {@link #DAMAGE} damage of the
 * <em>divine_fire</em> damage type.
 *
 * <p>The block is indestructible.
 */
public class SunBlock extends Block {

    /**
     * Applied each time either contact hook fires, so an entity that stays on or inside the block
     * is hit again on every call, not only once.
     */
    private static final float DAMAGE      = 1_000f;
    private static final int   FIRE_SECONDS = 12;

    public SunBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283832_)
                .m_60913_(-1F, 3_600_000F) // indestructible
                .m_222994_());
    }

    // -----------------------------------------------------------------------
    // Damage on stepOn / entityInside
    // -----------------------------------------------------------------------

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        // Both contact hooks share burn so that standing on the block and being inside it behave
        // the same. The parent handling still runs afterwards.
        burn(level, entity);
        super.m_141947_(level, pos, state, entity);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        burn(level, entity);
        super.m_7892_(state, level, pos, entity);
    }

    // -----------------------------------------------------------------------
    // Internal
    // -----------------------------------------------------------------------

    private static void burn(Level level, Entity entity) {
        // Client levels return here, so fire and damage happen only on the server. The server
        // level is also what the damage source is built from.
        if (!(level instanceof ServerLevel serverLevel)) return;
        entity.m_20254_(FIRE_SECONDS);
        entity.m_6469_(DamageTypeRegistry.divineFire(serverLevel, null), DAMAGE);
    }
}

/*
 * Hazard block with a ticking NightmareGateBlockEntity that hits any entity stepping on it or
 * inside its space with LETHAL_DAMAGE of a custom damage type. Both contact hooks send the entity
 * through scorch, which acts only on the server, and then continue with the base behaviour. Its
 * ticker is returned only for the NIGHTMARE_GATE type.
 */
package net.melverio.shadow_slave.blocks;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.blocks.entity.NightmareGateBlockEntity;
import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.melverio.shadow_slave.registry.DawnBlockEntityRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class NightmareGateBlock extends Block implements EntityBlock {
    // Damage dealt to any entity stepping on or inside the gate.
    private static final float LETHAL_DAMAGE = 1000.0f;

    public NightmareGateBlock() {
        super(Block.Properties
                .m_284310_()
                .m_284180_(MapColor.f_283927_)
                .m_60913_(-1.0f, 3600000F)
                .m_60918_(SoundType.f_56716_)
                .m_60953_((state) -> 6)
        );
    }

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        // Damage is applied before the super call, so the base step behaviour still runs for the
        // same entity afterwards.
        scorch(level, entity);
        super.m_141947_(level, pos, state, entity);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Inside contact goes through the same scorch path, so an entity can be hit by both hooks
        // in one tick if both fire.
        scorch(level, entity);
        super.m_7892_(state, level, pos, entity);
    }

    private static void scorch(Level level, Entity entity) {
        // Client-side calls return early because building the damage source needs a ServerLevel;
        // null is passed as its second argument.
        if (!(level instanceof ServerLevel serverLevel)) return;
        // 1000 is applied as one hit each time a hook fires, far above ordinary health values such
        // as a player's 20.
        entity.m_6469_(DamageTypeRegistry.nightmareGate(serverLevel, null), LETHAL_DAMAGE);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new NightmareGateBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Other types get null and never tick; this check is what makes the cast below hold.
        if (type != DawnBlockEntityRegistry.NIGHTMARE_GATE.get()) return null;
        return (lvl, pos, st, be) -> NightmareGateBlockEntity.tick(lvl, pos, st, (NightmareGateBlockEntity) be);
    }
}

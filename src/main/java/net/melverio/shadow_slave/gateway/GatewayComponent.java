package net.melverio.shadow_slave.gateway;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.blocks.entity.GatewayBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * A single, pluggable ability slotted into a gateway.
 */
public abstract class GatewayComponent {
    /**
     * Key for the component type, kept separate from the display name. The subclasses here return
     * a fixed lowercase literal.
     */
    public abstract String getId();

    /** Human-readable name. */
    public abstract String getName();

    /** Short description; empty by default. */
    public String getDescription() {
        // Empty, not null, so subclasses need not override this, and the base never returns null.
        return "";
    }

    /**
     * Called when the gateway ticks.
     *
     * [ServerPlayer] may be {@code null} - the owner isn't guaranteed to be online.
     */
    public void tick(ServerLevel level, BlockPos pos, GatewayBlockEntity gateway, @Nullable ServerPlayer owner) {
    }

    /**
     * If a component needs to save state, it should override this method and {@link #load} to do so.
     * */
    public void save(CompoundTag tag) {
        // Not implemented by default.
    }

    /**
     * If a component needs to load state, it should override this method and {@link #save} to do so.
     * */
    public void load(CompoundTag tag) {
        // Not implemented by default.
    }
}

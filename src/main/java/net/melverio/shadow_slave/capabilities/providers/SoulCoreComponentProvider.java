/*
 * Creates one SoulCoreComponent per provider, exposes it as the SOUL_CORE capability and persists
 * it with the component's writeToNBT and readFromNBT. Callers reach the component either through
 * the LazyOptional from getCapability or through getSoulCoreComponent. Both return the field that
 * the NBT methods write and read, so saved or restored state is shared across these paths. Other
 * capability keys are answered by the superclass.
 */
package net.melverio.shadow_slave.capabilities.providers;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.LazyOptional;

public class SoulCoreComponentProvider extends CapabilityProvider<SoulCoreComponentProvider> {
    public static final Capability<SoulCoreComponent> SOUL_CORE = CapabilityManager.get(
            new CapabilityToken<SoulCoreComponent>() {});

    private final SoulCoreComponent soulComponent = new SoulCoreComponent();
    /**
     * Each resolve of this optional returns the soulComponent field, not a copy.
     */
    private final LazyOptional<SoulCoreComponent> lazyOptional = LazyOptional.of(() -> soulComponent);

    public SoulCoreComponentProvider() {
        super(SoulCoreComponentProvider.class);
    }

    @Override
    public @Nonnull <T> LazyOptional<T> getCapability(@Nonnull Capability<T> capability, @Nullable Direction direction) {
        // Reference equality matches the single Capability object the manager gives for
        // SoulCoreComponent.
        if (capability == SOUL_CORE) {
            return lazyOptional.cast();
        }

        return super.getCapability(capability, direction);
    }

    public void saveNBTData(CompoundTag compoundTag) {
        soulComponent.writeToNBT(compoundTag);
    }

    public void loadNBTData(CompoundTag compoundTag) {
        soulComponent.readFromNBT(compoundTag);
    }

    /**
     * Gives direct access to the same component that SOUL_CORE resolves to.
     */
    public SoulCoreComponent getSoulCoreComponent() {
        return this.soulComponent;
    }
}

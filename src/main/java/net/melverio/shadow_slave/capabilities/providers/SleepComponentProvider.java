/*
 * Owns one SleepComponent, makes it available as the SLEEP capability and writes it to or reads it
 * from a CompoundTag. The component can be reached through the LazyOptional from getCapability or
 * directly through getSleepComponent. Both paths return the same instance that the NBT methods
 * forward to, so state restored by loadNBTData is visible through either path. Unmatched keys go
 * to the superclass.
 */
package net.melverio.shadow_slave.capabilities.providers;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.melverio.shadow_slave.capabilities.components.SleepComponent;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.LazyOptional;

public class SleepComponentProvider extends CapabilityProvider<SleepComponentProvider> {
    public static final Capability<SleepComponent> SLEEP = CapabilityManager.get(
            new CapabilityToken<SleepComponent>() {});

    private final SleepComponent sleepComponent = new SleepComponent();
    /**
     * The supplier returns the field, tying the optional to the same object that getSleepComponent
     * and the NBT methods use.
     */
    private final LazyOptional<SleepComponent> lazyOptional = LazyOptional.of(() -> sleepComponent);

    public SleepComponentProvider() {
        super(SleepComponentProvider.class);
    }

    @Override
    public @Nonnull <T> LazyOptional<T> getCapability(@Nonnull Capability<T> capability, @Nullable Direction direction) {
        if (capability == SLEEP) {
            return lazyOptional.cast();
        }

        return super.getCapability(capability, direction);
    }

    public void saveNBTData(CompoundTag compoundTag) {
        // The component owns the tag layout; this only forwards to writeToNBT, and loading
        // forwards to readFromNBT.
        sleepComponent.writeToNBT(compoundTag);
    }

    public void loadNBTData(CompoundTag compoundTag) {
        sleepComponent.readFromNBT(compoundTag);
    }

    public SleepComponent getSleepComponent() {
        return this.sleepComponent;
    }
}

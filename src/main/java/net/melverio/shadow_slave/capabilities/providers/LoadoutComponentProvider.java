/*
 * Creates and owns one LoadoutComponent, exposes it under the LOADOUT capability and persists it
 * through the component's writeToNBT and readFromNBT. Code can reach the component in two ways:
 * through getCapability, which returns a LazyOptional, or directly through getLoadoutComponent.
 * Both lead to the same object, so an edit made one way is seen the other way. Keys other than
 * LOADOUT are resolved by the superclass.
 */
package net.melverio.shadow_slave.capabilities.providers;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.melverio.shadow_slave.capabilities.components.LoadoutComponent;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.LazyOptional;

public class LoadoutComponentProvider extends CapabilityProvider<LoadoutComponentProvider> {
    public static final Capability<LoadoutComponent> LOADOUT = CapabilityManager.get(
            new CapabilityToken<LoadoutComponent>() {});

    private final LoadoutComponent loadoutComponent = new LoadoutComponent();
    private final LazyOptional<LoadoutComponent> lazyOptional = LazyOptional.of(() -> loadoutComponent);

    public LoadoutComponentProvider() {
        super(LoadoutComponentProvider.class);
    }

    @Override
    public @Nonnull <T> LazyOptional<T> getCapability(@Nonnull Capability<T> capability, @Nullable Direction direction) {
        if (capability == LOADOUT) {
            return lazyOptional.cast();
        }

        return super.getCapability(capability, direction);
    }

    public void saveNBTData(CompoundTag compoundTag) {
        // The provider's saveNBTData name maps onto the component's writeToNBT, and loading maps
        // onto readFromNBT.
        loadoutComponent.writeToNBT(compoundTag);
    }

    public void loadNBTData(CompoundTag compoundTag) {
        loadoutComponent.readFromNBT(compoundTag);
    }

    /**
     * Returns the instance the capability optional resolves to, without going through
     * LazyOptional.
     */
    public LoadoutComponent getLoadoutComponent() {
        return this.loadoutComponent;
    }
}

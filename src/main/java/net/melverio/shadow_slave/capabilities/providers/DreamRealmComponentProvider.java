/*
 * Holds a single DreamRealmComponent, offers it under the DREAM_REALM capability and saves or
 * restores it through a CompoundTag. getCapability returns a LazyOptional that resolves to that
 * instance, and other capability keys are passed to CapabilityProvider. saveNBTData and
 * loadNBTData only forward the tag, so the component decides the tag layout.
 */
package net.melverio.shadow_slave.capabilities.providers;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.melverio.shadow_slave.capabilities.components.DreamRealmComponent;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.LazyOptional;

public class DreamRealmComponentProvider extends CapabilityProvider<DreamRealmComponentProvider> {
    public static final Capability<DreamRealmComponent> DREAM_REALM = CapabilityManager.get(
            new CapabilityToken<DreamRealmComponent>() {});

    private final DreamRealmComponent instance = new DreamRealmComponent();
    private final LazyOptional<DreamRealmComponent> optional = LazyOptional.of(() -> instance);

    public DreamRealmComponentProvider() {
        // Passes its own class as the base class that CapabilityProvider takes in its constructor.
        super(DreamRealmComponentProvider.class);
    }

    @Override
    public @Nonnull <T> LazyOptional<T> getCapability(@Nonnull Capability<T> capability, @Nullable Direction direction) {
        if (capability == DREAM_REALM) {
            // cast() only retypes the optional to the caller's T, which holds because a match with
            // DREAM_REALM fixes T as DreamRealmComponent.
            return optional.cast();
        }

        return super.getCapability(capability, direction);
    }

    public void saveNBTData(CompoundTag compoundTag) {
        instance.saveNBTData(compoundTag);
    }

    public void loadNBTData(CompoundTag compoundTag) {
        instance.loadNBTData(compoundTag);
    }
}

/*
 * Holds a SorceryComponent and offers it under the SORCERY capability, with NBT save and load
 * forwarded to it. getCapability returns a LazyOptional resolving to this one instance for the
 * SORCERY key and defers to CapabilityProvider for any other key. Data loaded from a tag lands in
 * the object that callers already get from the optional.
 */
package net.melverio.shadow_slave.capabilities.providers;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.melverio.shadow_slave.capabilities.components.SorceryComponent;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.LazyOptional;

public class SorceryComponentProvider extends CapabilityProvider<SorceryComponentProvider> {
    /**
     * CapabilityManager.get resolves the capability from the type carried by the anonymous token
     * subclass.
     */
    public static Capability<SorceryComponent> SORCERY = CapabilityManager.get(
            new CapabilityToken<SorceryComponent>() {});

    private final SorceryComponent sorceryComponent = new SorceryComponent();
    private final LazyOptional<SorceryComponent> lazyOptional = LazyOptional.of(() -> sorceryComponent);

    public SorceryComponentProvider() {
        super(SorceryComponentProvider.class);
    }

    @Override
    public @Nonnull <T> LazyOptional<T> getCapability(@Nonnull Capability<T> capability, @Nullable Direction direction) {
        if (capability == SORCERY) {
            // cast() retypes the optional to T, which is valid once the key has matched SORCERY.
            return lazyOptional.cast();
        }

        return super.getCapability(capability, direction);
    }

    public void saveNBTData(CompoundTag compoundTag) {
        sorceryComponent.saveNBTData(compoundTag);
    }

    public void loadNBTData(CompoundTag compoundTag) {
        sorceryComponent.loadNBTData(compoundTag);
    }
}

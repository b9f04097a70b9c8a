/*
 * Attaches one AttributeComponent through Forge capabilities and lets it be saved and restored
 * with NBT. A request for the ATTRIBUTE key gets a LazyOptional over the component created with
 * this provider, and other keys go to the superclass. The two NBT methods forward the tag to the
 * same component, so loading data changes the object that capability users already reach.
 */
package net.melverio.shadow_slave.capabilities.providers;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.melverio.shadow_slave.capabilities.components.AttributeComponent;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.LazyOptional;

public class AttributeComponentProvider extends CapabilityProvider<AttributeComponentProvider> {
    public static Capability<AttributeComponent> ATTRIBUTE = CapabilityManager.get(
            new CapabilityToken<AttributeComponent>() {});

    private final AttributeComponent attributeComponent = new AttributeComponent();
    /**
     * The supplier returns the field itself, so every resolve of this optional yields the one
     * component that the NBT methods read and write.
     */
    private final LazyOptional<AttributeComponent> lazyOptional = LazyOptional.of(() -> attributeComponent);

    public AttributeComponentProvider() {
        super(AttributeComponentProvider.class);
    }

    @Override
    public @Nonnull <T> LazyOptional<T> getCapability(@Nonnull Capability<T> capability, @Nullable Direction direction) {
        // A reference comparison is enough because the capability manager hands out one Capability
        // object per type. Any other key falls through to the superclass lookup.
        if (capability == ATTRIBUTE) {
            return lazyOptional.cast();
        }

        return super.getCapability(capability, direction);
    }

    public void saveNBTData(CompoundTag compoundTag) {
        attributeComponent.saveNBTData(compoundTag);
    }

    public void loadNBTData(CompoundTag compoundTag) {
        attributeComponent.loadNBTData(compoundTag);
    }
}

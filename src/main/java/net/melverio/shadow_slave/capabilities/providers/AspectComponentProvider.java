/*
 * Attaches one AspectComponent to an object through the Forge capability system and saves it to
 * NBT. getCapability answers only the ASPECT key, with a LazyOptional over a single component
 * instance, and passes every other key up to CapabilityProvider. saveNBTData and loadNBTData hand
 * the tag to that same instance, so data loaded after the optional was handed out is seen by
 * whoever holds it.
 */
package net.melverio.shadow_slave.capabilities.providers;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.LazyOptional;

public class AspectComponentProvider extends CapabilityProvider<AspectComponentProvider> {
    /**
     * The anonymous CapabilityToken subclass keeps the AspectComponent type argument at runtime,
     * which lets the manager resolve the matching capability object.
     */
    public static Capability<AspectComponent> ASPECT = CapabilityManager.get(
            new CapabilityToken<AspectComponent>() {});

    private final AspectComponent aspectComponent = new AspectComponent();
    private final LazyOptional<AspectComponent> lazyOptional = LazyOptional.of(() -> aspectComponent);

    public AspectComponentProvider() {
        super(AspectComponentProvider.class);
    }

    @Override
    public @Nonnull <T> LazyOptional<T> getCapability(@Nonnull Capability<T> capability, @Nullable Direction direction) {
        if (capability == ASPECT) {
            return lazyOptional.cast();
        }

        return super.getCapability(capability, direction);
    }

    public void saveNBTData(CompoundTag compoundTag) {
        aspectComponent.saveNBTData(compoundTag);
    }

    public void loadNBTData(CompoundTag compoundTag) {
        aspectComponent.loadNBTData(compoundTag);
    }
}

/*
 * Gives a single NightmareProgressComponent to the Forge capability system under the
 * NIGHTMARE_PROGRESS key. getCapability returns a LazyOptional over the component created with the
 * provider and sends every other key to CapabilityProvider. getComponent returns that same object
 * directly, so code holding the provider does not need to resolve the optional.
 */
package net.melverio.shadow_slave.capabilities.providers;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.melverio.shadow_slave.capabilities.components.NightmareProgressComponent;
import net.minecraft.core.Direction;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.LazyOptional;

public class NightmareProgressComponentProvider extends CapabilityProvider<NightmareProgressComponentProvider> {
    public static final Capability<NightmareProgressComponent> NIGHTMARE_PROGRESS = CapabilityManager.get(
            new CapabilityToken<NightmareProgressComponent>() {});

    private final NightmareProgressComponent component = new NightmareProgressComponent();
    /**
     * The lambda captures the field, so each resolve returns the one component rather than a new
     * one.
     */
    private final LazyOptional<NightmareProgressComponent> lazyOptional = LazyOptional.of(() -> component);

    public NightmareProgressComponentProvider() {
        super(NightmareProgressComponentProvider.class);
    }

    @Override
    public @Nonnull <T> LazyOptional<T> getCapability(@Nonnull Capability<T> capability, @Nullable Direction direction) {
        // The match is by reference against the manager's single Capability object for this type.
        if (capability == NIGHTMARE_PROGRESS) {
            return lazyOptional.cast();
        }

        return super.getCapability(capability, direction);
    }

    public NightmareProgressComponent getComponent() {
        return component;
    }
}

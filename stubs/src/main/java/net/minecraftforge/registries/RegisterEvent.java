// Stand-in of the host's API for this mod.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

// Posted on the mod bus once per registry; the deferred registers of that registry fill it then.
public class RegisterEvent extends Event {
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public ForgeRegistry<?> getForgeRegistry() {
        return registry;
    }
}

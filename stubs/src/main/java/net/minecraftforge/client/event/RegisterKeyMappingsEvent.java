// Stand-in of the host's API for this mod.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> registered = new ArrayList<>();

    // The key mappings are not added to the options' list: no controls screen shows them here.
    public RegisterKeyMappingsEvent(Options options) {
    }

    public void register(KeyMapping key) {
        registered.add(key);
    }
}

// Stand-in of the host's API for this mod.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    CommandSource NULL = message -> {
    };

    void m_213846_(Component message);
}

// Stand-in of the host's API for this mod.
package com.mojang.brigadier;

public interface Message {
    String getString();
}

// Stand-in of the host's API for this mod.
package net.minecraft.advancements;

public enum FrameType {
    GOAL
}

// Stand-in of the host's API for this mod.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT,
    SERVER
}

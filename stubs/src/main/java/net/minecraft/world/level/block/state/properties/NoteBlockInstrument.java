// Stand-in of the host's API for this mod.
package net.minecraft.world.level.block.state.properties;

public enum NoteBlockInstrument {
    SNARE, XYLOPHONE
}

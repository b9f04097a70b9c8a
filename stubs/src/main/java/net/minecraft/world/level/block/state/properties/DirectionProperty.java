// Stand-in of the host's API for this mod.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;

import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    protected DirectionProperty(String name) {
        super(name, Arrays.asList(Direction.values()));
    }

    public static DirectionProperty m_156003_(String name) {
        return new DirectionProperty(name);
    }
}

// Stand-in of the host's API for this mod.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    public static final DirectionProperty f_61372_ = DirectionProperty.m_156003_("facing");
    public static final BooleanProperty f_61447_ = BooleanProperty.m_61465_("persistent");
}

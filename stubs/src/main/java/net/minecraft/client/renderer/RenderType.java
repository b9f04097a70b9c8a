// Stand-in of the host's API for this mod.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType SOLID = new RenderType("solid");
    private static final RenderType CUTOUT = new RenderType("cutout");

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    public static RenderType m_110451_() {
        return SOLID;
    }

    public static RenderType m_110463_() {
        return CUTOUT;
    }

    /**
     * A new object on every call, unlike the game, which keeps one per texture.
     */
    public static RenderType m_110473_(ResourceLocation texture) {
        return new RenderType("entity_translucent[" + texture + "]");
    }

    @Override
    public String toString() {
        return name;
    }
}

// Stand-in of the host's API for this mod.
package net.minecraftforge.common.data;

import net.minecraft.resources.ResourceLocation;

/**
 * Answers whether a resource that generated files refer to exists, looking in the resources on
 * the class path. The game's own assets are not part of this host, so "minecraft" ones count as
 * existing.
 */
public class ExistingFileHelper {
    public boolean exists(ResourceLocation loc, String packFolder, String pathPrefix, String pathSuffix) {
        if ("minecraft".equals(loc.m_135827_())) {
            return true;
        }
        String path = packFolder + "/" + loc.m_135827_() + "/" + pathPrefix + "/" + loc.m_135815_() + pathSuffix;
        return ExistingFileHelper.class.getClassLoader().getResource(path) != null;
    }
}

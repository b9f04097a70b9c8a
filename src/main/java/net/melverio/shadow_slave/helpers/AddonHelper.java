/*
 * Turns a text id or a parsed ResourceLocation into one whose default namespace is "dots".
 */
package net.melverio.shadow_slave.helpers;

import net.minecraft.resources.ResourceLocation;

public final class AddonHelper {
    private AddonHelper() {}

    public static ResourceLocation resolveId(String id) {
        // Only the first colon splits, so "a:b" gives namespace "a" and path "b"; with no colon,
        // the whole text becomes the path under "dots".
        int colon = id.indexOf(':');
        if (colon < 0) return new ResourceLocation("dots", id);
        return new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    public static ResourceLocation resolveId(ResourceLocation parsed) {
        // A "minecraft" namespace is replaced by "dots", keeping the path; any other namespace is
        // returned unchanged.
        return parsed.m_135827_().equals("minecraft")
                ? new ResourceLocation("dots", parsed.m_135815_())
                : parsed;
    }
}

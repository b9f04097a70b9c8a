// Stand-in of the host's API for this mod.
package net.minecraft.client.resources.language;

public class I18n {
    // No language table is loaded (a translatable text shows its key), so no key has a translation.
    public static boolean m_118936_(String key) {
        return false;
    }
}

// Stand-in of the host's API for this mod.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

/** A family of statistics, one per value of T (a custom stat id, a block ...). */
public class StatType<T> {
    private final Map<T, Stat<T>> map = new HashMap<>();

    public Stat<T> m_12902_(T value) {
        return map.computeIfAbsent(value, v -> new Stat<>(this, v));
    }
}

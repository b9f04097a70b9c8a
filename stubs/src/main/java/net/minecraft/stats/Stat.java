// Stand-in of the host's API for this mod.
package net.minecraft.stats;

/** One statistic: its type and the value it counts for. */
public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    protected Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String toString() {
        return "Stat{" + value + "}";
    }
}

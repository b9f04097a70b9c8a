// Stand-in of the host's API for this mod.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The goals of a mob by priority. */
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
    }

    public void m_25363_(Goal goal) {
        goals.removeIf(entry -> entry.goal == goal);
    }

    public void m_262460_(Predicate<Goal> filter) {
        goals.removeIf(entry -> filter.test(entry.goal));
    }

    private record Entry(int priority, Goal goal) {
    }
}

package net.melverio.shadow_slave.helpers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lightweight server-side task scheduler that fires on
 * {@link TickEvent.ServerTickEvent} (END phase). No Minecraft state is touched
 * from worker threads — all logic runs on the game thread.
 *
 * Three task types:
 *
 *   schedule(Runnable, ticks) — fires once after {@code ticks} ticks.
 *
 *   scheduleRecurring(IntConsumer, totalTicks) — calls the consumer with
 *       an incrementing counter (0, 1, 2, …, totalTicks-1) every tick for
 *       exactly {@code totalTicks} ticks.
 *
 *   scheduleWhile(BooleanSupplier, Consumer) — calls the consumer every tick
 *       while the condition holds.
 */
@Mod.EventBusSubscriber
public class TaskSchedulerHelper {

    // ------------------------------------------------------------------
    // Inner types
    // ------------------------------------------------------------------

    private static class ScheduledTask {
        final Runnable task;
        int ticksLeft;

        ScheduledTask(Runnable task, int delay) {
            this.task      = task;
            this.ticksLeft = delay;
        }
    }

    /**
     * duration stays fixed while ticksLeft counts down. Their difference is the counter handed to
     * perTickTask.
     */
    private static class RecurringTask {
        final IntConsumer perTickTask;
        final int duration;
        int ticksLeft;

        RecurringTask(IntConsumer perTickTask, int totalTicks) {
            this.perTickTask = perTickTask;
            this.duration    = totalTicks;
            this.ticksLeft   = totalTicks;
        }
    }

    /**
     * Its own perTickTask hides the inherited one, which is null, so the tick handler must test
     * for this subtype first.
     */
    private static class ConditionalRecurringTask extends RecurringTask {
        final BooleanSupplier condition;
        final Consumer<Integer> perTickTask;
        int tickCount = 0;

        ConditionalRecurringTask(BooleanSupplier condition, Consumer<Integer> perTickTask) {
            // Inherited tick fields are unused; lifetime is governed by the condition.
            super(null, Integer.MAX_VALUE);
            this.condition   = condition;
            this.perTickTask = perTickTask;
        }

        /** Returns true to keep looping, false to stop. */
        public boolean tick() {
            // The condition is checked before each call, so if it is false on the first tick the
            // consumer never runs. tickCount counts calls only.
            if (!condition.getAsBoolean()) {
                return false;
            }
            perTickTask.accept(tickCount++);
            return true;
        }
    }

    // ------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------

    private static final List<ScheduledTask> ONE_TIME_TASKS = new LinkedList<>();
    private static final List<RecurringTask> RECURRING_TASKS = new LinkedList<>();

    // ------------------------------------------------------------------
    // Public API  (all calls must be made on the server/game thread)
    // ------------------------------------------------------------------

    /**
     * Fires {@code task} exactly once after {@code delayTicks} server ticks.
     */
    public static void schedule(Runnable task, int delayTicks) {
        // A delay of 0 or 1 both fire on the next server tick.
        ONE_TIME_TASKS.add(new ScheduledTask(task, delayTicks));
    }

    /**
     * Fires {@code perTickTask(tick)} for ticks {@code 0 … totalTicks-1},
     * once per game tick, starting on the next server tick.
     */
    public static void scheduleRecurring(IntConsumer perTickTask, int totalTicks) {
        RECURRING_TASKS.add(new RecurringTask(perTickTask, totalTicks));
    }

    /**
     * Runs {@code perTickTask(tickCount)} every game tick until {@code condition.getAsBoolean()}
     * returns {@code false}. {@code tickCount} starts at 0 and increments each tick.
     * Completely self-contained — does not interfere with other {@code scheduleRecurring} tasks.
     */
    public static void scheduleWhile(BooleanSupplier condition, Consumer<Integer> perTickTask) {
        RECURRING_TASKS.add(new ConditionalRecurringTask(condition, perTickTask));
    }

    // ------------------------------------------------------------------
    // Tick handler
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // END phase only, so each task advances exactly once per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        // --- One-time tasks ---
        // Snapshot so tasks that schedule new one-time tasks are safe.
        List<ScheduledTask> oneTimeBatch = new ArrayList<>(ONE_TIME_TASKS);
        // The live list is cleared before running, so tasks added during this pass first count
        // down on the next tick. If a task throws, the rest of the snapshot is lost because it is
        // no longer in the live list.
        ONE_TIME_TASKS.clear();
        for (ScheduledTask t : oneTimeBatch) {
            t.ticksLeft--;
            if (t.ticksLeft <= 0) {
                t.task.run();
            } else {
                ONE_TIME_TASKS.add(t);
            }
        }

        // --- Recurring tasks ---
        List<RecurringTask> recurringBatch = new ArrayList<>(RECURRING_TASKS);
        RECURRING_TASKS.clear();
        for (RecurringTask t : recurringBatch) {
            // This must precede the else branch, because reading the inherited perTickTask of a
            // conditional task gives null.
            if (t instanceof ConditionalRecurringTask c) {
                if (c.tick()) RECURRING_TASKS.add(t);
            } else {
                // Example: totalTicks 3 passes 0, 1, 2, then ticksLeft reaches 0 and the task is
                // dropped.
                t.perTickTask.accept(t.duration - t.ticksLeft);
                t.ticksLeft--;
                if (t.ticksLeft > 0) RECURRING_TASKS.add(t);
            }
        }
    }
}

/*
 * Summarises one nightmare run as differences in a player's statistics between two moments.
 * Snapshot.capture reads three stat counters and the game time. fromDelta subtracts a start
 * snapshot from an end snapshot and stamps the wall-clock completion time. writeToNBT and
 * readFromNBT store and restore every field under fixed keys, with the objective type optional.
 */
package net.melverio.shadow_slave.nightmare;

import net.melverio.shadow_slave.nightmare.objectives.NightmareObjectiveType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stats;

/**
 * Performance summary of a nightmare run, built from player stat deltas.
 */
public class NightmarePerformanceRecord {

    public enum Outcome {
        WIN,
        LOSS
    }

    private final int tier;
    private final Outcome outcome;
    /**
     * Measured in game ticks from the two snapshots, unlike completedAtEpochMillis, which is
     * wall-clock milliseconds.
     */
    private final long durationTicks;
    private final int mobKillsDuring;
    private final int damageDealtDuring;
    private final int damageTakenDuring;
    private final NightmareObjectiveType objectiveType;
    private final long completedAtEpochMillis;

    /**
     * A point-in-time copy of three counters plus the game time. Two of these, taken at the start
     * and at the end, are what fromDelta compares.
     */
    public record Snapshot(int mobKills, int damageDealt, int damageTaken, long gameTime) {
        public static Snapshot capture(ServerPlayer player) {
            ServerStatsCounter stats = player.m_8951_();
            // Each value is read from the player's stats counter, so it is a running total and not
            // a count for this run alone.
            int mobKills = stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12936_));
            int damageDealt = stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12928_));
            int damageTaken = stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12931_));
            // The game time comes from the level the player is in at the moment of capture.
            return new Snapshot(mobKills, damageDealt, damageTaken, player.m_9236_().m_46467_());
        }
    }

    public NightmarePerformanceRecord(int tier,
                                      Outcome outcome,
                                      long durationTicks,
                                      int mobKillsDuring,
                                      int damageDealtDuring,
                                      int damageTakenDuring,
                                      NightmareObjectiveType objectiveType,
                                      long completedAtEpochMillis) {
        this.tier = tier;
        this.outcome = outcome;
        this.durationTicks = durationTicks;
        this.mobKillsDuring = mobKillsDuring;
        this.damageDealtDuring = damageDealtDuring;
        this.damageTakenDuring = damageTakenDuring;
        this.objectiveType = objectiveType;
        this.completedAtEpochMillis = completedAtEpochMillis;
    }

    /**
     * Every difference is clamped at zero, so an end value below the start yields 0 rather than a
     * negative count. For example, start kills 12 and end kills 19 gives 7, while start time 1000
     * and end time 900 gives a duration of 0.
     */
    public static NightmarePerformanceRecord fromDelta(int tier,
                                                       Outcome outcome,
                                                       Snapshot startSnapshot,
                                                       Snapshot endSnapshot,
                                                       NightmareObjectiveType objectiveType) {
        // The completion timestamp is taken when fromDelta runs, not from either snapshot.
        return new NightmarePerformanceRecord(
                tier,
                outcome,
                Math.max(0L, endSnapshot.gameTime() - startSnapshot.gameTime()),
                Math.max(0, endSnapshot.mobKills() - startSnapshot.mobKills()),
                Math.max(0, endSnapshot.damageDealt() - startSnapshot.damageDealt()),
                Math.max(0, endSnapshot.damageTaken() - startSnapshot.damageTaken()),
                objectiveType,
                System.currentTimeMillis()
        );
    }

    public int getTier() { return tier; }
    public Outcome getOutcome() { return outcome; }
    public long getDurationTicks() { return durationTicks; }
    public int getMobKillsDuring() { return mobKillsDuring; }
    public int getDamageDealtDuring() { return damageDealtDuring; }
    public int getDamageTakenDuring() { return damageTakenDuring; }
    public NightmareObjectiveType getObjectiveType() { return objectiveType; }
    public long getCompletedAtEpochMillis() { return completedAtEpochMillis; }

    /**
     * Outcome and objective type are stored by enum name, so renaming a constant stops older tags
     * from reading back. A null objective type writes no key at all.
     */
    public CompoundTag writeToNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("tier", tier);
        tag.m_128359_("outcome", outcome.name());
        tag.m_128356_("durationTicks", durationTicks);
        tag.m_128405_("mobKillsDuring", mobKillsDuring);
        tag.m_128405_("damageDealtDuring", damageDealtDuring);
        tag.m_128405_("damageTakenDuring", damageTakenDuring);
        if (objectiveType != null) {
            tag.m_128359_("objectiveType", objectiveType.name());
        }
        tag.m_128356_("completedAtEpochMillis", completedAtEpochMillis);
        return tag;
    }

    /**
     * The outcome key must hold a valid Outcome name, or valueOf throws IllegalArgumentException.
     * A missing objectiveType key reads back as null, which mirrors writeToNBT.
     */
    public static NightmarePerformanceRecord readFromNBT(CompoundTag tag) {
        return new NightmarePerformanceRecord(
                tag.m_128451_("tier"),
                Outcome.valueOf(tag.m_128461_("outcome")),
                tag.m_128454_("durationTicks"),
                tag.m_128451_("mobKillsDuring"),
                tag.m_128451_("damageDealtDuring"),
                tag.m_128451_("damageTakenDuring"),
                tag.m_128441_("objectiveType") ? NightmareObjectiveType.valueOf(tag.m_128461_("objectiveType")) : null,
                tag.m_128454_("completedAtEpochMillis")
        );
    }
}

package net.melverio.shadow_slave.nightmare.objectives;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.melverio.shadow_slave.nightmare.NightmareInstance;
import net.melverio.shadow_slave.nightmare.WaveDefinition;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Runs a list of creature waves in order: the constructor spawns wave 0 through the spawner
 * function, onCreatureDeath shrinks the live wave's set, and tick, once that set is empty, either
 * completes on the last wave or waits WAVE_DELAY_TICKS, then spawns the next wave and announces it
 * to every challenger. The waves list needs at least one entry, since the constructor reads index
 * 0.
 */
public class SurviveWavesObjective implements NightmareObjective {

    /**
     * At the usual 20 ticks per second, 100 ticks is a 5 second pause.
     */
    private static final int WAVE_DELAY_TICKS = 100;

    private final List<WaveDefinition> waves;
    private final Function<WaveDefinition, Set<UUID>> spawner;
    private int currentWave;
    /**
     * Kept exactly as the spawner returned it and mutated on each death, so the spawner has to
     * return a modifiable set.
     */
    private Set<UUID> aliveThisWave;
    private Set<UUID> aliveThisWaveView;
    private int delayTicksElapsed;
    private boolean complete = false;

    public SurviveWavesObjective(List<WaveDefinition> waves,
                                 Function<WaveDefinition, Set<UUID>> spawner) {
        this.waves = waves;
        this.spawner = spawner;
        this.currentWave = 0;
        setAliveThisWave(spawner.apply(waves.get(0)));
    }

    /**
     * Replaces the set and its view together so getKillTargets always follows the current wave.
     */
    private void setAliveThisWave(Set<UUID> creatures) {
        this.aliveThisWave = creatures;
        this.aliveThisWaveView = Collections.unmodifiableSet(creatures);
    }

    @Override
    public NightmareObjectiveType getType() {
        return NightmareObjectiveType.SURVIVE_WAVES;
    }

    @Override
    public void tick(NightmareInstance instance) {
        if (complete) return;

        if (aliveThisWave.isEmpty()) {
            // Example: with 3 waves, clearing index 2 completes at once with no delay.
            if (currentWave >= waves.size() - 1) {
                complete = true;
                return;
            }

            // Counts only while the wave is empty and goes back to 0 when the next wave spawns.
            delayTicksElapsed++;
            if (delayTicksElapsed < WAVE_DELAY_TICKS) return;

            currentWave++;
            delayTicksElapsed = 0;
            setAliveThisWave(spawner.apply(waves.get(currentWave)));

            // Numbering is one-based: index 1 of 3 announces "Wave 2/3", while index 2 gets the
            // final-wave text instead.
            boolean isBoss = (currentWave == waves.size() - 1);
            Component announcement = isBoss
                    ? Component.m_237113_("The final wave rises...").m_130940_(ChatFormatting.DARK_RED)
                    : Component.m_237113_("Wave " + (currentWave + 1) + "/" + waves.size() + " incoming...")
                            .m_130940_(ChatFormatting.YELLOW);
            for (ServerPlayer challenger : instance.getChallengers()) {
                challenger.m_5661_(announcement, false);
            }
        }
    }

    @Override
    public void onCreatureDeath(NightmareInstance instance, UUID creatureId) {
        aliveThisWave.remove(creatureId);
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public Component getStatusText() {
        if (complete) {
            return Component.m_237113_("All waves survived!").m_130940_(ChatFormatting.GREEN);
        }
        boolean isFinalWave = (currentWave == waves.size() - 1);
        String label = isFinalWave ? "Final wave" : "Wave " + (currentWave + 1) + "/" + waves.size();
        if (!aliveThisWave.isEmpty()) {
            return Component.m_237113_(label + " - " + aliveThisWave.size() + " creatures remain")
                    .m_130940_(isFinalWave ? ChatFormatting.DARK_RED : ChatFormatting.RED);
        }
        return Component.m_237113_("Prepare yourself...").m_130940_(ChatFormatting.YELLOW);
    }

    @Override
    public Set<UUID> getKillTargets() {
        return aliveThisWaveView;
    }
}

/*
 * Stores the ordered list of waves for each nightmare tier and derives summaries across them. The
 * summaries are the smallest and largest creature counts, and the distinct ranks and classes that
 * any wave draws from. The static block sets up three waves for tier 1 and six for tier 2. Every
 * helper starts from get, so each one needs a tier that was registered.
 */
package net.melverio.shadow_slave.registry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melverio.shadow_slave.entities.AbstractNightmareCreature;
import net.melverio.shadow_slave.nightmare.WaveDefinition;
import net.minecraft.world.entity.EntityType;

public class NightmareWaveRegistry {
    /**
     * In tier 1, the first and third waves use the longer constructor, which adds two extra
     * numbers and an EntityType set; the third passes an empty set. Every other wave uses the
     * four-argument form.
     */
    private static final Map<Integer, List<WaveDefinition>> WAVES = new HashMap<>();

    static {
        // --- Tier 1 ---
        register(1, List.of(
            new WaveDefinition(8, 10,
                List.of(
                    AbstractNightmareCreature.CreatureRank.DORMANT,
                    AbstractNightmareCreature.CreatureRank.AWAKENED
                ),
                List.of(
                    AbstractNightmareCreature.CreatureClass.BEAST,
                    AbstractNightmareCreature.CreatureClass.MONSTER
                ),
                0.05, 0.1,
                java.util.Set.of(
                    EntityType.f_20558_,
                    EntityType.f_20501_,
                    EntityType.f_20530_,
                    EntityType.f_20524_
                )
            ),
            new WaveDefinition(10, 15,
                List.of(
                    AbstractNightmareCreature.CreatureRank.DORMANT,
                    AbstractNightmareCreature.CreatureRank.AWAKENED
                ),
                List.of(
                    AbstractNightmareCreature.CreatureClass.BEAST,
                    AbstractNightmareCreature.CreatureClass.MONSTER,
                    AbstractNightmareCreature.CreatureClass.DEVIL
                )
            ),
            new WaveDefinition(3, 5,
                List.of(
                    AbstractNightmareCreature.CreatureRank.FALLEN,
                    AbstractNightmareCreature.CreatureRank.AWAKENED
                ),
                List.of(
                    AbstractNightmareCreature.CreatureClass.TYRANT,
                    AbstractNightmareCreature.CreatureClass.TERROR,
                    AbstractNightmareCreature.CreatureClass.TYRANT
                ),
                0.0, 1.0,
                java.util.Set.of()
            )
        ));

        // --- Tier 2 ---
        register(2, List.of(
            new WaveDefinition(14, 22,
                List.of(AbstractNightmareCreature.CreatureRank.AWAKENED),
                List.of(AbstractNightmareCreature.CreatureClass.MONSTER)
            ),
            new WaveDefinition(10, 16,
                java.util.List.of(AbstractNightmareCreature.CreatureRank.AWAKENED, AbstractNightmareCreature.CreatureRank.FALLEN),
                java.util.List.of(AbstractNightmareCreature.CreatureClass.MONSTER, AbstractNightmareCreature.CreatureClass.DEMON)
            ),
            new WaveDefinition(8, 12,
                List.of(AbstractNightmareCreature.CreatureRank.FALLEN),
                List.of(AbstractNightmareCreature.CreatureClass.DEMON)
            ),
            new WaveDefinition(5, 8,
                java.util.List.of(AbstractNightmareCreature.CreatureRank.FALLEN, AbstractNightmareCreature.CreatureRank.CORRUPTED),
                java.util.List.of(AbstractNightmareCreature.CreatureClass.DEMON, AbstractNightmareCreature.CreatureClass.DEVIL)
            ),
            new WaveDefinition(3, 5,
                java.util.List.of(AbstractNightmareCreature.CreatureRank.CORRUPTED, AbstractNightmareCreature.CreatureRank.GREAT),
                java.util.List.of(AbstractNightmareCreature.CreatureClass.DEVIL, AbstractNightmareCreature.CreatureClass.TYRANT)
            ),
            new WaveDefinition(1, 2,
                java.util.List.of(AbstractNightmareCreature.CreatureRank.GREAT, AbstractNightmareCreature.CreatureRank.CURSED),
                java.util.List.of(AbstractNightmareCreature.CreatureClass.TYRANT, AbstractNightmareCreature.CreatureClass.TERROR)
            )
        ));
    }

    private static void register(int tier, List<WaveDefinition> waves) {
        // Stores the list as given and replaces any earlier list for that tier.
        WAVES.put(tier, waves);
    }

    public static List<WaveDefinition> get(int tier) {
        // Returns null for any tier other than 1 or 2.
        return WAVES.get(tier);
    }

    public static int getMinCreatures(int tier) {
        // Takes the smallest getMinCreatures across the tier's waves; if the tier 1 waves report
        // 8, 10 and 3, the result is 3. For an unregistered tier, get returns null and the stream
        // call throws; orElse(0) covers only a registered empty list.
        return get(tier).stream().mapToInt(WaveDefinition::getMinCreatures).min().orElse(0);
    }

    public static int getMaxCreatures(int tier) {
        // The same scan with max: if the waves report 10, 15 and 5, the result is 15.
        return get(tier).stream().mapToInt(WaveDefinition::getMaxCreatures).max().orElse(0);
    }

    public static List<AbstractNightmareCreature.CreatureRank> getRankPool(int tier) {
        // Flattens every wave's rank pool and drops repeats, keeping first-seen order. If each
        // wave reports the lists it was built with, tier 1 gives DORMANT, AWAKENED, FALLEN.
        return get(tier).stream()
                .flatMap(w -> w.getRankPool().stream())
                .distinct()
                .toList();
    }

    public static List<AbstractNightmareCreature.CreatureClass> getClassPool(int tier) {
        // The same merge for classes. Tier 1's third wave lists TYRANT twice and distinct keeps
        // one copy, so under the same assumption tier 1 gives BEAST, MONSTER, DEVIL, TYRANT,
        // TERROR.
        return get(tier).stream()
                .flatMap(w -> w.getClassPool().stream())
                .distinct()
                .toList();
    }
}

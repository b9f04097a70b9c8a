/*
 * Defines a common Forge config spec with seven values and mirrors them into public static fields
 * that the rest of the mod reads directly. The spec entries are built in static initializers, in
 * declaration order, through one shared builder. SPEC is then built from everything defined before
 * it. On each ModConfigEvent on the mod bus, onLoad copies every spec value into its matching
 * field, so those fields hold Java defaults (a null set, zero, false) until the first config load
 * has fired.
 */
package net.melverio.shadow_slave;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = ShadowSlave.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {
    /**
     * Shared by every definition below; SPEC must stay after all of them, because build() only
     * captures values defined so far, and anything defined later would be left out of the spec.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Any String passes the element check, so entries are not validated as real entity IDs; an
     * empty list is accepted and leaves nothing blacklisted.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> ECHO_BLACKLIST =
            BUILDER.comment("Entity type IDs that can never be tamed as an echo, even via the admin command (e.g. \"minecraft:warden\").")
                    .defineListAllowEmpty(
                            "echoBlacklist",
                            List.of(),
                            obj -> obj instanceof String
                    );

    /**
     * A file value outside 0.0 to 100.0 fails the range check instead of being used as written.
     */
    private static final ForgeConfigSpec.DoubleValue ECHO_REGEN_PER_SECOND =
            BUILDER.comment("How much HP a dismissed/dead echo recovers per second while not summoned. It can't be re-summoned until it's back to full health.")
                    .defineInRange("echoRegenPerSecond", 0.5, 0.0, 100.0);

    private static final ForgeConfigSpec.BooleanValue NIGHTMARE_GATES_ENABLED =
            BUILDER.comment("Whether a ripened, unresolved Tier 2+ Nightmare Seed tears open a real-world Nightmare Gate (see NightmareGateHelper/NightmareGateBlock). Disable to turn off Gate invasions entirely - Seeds still ripen and can still be challenged normally either way.")
                    .define("nightmareGatesEnabled", true);

    private static final ForgeConfigSpec.BooleanValue NIGHTMARE_GUARANTEED_FIRST_WAVE_MEMORIES =
            BUILDER.comment("Whether Tier 1 (First Nightmare)'s wave 1 always tags 2 of its creatures with a guaranteed Memory drop (one ARMOR, one WEAPON - see NightmareInstanceHandler#tagGuaranteedMemoryDrops/GuaranteedDropHelper) instead of leaving it entirely to the normal random-drop chance. Disable to let wave 1 roll drops the same way every other wave does.")
                    .define("nightmareGuaranteedFirstWaveMemories", true);

    /**
     * Range 0.0 to 1.0 keeps the value usable as a probability.
     */
    private static final ForgeConfigSpec.DoubleValue DUAL_ELEMENT_SECONDARY_ABILITY_CHANCE =
            BUILDER.comment("For a player with a secondary Element (see AspectComponent#getSecondaryElement/AspectRankHelper#grantSecondaryElement), the odds that a rank-up's random Aspect Ability grant is drawn from the secondary Element's kit instead of the primary one. Ignored entirely for players with no secondary Element.")
                    .defineInRange("dualElementSecondaryAbilityChance", 0.35, 0.0, 1.0);

    /**
     * At 0.0 the multiplier described above becomes (1 + 0.0) = 1, so party size leaves wave
     * counts unchanged.
     */
    private static final ForgeConfigSpec.DoubleValue NIGHTMARE_PARTY_SCALING_PER_EXTRA_PLAYER =
            BUILDER.comment("Per-wave SurviveWavesObjective creature counts (NightmareWaveRegistry) are authored as a solo baseline - a lone Master is meant to be able to clear Tier 2 per the wiki. Each challenger beyond the first multiplies a wave's rolled creature count by (1 + this value), up to nightmarePartyScalingMaxPlayers challengers, so a full group faces proportionately more (not just tougher) opposition instead of the exact same wave a solo player would see. Tier 1 is always solo (1 challenger), so this never changes its numbers.")
                    .defineInRange("nightmarePartyScalingPerExtraPlayer", 0.5, 0.0, 2.0);

    /**
     * The lower bound of 1 means the cap can never drop below a lone challenger.
     */
    private static final ForgeConfigSpec.IntValue NIGHTMARE_PARTY_SCALING_MAX_PLAYERS =
            BUILDER.comment("Challenger count beyond which nightmarePartyScalingPerExtraPlayer stops adding further scaling (the ladder is tuned/tested up to this party size).")
                    .defineInRange("nightmarePartyScalingMaxPlayers", 4, 1, 16);

    /**
     * Registered as the COMMON config from the ShadowSlave constructor; Forge then loads the file
     * and fires the ModConfigEvent that onLoad handles.
     */
    static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Stored as a HashSet, so duplicate IDs in the file collapse to one entry and a check matches
     * only the exact string.
     */
    public static Set<String> echoBlacklist;
    public static double echoRegenPerSecond;
    public static boolean nightmareGatesEnabled;
    public static boolean nightmareGuaranteedFirstWaveMemories;
    public static double dualElementSecondaryAbilityChance;
    public static double nightmarePartyScalingPerExtraPlayer;
    public static int nightmarePartyScalingMaxPlayers;

    /**
     * Must stay public and static: the class-level bus subscription only calls public static methods.
     */
    @SubscribeEvent
    public static void onLoad(final ModConfigEvent event) {
        // A new set replaces the old one on each load or reload instead of being mutated, so code
        // still holding the previous set keeps an unchanged snapshot.
        echoBlacklist = new HashSet<>(ECHO_BLACKLIST.get());
        echoRegenPerSecond = ECHO_REGEN_PER_SECOND.get();
        nightmareGatesEnabled = NIGHTMARE_GATES_ENABLED.get();
        nightmareGuaranteedFirstWaveMemories = NIGHTMARE_GUARANTEED_FIRST_WAVE_MEMORIES.get();
        dualElementSecondaryAbilityChance = DUAL_ELEMENT_SECONDARY_ABILITY_CHANCE.get();
        nightmarePartyScalingPerExtraPlayer = NIGHTMARE_PARTY_SCALING_PER_EXTRA_PLAYER.get();
        nightmarePartyScalingMaxPlayers = NIGHTMARE_PARTY_SCALING_MAX_PLAYERS.get();
    }
}

/*
 * Builds a random, flavour-text title for a server player from that player's statistics and
 * capability data. gatherContext takes a one-time snapshot of stat counters, attribute traits,
 * aspect name and madness into a TrueNameContext record. generateDynamic either returns a fixed
 * name for extreme madness or rolls one of five phrase shapes. Each shape asks builder methods for
 * word pools: copies of the base lists, plus extra copies of themed words when the snapshot
 * crosses a threshold. pick then draws one entry uniformly. Every call builds fresh lists, and the
 * only shared fields are constants.
 */
package net.melverio.shadow_slave.handlers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.AttributeComponent;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;

/**
 * Every member is static and every field is a constant, so calls share no mutable state;
 * generateDynamic is the only public method.
 */
public class TrueNameHandler {

    // ── Threshold constants ──────────────────────────────────────────────────

    // Mob kills
    private static final int MOB_KILLS_LOW  = 50;
    /**
     * Tiers are tested with >=, so a count equal to a threshold reaches that tier. Mob kills also
     * have a low tier that applies below MOB_KILLS_LOW.
     */
    private static final int MOB_KILLS_MID  = 500;
    /**
     * Builders test HIGH before MID in else-if chains, so a count of 3,000 gets only the HIGH
     * words, not both sets.
     */
    private static final int MOB_KILLS_HIGH = 2500;

    // Player kills
    private static final int PLAYER_KILLS_MID  = 10;
    /**
     * Compared against playerKills as read from the stats counter; a value of 10 to 29 reaches
     * MID, 30 or more reaches HIGH.
     */
    private static final int PLAYER_KILLS_HIGH = 30;

    // Deaths
    private static final int DEATHS_HIGH = 30;

    // Blocks mined
    private static final long BLOCKS_MINED_MID  = 500L;
    /**
     * Compared against the long blocksMined total, which sums one stat per block.
     */
    private static final long BLOCKS_MINED_HIGH = 5_000L;

    // Damage dealt (raw stat value)
    private static final int DAMAGE_DEALT_HIGH  = 20_000;

    // Damage taken
    private static final int DAMAGE_TAKEN_HIGH  = 20_000;

    // Time played in hours (72,000 ticks = 1 hour)
    private static final int PLAYTIME_HOURS_MID  = 100;
    /**
     * Compared against playtimeHours, which is already truncated by integer division, so a player
     * needs a full 100 hours to reach MID.
     */
    private static final int PLAYTIME_HOURS_HIGH = 500;

    // Distance travelled (total, across several movement types)
    private static final long DISTANCE_CM_MID  = 1_000_000L;
    /**
     * Compared against distanceCm, a sum of eight stat values held in a long.
     */
    private static final long DISTANCE_CM_HIGH = 5_000_000L;

    // Fish caught
    private static final int FISH_CAUGHT_MID = 50;

    // Animals bred
    private static final int ANIMALS_BRED_MID = 50;

    // Raids won
    private static final int RAIDS_WON_MID = 5;

    // Villager trades
    private static final int VILLAGER_TRADES_MID = 50;

    // Items enchanted
    private static final int ITEMS_ENCHANTED_MID = 20;

    // Sleep (beds used)
    private static final int SLEEP_IN_BED_MID = 20;

    // Madness
    private static final int MADNESS_MID  = 10_000;
    /**
     * These thresholds only add words; they sit far below the 7,200,000 cutoff at which
     * generateDynamic skips word pools entirely.
     */
    private static final int MADNESS_HIGH = 20_000;

    // ── Name word pools ───────────────────────────────────────────────────────

    private static final List<String> BASE_ADJECTIVES = List.of(
            "Broken", "Black", "Silent", "Frozen", "Crimson", "Forgotten", "Hidden", "Restless",
            "Golden", "Ancient", "Bleeding", "Immortal", "Dire", "Sleepless", "Hollow",
            "Endless", "Savage", "Withered", "Burning", "Pale", "Lonesome", "Sunless", "Eternal",
            "Shattered", "Wandering", "Grim", "Radiant", "Cursed", "Nameless", "Quiet", "Hardened",
            "Unyielding", "Fractured", "Unseen", "Bloodstained", "Dreadful", "Wretched", "Forsaken",
            "Ironbound", "Stormworn", "Void-touched", "Dreamless", "Starved", "Warborn", "Soulscarred"
    );

    /**
     * Shared by adjectiveNoun and verbingNoun through buildNouns. Some words also appear in the
     * themed additions, and each duplicate raises that word's odds.
     */
    private static final List<String> BASE_NOUNS = List.of(
            "Sword", "Moon", "Stalker", "Knight", "Blade", "Flame", "Fang", "Star",
            "Crown", "Dawn", "Tide", "Echo", "Thorn", "Dream", "Wolf", "Horizon",
            "Shadow", "Storm", "Raven", "Ash", "Ruin", "Light", "King", "Howl",
            "Wave", "Singer", "Flower", "Ghost", "Crow", "Wall", "Lord", "Stone",
            "Giant", "Wind", "Silence", "Twilight", "Dust", "Kings", "Reaper", "Delver",
            "Warden", "Hunter", "Vanguard", "Wraith", "Prince", "Executioner",
            "Seeker", "Nomad", "Watcher", "Sentinel", "Herald", "Breaker", "Titan",
            "Specter", "Architect", "Relic", "Void"
    );

    /**
     * Also used as the base of buildVerbIngs. "Hunting", "Wandering" and others here can gain
     * extra copies from the context.
     */
    private static final List<String> BASE_VERB_INGS = List.of(
            "Changing", "Whispering", "Burning", "Falling", "Bleeding", "Laughing", "Weeping",
            "Sleeping", "Calling", "Wandering", "Screaming", "Drowning", "Fading",
            "Rising", "Breaking", "Dying", "Singing", "Crawling", "Howling", "Watching",
            "Shattering", "Corrupting", "Devouring", "Crushing", "Unraveling", "Piercing",
            "Judging", "Hunting", "Roaming", "Trembling"
    );

    // "Noun of X" patterns — only true nouns, no verbs
    private static final List<String> BASE_NOUN_OF_NOUN_HEADS = List.of(
            "Song", "Smile", "Wake", "Promise", "Voice", "Child", "Echo", "Dream",
            "Path", "Light", "Crown", "Hunter", "Heart", "Whisper", "Shadow",
            "Cry", "Memory", "Touch", "Grasp", "Curse", "Oath", "Fall", "Edge",
            "Wrath", "Burden", "Call", "Judgement"
    );

    /**
     * Entries may carry their own article ("the Fallen"), because nounOfNoun only inserts " of "
     * between head and tail.
     */
    private static final List<String> BASE_NOUN_OF_NOUN_TAILS = List.of(
            "Ash", "Winter", "Silence", "Kings", "Ruin", "Twilight", "Dust", "Stars",
            "the Fallen", "Heaven", "a Distant Sky", "the Forgotten", "the Lost",
            "the Dead", "Storms", "Embers", "the Void", "Bones", "the End",
            "the Abyss", "Broken Worlds", "Fading Light", "the Deep", "the Storm",
            "Forgotten Roads"
    );

    /**
     * Drawn by participlePhrase and joined to a tail with a single space.
     */
    private static final List<String> BASE_PARTICIPLES = List.of(
            "Lost", "Raised", "Born", "Forged", "Touched", "Consumed", "Hidden",
            "Bound", "Cursed", "Marked", "Broken", "Reborn", "Chosen", "Swallowed",
            "Devoured", "Forsaken", "Shattered", "Hardened", "Unmade", "Drowned",
            "Scarred", "Unbound", "Forgotten", "Judged"
    );

    // Participle tails that follow a participle — must never start with a verb
    private static final List<String> BASE_PARTICIPLE_TAILS = List.of(
            "From Light", "By Wolves", "In Fire", "By Storms", "Beyond Dawn",
            "By Death", "By Darkness", "Beneath Stars", "To Silence", "From the Sun",
            "By Shadows", "In Ruin", "By Fate", "From Heaven", "Of Nothing",
            "In the Abyss", "Beyond Memory", "Into Nothing", "From Broken Time",
            "Under Endless Night"
    );

    /**
     * Used by both compoundOccupation styles. In the no-space style a prefix passes through
     * capitalize before the lowercase suffix is appended.
     */
    private static final List<String> BASE_OCCUPATION_PREFIXES = List.of(
            "Dream", "Death", "Beast", "Night", "Light", "Storm", "Soul", "Moon",
            "Void", "Shadow", "Sky", "Dawn", "Blood", "Star", "Grave", "Ash",
            "Iron", "Bone", "Rune", "Fate", "War", "Dread", "Voidborn"
    );

    /**
     * Only the spaced compoundOccupation style draws from this list, through
     * buildOccupationSuffixes.
     */
    private static final List<String> BASE_OCCUPATION_SUFFIXES = List.of(
            "Merchant", "Singer", "Master", "Walker", "Slayer", "Caller", "Keeper",
            "Forger", "Hunter", "Speaker", "Bearer", "Weaver", "Shaper", "Stalker",
            "Warden", "Breaker", "Seer", "Binder", "Invoker", "Harbinger",
            "Executor", "Watcher", "Nomad"
    );

    // Compound-word style (no space): "Deathwalker", "Bloodslayer" etc.
    private static final List<String> BASE_COMPOUND_SUFFIXES_NO_SPACE = List.of(
            "walker", "slayer", "caller", "keeper", "forger", "hunter", "speaker",
            "bearer", "weaver", "shaper", "stalker", "warden", "breaker", "seeker",
            "born", "bound", "rend", "blade"
    );

    // ── Context ───────────────────────────────────────────────────────────────

    private record TrueNameContext(
            // Combat
            int mobKills, int playerKills, int deaths,
            // World
            long blocksMined, int damageDealt, int damageTaken,
            // Lifetime
            int playtimeHours, long distanceCm,
            // Activities
            int fishCaught, int animalsBred, int raidsWon,
            int villagerTrades, int itemsEnchanted, int sleepInBed,
            // State
            Set<ResourceLocation> traits, String aspect, int madness
    ) {}

    /**
     * Reads every input once into an immutable record, so all later pool builders for one
     * generateDynamic call see the same numbers.
     */
    private static TrueNameContext gatherContext(ServerPlayer player) {
        // All counter values below come from this one ServerStatsCounter instance.
        ServerStatsCounter stats = player.m_8951_();

        // Each count is the counter's value for one stat, built through the same Stats.f_12988_
        // lookup. The counter returns an int, so these fields stay int.
        int mobKills    = stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12936_));
        int playerKills = stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12938_));
        int deaths      = stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12935_));
        int damageDealt = stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12928_));
        int damageTaken = stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12931_));
        // Integer division by 72,000 drops partial hours: a stored value of 150,000 gives 2, and
        // anything below 72,000 gives 0.
        int playtimeHours = stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_144255_)) / 72000;

        int fishCaught    = stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12939_));
        int animalsBred   = stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12937_));
        int raidsWon      = stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12950_));
        int villagerTrades = stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12941_));
        int itemsEnchanted = stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12964_));
        int sleepInBed    = stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12969_));

        // Eight separate stat values are added into a long. The sum cannot overflow even when each
        // int value is large.
        long distanceCm = 0L;
        distanceCm += stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12994_));
        distanceCm += stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12996_));
        distanceCm += stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12924_));
        distanceCm += stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12999_));
        distanceCm += stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12998_));
        distanceCm += stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_13000_));
        distanceCm += stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_13003_));
        distanceCm += stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_13005_));

        long blocksMined = 0;
        // Iterates every Block in the registry and adds that block's stat, so the cost grows with
        // the registry size on each call.
        for (Block block : BuiltInRegistries.f_256975_) {
            blocksMined += stats.m_13015_(Stats.f_12949_.m_12902_(block));
        }

        // A HashSet collapses any repeated trait, so each trait adds its words at most once per
        // builder loop.
        Set<ResourceLocation> traits = new HashSet<>();
        // When the capability is absent, ifPresent does nothing and the trait set stays empty.
        player.getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(attr -> {
            for (ResourceLocation trait : attr.getAttributes()) {
                traits.add(trait);
            }
        });

        // Lambdas can only capture effectively final locals, so one-element arrays act as writable
        // cells filled inside ifPresent.
        final String[] aspectHolder = {""};
        final AbstractAspectRank.SoulRank[] soulRankHolder = {null};
        // Without the aspect capability, aspectHolder keeps its initial value; getAspectName may
        // also return null, which the aspect helpers guard against.
        player.getCapability(AspectComponentProvider.ASPECT).ifPresent(aspect -> {
            aspectHolder[0] = aspect.getAspectName();
            var rank = aspect.getAspectRank();
            // getSoulRank is only called on a non-null rank, so a missing rank leaves the holder
            // at null.
            if (rank != null) soulRankHolder[0] = rank.getSoulRank();
        });

        int[] madnessHolder = {0};
        // Without the soul core capability, madness stays 0, which is below every madness
        // threshold.
        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soulCore -> {
            madnessHolder[0] = soulCore.getMadness();
        });

        // Argument order must match the record's component order, because several components share
        // the types int and long.
        return new TrueNameContext(
                mobKills, playerKills, deaths,
                blocksMined, damageDealt, damageTaken,
                playtimeHours, distanceCm,
                fishCaught, animalsBred, raidsWon, villagerTrades, itemsEnchanted, sleepInBed,
                traits, aspectHolder[0], madnessHolder[0]
        );
    }

    // ── Main entry point ──────────────────────────────────────────────────────

    public static String generateDynamic(ServerPlayer player) {
        // Every roll and pick in this call draws from the player's own RandomSource.
        RandomSource rand = player.m_217043_();
        // The context is gathered before the madness check, because that check reads
        // ctx.madness().
        TrueNameContext ctx = gatherContext(player);

        // Absolute cap
        if (ctx.madness() >= 7_200_000) {
            // Madness at or above 7,200,000 returns this fixed phrase without consuming any random
            // value.
            return "Lost From Height";
        }

        // Choose format by weighted roll
        int roll = rand.m_188503_(100);
        // With roll values 0 to 99, the cut points give the shapes 35, 20, 20, 15 and 10 values.
        // For example, a roll of 60 fails the first two tests and returns nounOfNoun.
        if (roll < 35) return adjectiveNoun(rand, ctx);
        if (roll < 55) return verbingNoun(rand, ctx);
        if (roll < 75) return nounOfNoun(rand, ctx);
        if (roll < 90) return participlePhrase(rand, ctx);
        return compoundOccupation(rand, ctx);
    }

    // ═════════════════════════════════════════════════════════════════════════
    // PHRASE SHAPES — each is grammatically coherent on its own
    // ═════════════════════════════════════════════════════════════════════════

    /** "Adjective Noun" — classic two-word handle */
    private static String adjectiveNoun(RandomSource rand, TrueNameContext ctx) {
        // Pools are rebuilt from ctx on every call; the adjective is drawn before the noun, so the
        // random sequence is consumed in that order.
        String adj  = pick(buildAdjectives(ctx),  rand);
        String noun = pick(buildNouns(ctx),        rand);
        return adj + " " + noun;
    }

    /** "Verbing Noun" — e.g. "Wandering Shadow", "Breaking King" — valid participle adjective form */
    private static String verbingNoun(RandomSource rand, TrueNameContext ctx) {
        // The verb-ing word acts as an adjective in front of a noun from the same noun pool that
        // adjectiveNoun uses.
        String verbing = pick(buildVerbIngs(ctx), rand);
        String noun    = pick(buildNouns(ctx),    rand);
        return verbing + " " + noun;
    }

    /** "Noun of Noun" — "Song of Ash", "Child of the Abyss" */
    private static String nounOfNoun(RandomSource rand, TrueNameContext ctx) {
        // Head and tail pools are built independently, so any head can pair with any tail, e.g.
        // "Oath of the Deep".
        String head = pick(buildNounOfNounHeads(ctx), rand);
        String tail = pick(buildNounOfNounTails(ctx), rand);
        return head + " of " + tail;
    }

    /**
     * "Participle Tail" — "Lost From Light", "Forsaken By Storms"
     * Uses BASE_PARTICIPLE_TAILS which never begin with a base verb.
     */
    private static String participlePhrase(RandomSource rand, TrueNameContext ctx) {
        // The participle is drawn first, then a tail from its own context-extended pool, joined
        // with one space.
        String participle = pick(buildParticiples(ctx),      rand);
        String tail       = pick(buildParticipleTails(ctx),  rand);
        return participle + " " + tail;
    }

    /** "PrefixSuffix" — "Deathwalker", "Bloodslayer" or "Death Walker" (spaced style) */
    private static String compoundOccupation(RandomSource rand, TrueNameContext ctx) {
        // A random boolean chooses between the spaced two-word style and the single-word compound
        // style.
        if (rand.m_188499_()) {
            // Spaced: "Death Walker", "Dream Caller"
            String prefix = pick(buildOccupationPrefixes(ctx), rand);
            // Only the spaced style uses the context-extended suffix pool, so trait and stat
            // suffixes such as "Warlord" or "Angler" appear only here.
            String suffix = pick(buildOccupationSuffixes(ctx), rand);
            return prefix + " " + suffix;
        } else {
            // Compound word: "Deathwalker", "Bloodslayer"
            // Uses lowercase suffix pool so it always reads correctly
            String prefix = capitalize(pick(buildOccupationPrefixes(ctx), rand));
            // Draws from the constant list directly, so the player's stats never change the suffix
            // in this style.
            String suffix = pick(BASE_COMPOUND_SUFFIXES_NO_SPACE, rand);
            return prefix + suffix;
        }
    }

    // ═════════════════════════════════════════════════════════════════════════
    // WORD POOL BUILDERS — each pool is context-specific per word role
    // ═════════════════════════════════════════════════════════════════════════

    // ── Adjectives ────────────────────────────────────────────────────────────

    private static List<String> buildAdjectives(TrueNameContext ctx) {
        // List.of lists cannot be modified, so each builder copies the base into an ArrayList
        // before addWeighted appends to it.
        List<String> pool = new ArrayList<>(BASE_ADJECTIVES);

        // Mob kills
        if (ctx.mobKills() >= MOB_KILLS_HIGH)
            addWeighted(pool, 3, "Bloodstained", "Merciless");
        else if (ctx.mobKills() >= MOB_KILLS_MID)
            addWeighted(pool, 2, "Battle-Worn", "Savage", "Bloodied");
        else if (ctx.mobKills() < MOB_KILLS_LOW)
            addWeighted(pool, 2, "Gentle", "Untested", "Peaceful");

        // Player kills
        if (ctx.playerKills() >= PLAYER_KILLS_HIGH)
            addWeighted(pool, 3, "Bloodthirsty", "Feared");
        else if (ctx.playerKills() >= PLAYER_KILLS_MID)
            addWeighted(pool, 2, "Rival-Slain", "Notorious");

        // Deaths
        if (ctx.deaths() == 0)
            addWeighted(pool, 3, "Unbroken", "Flawless", "Untouched");
        else if (ctx.deaths() >= DEATHS_HIGH)
            addWeighted(pool, 2, "Undying", "Persistent", "Stubborn");

        // Blocks mined
        if (ctx.blocksMined() >= BLOCKS_MINED_HIGH)
            addWeighted(pool, 3, "Stoneborn", "Deep-Delved", "Earthbound");
        else if (ctx.blocksMined() >= BLOCKS_MINED_MID)
            addWeighted(pool, 2, "Dust-Caked", "Tunneling");

        // Damage dealt
        if (ctx.damageDealt() >= DAMAGE_DEALT_HIGH)
            addWeighted(pool, 2, "Devastating", "Ruinous");

        // Damage taken
        if (ctx.damageTaken() >= DAMAGE_TAKEN_HIGH)
            addWeighted(pool, 2, "Battered", "Scarred", "Hardened");

        // Playtime
        if (ctx.playtimeHours() >= PLAYTIME_HOURS_HIGH)
            addWeighted(pool, 2, "Ageless", "Timeworn");
        else if (ctx.playtimeHours() >= PLAYTIME_HOURS_MID)
            addWeighted(pool, 1, "Seasoned");

        // Distance
        if (ctx.distanceCm() >= DISTANCE_CM_HIGH)
            addWeighted(pool, 2, "Far-Wandering", "World-Worn");
        else if (ctx.distanceCm() >= DISTANCE_CM_MID)
            addWeighted(pool, 1, "Restless");

        // Activity adjectives
        if (ctx.fishCaught()    >= FISH_CAUGHT_MID)    addWeighted(pool, 2, "Riverborn", "Tideborn");
        // These checks are independent ifs, so several can add at once. "Gentle" can be added both
        // here and by the low mob-kill tier, giving 2 + 2 = 4 extra copies.
        if (ctx.animalsBred()   >= ANIMALS_BRED_MID)   addWeighted(pool, 2, "Gentle", "Nurturing");
        if (ctx.raidsWon()      >= RAIDS_WON_MID)      addWeighted(pool, 2, "Battle-Tested", "Triumphant");
        if (ctx.villagerTrades()>= VILLAGER_TRADES_MID) addWeighted(pool, 2, "Silver-Tongued");
        if (ctx.itemsEnchanted()>= ITEMS_ENCHANTED_MID) addWeighted(pool, 2, "Runeforged", "Enchanted");
        if (ctx.sleepInBed()    >= SLEEP_IN_BED_MID)   addWeighted(pool, 2, "Dream-Touched", "Slumbering");

        // Aspect
        addAspectAdjectives(pool, ctx.aspect());

        // Traits
        for (ResourceLocation trait : ctx.traits()) {
            // Each trait goes through addTraitAdjectives separately, so a player with three
            // recognised traits adds three word groups.
            addTraitAdjectives(pool, trait);
        }

        // Madness
        if (ctx.madness() >= MADNESS_HIGH)
            addWeighted(pool, 3, "Mad", "Fractured", "Unraveling");
        else if (ctx.madness() >= MADNESS_MID)
            addWeighted(pool, 2, "Restless", "Strained");

        // Example: with 3,000 mob kills, 0 deaths and nothing else reached, the pool holds 45 + 6
        // + 9 = 60 entries. "Bloodstained" then has 1 base copy plus 3 added copies, so it is
        // drawn 4 times in 60.
        return pool;
    }

    // ── Nouns ─────────────────────────────────────────────────────────────────

    private static List<String> buildNouns(TrueNameContext ctx) {
        // Same threshold scheme as buildAdjectives, but with no low mob-kill tier and no
        // zero-deaths branch.
        List<String> pool = new ArrayList<>(BASE_NOUNS);

        // "Reaper" is already in BASE_NOUNS, so the HIGH tier gives it 1 + 3 = 4 copies.
        if (ctx.mobKills() >= MOB_KILLS_HIGH)
            addWeighted(pool, 3, "Reaper", "Slayer", "Carnage");
        else if (ctx.mobKills() >= MOB_KILLS_MID)
            addWeighted(pool, 2, "Hunter", "Predator");

        if (ctx.playerKills() >= PLAYER_KILLS_HIGH)
            addWeighted(pool, 3, "Duelist", "Rival");
        else if (ctx.playerKills() >= PLAYER_KILLS_MID)
            addWeighted(pool, 2, "Duel", "Rivalry");

        // Deaths only have a high tier here; a player with no deaths adds nothing to the noun
        // pool.
        if (ctx.deaths() >= DEATHS_HIGH)
            addWeighted(pool, 2, "Phoenix", "Grave");

        if (ctx.blocksMined() >= BLOCKS_MINED_HIGH)
            addWeighted(pool, 3, "Delver", "Bedrock", "Cavern");
        else if (ctx.blocksMined() >= BLOCKS_MINED_MID)
            addWeighted(pool, 2, "Pickaxe", "Tunnel");

        if (ctx.damageDealt() >= DAMAGE_DEALT_HIGH)
            addWeighted(pool, 2, "Wrath", "Ruin");

        if (ctx.playtimeHours() >= PLAYTIME_HOURS_HIGH)
            addWeighted(pool, 2, "Veteran", "Age");

        // "Horizon" is already a base noun, so reaching this tier raises its copies to 3.
        if (ctx.distanceCm() >= DISTANCE_CM_HIGH)
            addWeighted(pool, 2, "Horizon", "Road", "Journey");

        if (ctx.fishCaught()    >= FISH_CAUGHT_MID)    addWeighted(pool, 2, "Net", "Catch");
        if (ctx.animalsBred()   >= ANIMALS_BRED_MID)   addWeighted(pool, 2, "Shepherd", "Herd");
        if (ctx.raidsWon()      >= RAIDS_WON_MID)      addWeighted(pool, 2, "Banner", "Victory");
        if (ctx.villagerTrades()>= VILLAGER_TRADES_MID) addWeighted(pool, 2, "Coin", "Bargain");
        if (ctx.itemsEnchanted()>= ITEMS_ENCHANTED_MID) addWeighted(pool, 2, "Rune", "Sigil");
        if (ctx.sleepInBed()    >= SLEEP_IN_BED_MID)   addWeighted(pool, 2, "Slumber");

        // The aspect helper lowercases the aspect name and matches substrings, so one name can add
        // words from more than one branch.
        addAspectNouns(pool, ctx.aspect());

        // Madness has a single HIGH tier here; reaching only MADNESS_MID adds no nouns.
        if (ctx.madness() >= MADNESS_HIGH)
            addWeighted(pool, 2, "Madness", "Void", "Abyss");

        return pool;
    }

    // ── Verb-ing words (used as adjective forms — must read as descriptors) ───

    private static List<String> buildVerbIngs(TrueNameContext ctx) {
        // Several added words ("Hunting", "Wandering", "Sleeping", "Unraveling") also exist in the
        // base list or in other branches, so their copies accumulate.
        List<String> pool = new ArrayList<>(BASE_VERB_INGS);

        // Only use verb-ings that naturally describe a state or quality
        if (ctx.mobKills() >= MOB_KILLS_HIGH)
            addWeighted(pool, 3, "Slaughtering", "Reaping", "Hunting");

        if (ctx.blocksMined() >= BLOCKS_MINED_HIGH)
            addWeighted(pool, 2, "Delving", "Tunneling", "Excavating");

        if (ctx.distanceCm() >= DISTANCE_CM_HIGH)
            addWeighted(pool, 2, "Wandering", "Roaming");

        if (ctx.sleepInBed() >= SLEEP_IN_BED_MID)
            addWeighted(pool, 2, "Dreaming", "Sleeping");

        if (ctx.raidsWon() >= RAIDS_WON_MID)
            addWeighted(pool, 2, "Triumphing", "Conquering");

        // Trait checks here are independent ifs inside the loop. A player holding both CLUMSY and
        // SPASMODIC matches twice, giving each of the three words 4 copies.
        for (ResourceLocation trait : ctx.traits()) {
            if (trait.equals(AttributeRegistry.CLUMSY) || trait.equals(AttributeRegistry.SPASMODIC))
                addWeighted(pool, 2, "Stumbling", "Trembling", "Twitching");
            // INSOMNIA adds "Wandering", which the distance tier can also add, so both sources
            // stack on the one base copy.
            if (trait.equals(AttributeRegistry.INSOMNIA))
                addWeighted(pool, 2, "Watching", "Wandering");
            if (trait.equals(AttributeRegistry.MOODY))
                addWeighted(pool, 2, "Brooding", "Seething");
        }

        // With madness ≥ MADNESS_HIGH, "Screaming" and "Laughing" rise from 1 base copy to 4.
        if (ctx.madness() >= MADNESS_HIGH)
            addWeighted(pool, 3, "Screaming", "Laughing", "Unraveling");

        return pool;
    }

    // ── "Noun of X" heads ─────────────────────────────────────────────────────

    private static List<String> buildNounOfNounHeads(TrueNameContext ctx) {
        // Context words join the heads list, so nounOfNoun can produce forms such as "Reaper of
        // Stone" when both HIGH tiers are reached.
        List<String> pool = new ArrayList<>(BASE_NOUN_OF_NOUN_HEADS);

        if (ctx.mobKills() >= MOB_KILLS_HIGH)
            addWeighted(pool, 2, "Reaper", "Slaughter");

        if (ctx.blocksMined() >= BLOCKS_MINED_HIGH)
            addWeighted(pool, 2, "Delver", "Depths");

        if (ctx.playerKills() >= PLAYER_KILLS_HIGH)
            addWeighted(pool, 2, "Rivalry");

        if (ctx.villagerTrades() >= VILLAGER_TRADES_MID)
            addWeighted(pool, 2, "Bargain");

        // The same noun helper as buildNouns adds words such as "Rune" or "Soldier" as heads.
        addAspectNouns(pool, ctx.aspect());

        if (ctx.madness() >= MADNESS_HIGH)
            addWeighted(pool, 2, "Madness", "Shrieking");

        return pool;
    }

    // ── "Noun of X" tails — fragments/roots, never verb endings ──────────────

    private static List<String> buildNounOfNounTails(TrueNameContext ctx) {
        // Tails may be bare nouns or may carry an article, because nounOfNoun adds only " of ".
        List<String> pool = new ArrayList<>(BASE_NOUN_OF_NOUN_TAILS);

        if (ctx.mobKills() >= MOB_KILLS_HIGH)
            addWeighted(pool, 2, "the Slain", "Carnage", "Blood");

        if (ctx.blocksMined() >= BLOCKS_MINED_HIGH)
            addWeighted(pool, 2, "the Depths", "Stone", "Bedrock");

        // Only the high-deaths tier contributes tails; a count of 0 deaths adds nothing here.
        if (ctx.deaths() >= DEATHS_HIGH)
            addWeighted(pool, 2, "the Grave", "Death");

        if (ctx.distanceCm() >= DISTANCE_CM_HIGH)
            addWeighted(pool, 2, "the Horizon", "Distant Roads");

        if (ctx.raidsWon() >= RAIDS_WON_MID)
            addWeighted(pool, 2, "Victory", "War");

        // The participle-tail pool uses matching prepositional forms of these aspect tails.
        addAspectTails(pool, ctx.aspect());

        // "the Abyss" and "Ruin" are base tails too, so this tier lifts each to 4 copies.
        if (ctx.madness() >= MADNESS_HIGH)
            addWeighted(pool, 3, "Madness", "the Abyss", "Ruin");

        return pool;
    }

    // ── Participle heads (used in "Participle Tail" construction) ── must be past-tense / adjectival forms ──

    private static List<String> buildParticiples(TrueNameContext ctx) {
        // Heads from this pool are always followed by a tail from buildParticipleTails.
        List<String> pool = new ArrayList<>(BASE_PARTICIPLES);

        if (ctx.mobKills() >= MOB_KILLS_HIGH)
            addWeighted(pool, 2, "Drenched", "Stained");

        // "Reborn" is also a base participle, giving it 3 copies once deaths reach DEATHS_HIGH.
        if (ctx.deaths() >= DEATHS_HIGH)
            addWeighted(pool, 2, "Reborn", "Risen");

        // Zero deaths and DEATHS_HIGH cannot both hold, so at most one of these two death branches
        // adds words.
        if (ctx.deaths() == 0)
            addWeighted(pool, 2, "Untouched", "Unbroken");

        if (ctx.madness() >= MADNESS_HIGH)
            addWeighted(pool, 3, "Consumed", "Devoured", "Shattered");

        // Only VICTIM and MARK_OF_DIVINITY affect this pool; other traits pass through the loop
        // without effect.
        for (ResourceLocation trait : ctx.traits()) {
            if (trait.equals(AttributeRegistry.VICTIM))
                addWeighted(pool, 2, "Forsaken", "Broken", "Abandoned");
            if (trait.equals(AttributeRegistry.MARK_OF_DIVINITY))
                addWeighted(pool, 2, "Blessed", "Chosen", "Marked");
        }

        return pool;
    }

    // ── Participle tails ──────────────────────────────────────────────────────

    private static List<String> buildParticipleTails(TrueNameContext ctx) {
        // Built from the fixed tail list, so every tail starts with a preposition and can follow
        // any participle.
        List<String> pool = new ArrayList<>(BASE_PARTICIPLE_TAILS);

        if (ctx.mobKills() >= MOB_KILLS_HIGH)
            addWeighted(pool, 2, "By Blood", "In Slaughter");

        if (ctx.blocksMined() >= BLOCKS_MINED_HIGH)
            addWeighted(pool, 2, "Beneath Stone", "In the Depths");

        // "By Death" is already a base tail, so high deaths raise it to 3 copies.
        if (ctx.deaths() >= DEATHS_HIGH)
            addWeighted(pool, 2, "From the Grave", "By Death");

        // The aspect helper here supplies prepositional tails, unlike addAspectTails, which
        // supplies bare nouns.
        addAspectParticipleTails(pool, ctx.aspect());

        if (ctx.madness() >= MADNESS_HIGH)
            addWeighted(pool, 3, "By Madness", "Into the Void", "By Ruin");

        return pool;
    }

    // ── Occupation prefixes ───────────────────────────────────────────────────

    private static List<String> buildOccupationPrefixes(TrueNameContext ctx) {
        // Some added prefixes ("Blood", "Death", "War", "Rune") are already base entries, so these
        // tiers raise their odds rather than add new words.
        List<String> pool = new ArrayList<>(BASE_OCCUPATION_PREFIXES);

        if (ctx.mobKills() >= MOB_KILLS_HIGH)
            addWeighted(pool, 2, "Blood", "Death", "War");

        if (ctx.blocksMined() >= BLOCKS_MINED_HIGH)
            addWeighted(pool, 2, "Stone", "Deep", "Cave");

        if (ctx.distanceCm() >= DISTANCE_CM_HIGH)
            addWeighted(pool, 2, "Far", "Wander");

        if (ctx.itemsEnchanted() >= ITEMS_ENCHANTED_MID)
            addWeighted(pool, 2, "Rune", "Spell");

        if (ctx.villagerTrades() >= VILLAGER_TRADES_MID)
            addWeighted(pool, 2, "Coin", "Trade");

        // Aspect prefixes are the last addition; this builder has no trait or madness branches.
        addAspectPrefixes(pool, ctx.aspect());

        return pool;
    }

    // ── Occupation suffixes ───────────────────────────────────────────────────

    private static List<String> buildOccupationSuffixes(TrueNameContext ctx) {
        // Used only by the spaced compoundOccupation style.
        List<String> pool = new ArrayList<>(BASE_OCCUPATION_SUFFIXES);

        // "Slayer" and "Hunter" are base suffixes, so each reaches 4 copies at this tier; "Reaper"
        // is new, with 3.
        if (ctx.mobKills() >= MOB_KILLS_HIGH)
            addWeighted(pool, 3, "Slayer", "Reaper", "Hunter");

        if (ctx.blocksMined() >= BLOCKS_MINED_HIGH)
            addWeighted(pool, 2, "Delver", "Miner");

        if (ctx.playerKills() >= PLAYER_KILLS_HIGH)
            addWeighted(pool, 2, "Duelist");

        if (ctx.animalsBred() >= ANIMALS_BRED_MID)
            addWeighted(pool, 2, "Shepherd");

        if (ctx.fishCaught() >= FISH_CAUGHT_MID)
            addWeighted(pool, 2, "Angler");

        if (ctx.villagerTrades() >= VILLAGER_TRADES_MID)
            addWeighted(pool, 2, "Trader", "Merchant");

        if (ctx.raidsWon() >= RAIDS_WON_MID)
            addWeighted(pool, 2, "Vanquisher");

        // BATTLE_MASTER gives "Master" 1 base + 3 added copies; GAMBLING_ADDICT adds "Gambler",
        // which has no base copy.
        for (ResourceLocation trait : ctx.traits()) {
            if (trait.equals(AttributeRegistry.BATTLE_MASTER))
                addWeighted(pool, 3, "Master", "Warlord");
            if (trait.equals(AttributeRegistry.GAMBLING_ADDICT))
                addWeighted(pool, 2, "Gambler");
        }

        return pool;
    }

    // ── Aspect helpers ────────────────────────────────────────────────────────

    private static void addAspectAdjectives(List<String> pool, String aspect) {
        // A null aspect adds nothing. Otherwise the checks are case-insensitive substring tests,
        // and each branch that matches adds its words.
        if (aspect == null) return;
        String a = aspect.toLowerCase();
        if (a.contains("shadow")) addWeighted(pool, 2, "Shadowed", "Sunless", "Veiled");
        if (a.contains("spell"))  addWeighted(pool, 2, "Runebound", "Runeforged");
        // One branch covers both substrings, so a name containing both "wither" and "soldier" adds
        // the group only once.
        if (a.contains("wither") || a.contains("soldier"))
            addWeighted(pool, 2, "Scarred", "Hardened", "Withered");
    }

    /**
     * Shared by buildNouns and buildNounOfNounHeads, so the same aspect words can serve as a plain
     * noun or as a "Noun of" head.
     */
    private static void addAspectNouns(List<String> pool, String aspect) {
        if (aspect == null) return;
        String a = aspect.toLowerCase();
        if (a.contains("shadow")) addWeighted(pool, 2, "Shadow", "Night", "Void");
        if (a.contains("spell"))  addWeighted(pool, 2, "Rune", "Spell", "Forge");
        if (a.contains("wither") || a.contains("soldier"))
            addWeighted(pool, 2, "Soldier", "War", "Steel");
    }

    /**
     * Supplies bare noun tails for nounOfNoun, which adds " of " before them.
     */
    private static void addAspectTails(List<String> pool, String aspect) {
        if (aspect == null) return;
        String a = aspect.toLowerCase();
        if (a.contains("shadow")) addWeighted(pool, 2, "the Shadows", "the Void", "Night", "From Light");
        if (a.contains("spell"))  addWeighted(pool, 2, "the Forge", "Runes");
        if (a.contains("wither") || a.contains("soldier"))
            addWeighted(pool, 2, "War", "Steel", "the Front Lines");
    }

    /**
     * Supplies prepositional tails for participlePhrase, which places them after a participle.
     */
    private static void addAspectParticipleTails(List<String> pool, String aspect) {
        if (aspect == null) return;
        String a = aspect.toLowerCase();
        if (a.contains("shadow")) addWeighted(pool, 2, "In the Shadows", "Into the Void", "By Night", "From Light");
        if (a.contains("spell"))  addWeighted(pool, 2, "In the Forge", "By Runes");
        if (a.contains("wither") || a.contains("soldier"))
            addWeighted(pool, 2, "By War", "In Steel", "On the Front Lines");
    }

    /**
     * Only the spaced and compound occupation styles use these prefixes, through
     * buildOccupationPrefixes.
     */
    private static void addAspectPrefixes(List<String> pool, String aspect) {
        if (aspect == null) return;
        String a = aspect.toLowerCase();
        if (a.contains("shadow")) addWeighted(pool, 2, "Shadow", "Night", "Void");
        if (a.contains("spell"))  addWeighted(pool, 2, "Spell", "Rune");
        if (a.contains("wither") || a.contains("soldier"))
            addWeighted(pool, 2, "War", "Steel");
    }

    // ── Trait helpers ─────────────────────────────────────────────────────────

    private static void addTraitAdjectives(List<String> pool, ResourceLocation trait) {
        // Only the first matching branch runs for a given trait. A trait with no branch here adds
        // nothing, though it may still affect other builders.
        if      (trait.equals(AttributeRegistry.INSOMNIA))           addWeighted(pool, 2, "Sleepless", "Watchful");
        else if (trait.equals(AttributeRegistry.MOODY))              addWeighted(pool, 2, "Moody", "Brooding");
        else if (trait.equals(AttributeRegistry.VICTIM))             addWeighted(pool, 2, "Forsaken", "Forgotten", "Wretched");
        else if (trait.equals(AttributeRegistry.APLASIA))            addWeighted(pool, 2, "Hollow", "Unhealing");
        else if (trait.equals(AttributeRegistry.FEATHER_LIGHT))      addWeighted(pool, 2, "Weightless", "Featherbound");
        else if (trait.equals(AttributeRegistry.BATTLE_MASTER))      addWeighted(pool, 2, "Battle-Hardened", "Unyielding");
        else if (trait.equals(AttributeRegistry.MARK_OF_DIVINITY))   addWeighted(pool, 2, "Divine", "Blessed", "Radiant");
        else if (trait.equals(AttributeRegistry.COMPLETE_IRON_BODY)) addWeighted(pool, 3, "Ironclad", "Unbreakable");
        else if (trait.equals(AttributeRegistry.GREATER_IRON_BODY))  addWeighted(pool, 2, "Ironbound");
        else if (trait.equals(AttributeRegistry.CHILD_OF_SHADOWS))   addWeighted(pool, 2, "Shadowed", "Umbral");
        else if (trait.equals(AttributeRegistry.GAMBLING_ADDICT))    addWeighted(pool, 1, "Reckless", "Wagering");
        else if (trait.equals(AttributeRegistry.AQUAPHOBIA))         addWeighted(pool, 1, "Landbound", "Dry-Footed");
    }

    // ── Utility ───────────────────────────────────────────────────────────────

    private static void addWeighted(List<String> pool, int copies, String... words) {
        // Appends every word `copies` times in argument order; a copies value of 0 or less adds
        // nothing. Since pick draws uniformly, a word's odds equal its copy count divided by the
        // pool size.
        for (String w : words) {
            for (int i = 0; i < copies; i++) pool.add(w);
        }
    }

    private static String pick(List<String> list, RandomSource rand) {
        // The index comes from a draw bounded by list.size(). Every builder starts from a
        // non-empty base list, so the list is never empty here.
        return list.get(rand.m_188503_(list.size()));
    }

    /** Capitalises the first letter and lowercases the rest of a prefix used in compound form. */
    private static String capitalize(String str) {
        // Returns "" for null or empty input; otherwise "DEEP" becomes "Deep" and "night" becomes
        // "Night".
        if (str == null || str.isEmpty()) return "";
        return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
    }
}

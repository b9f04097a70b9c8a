/*
 * Creates five game rules and keeps each returned key in a static field: four true/false rules in
 * the drops category and one integer rule in the player category.
 */
package net.melverio.shadow_slave.registry;

import net.minecraft.world.level.GameRules;

public class DawnGameRulesRegistry {
    /**
     * These keys are not final and stay null until register() runs, so any code that reads a rule
     * through them must run after that call.
     */
    public static GameRules.Key<GameRules.BooleanValue> MOB_DROP_SOUL_SHARDS;
    public static GameRules.Key<GameRules.BooleanValue> MOB_GIVE_MEMORIES;
    public static GameRules.Key<GameRules.BooleanValue> MOB_GIVE_MEMORY_ITEMS;
    public static GameRules.Key<GameRules.BooleanValue> MOB_GIVE_ECHOES;
    public static GameRules.Key<GameRules.IntegerValue> ASCENSION_PATH;

    public static void register() {
        MOB_DROP_SOUL_SHARDS = GameRules.m_46189_(
                "mobsDropSoulShards",
                GameRules.Category.DROPS,
                GameRules.BooleanValue.m_46250_(true)
        );

        MOB_GIVE_MEMORIES = GameRules.m_46189_(
                "mobsGiveMemories",
                GameRules.Category.DROPS,
                GameRules.BooleanValue.m_46250_(true)
        );

        MOB_GIVE_MEMORY_ITEMS = GameRules.m_46189_(
                "mobsGiveMemoryItems",
                GameRules.Category.DROPS,
                GameRules.BooleanValue.m_46250_(true)
        );

        MOB_GIVE_ECHOES = GameRules.m_46189_(
                "mobsGiveEchoes",
                GameRules.Category.DROPS,
                GameRules.BooleanValue.m_46250_(true)
        );

        // The only integer rule; its default is 0, while the four rules above default to true.
        ASCENSION_PATH = GameRules.m_46189_(
                "ascensionPath",
                GameRules.Category.PLAYER,
                GameRules.IntegerValue.m_46312_(0)
        );


    }
}

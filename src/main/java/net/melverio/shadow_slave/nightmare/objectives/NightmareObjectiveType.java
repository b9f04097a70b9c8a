package net.melverio.shadow_slave.nightmare.objectives;

/**
 * Each value is returned by the matching objective class's getType.
 */
public enum NightmareObjectiveType {
    KILL_TARGET,//kill a specific set of targets
    FIND_ITEM,  //find an item
    REACH_EXIT, //must leave the dungeon
    SURVIVE_WAVES,//survive waves
}

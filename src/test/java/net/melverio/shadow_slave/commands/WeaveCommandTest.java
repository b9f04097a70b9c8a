/*
 * Starts a server for each test and runs /weave subcommands as its first player. Each test checks
 * the chat lines a command returns and the state it changes, read through the player's aspect and
 * soul core capabilities, the block entity or the Dream Realm registries. Several checks read the
 * client player or the client-side tables as well, to show that the change was synced without a
 * tick. Tests that change shared state, the config file and the override tables, restore it in a
 * finally block so later tests start from defaults.
 */
package net.melverio.shadow_slave.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import net.melverio.shadow_slave.Config;
import net.melverio.shadow_slave.blocks.entity.GatewayBlockEntity;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.debug.DevModeManager;
import net.melverio.shadow_slave.registry.DawnBlockRegistry;
import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.melverio.shadow_slave.registry.DreamRealmBiomeKeys;
import net.melverio.shadow_slave.registry.DreamRealmBiomeTimeRegistry;
import net.melverio.shadow_slave.registry.DreamRealmBiomeWeatherRegistry;
import net.melverio.shadow_slave.registry.GatewayComponentRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** /weave typed by the players of a started server, one test per branch group. */
class WeaveCommandTest {
    private static AspectComponent aspect(Player player) {
        // orElse(null) gives null for a missing capability, so a missing aspect shows up as a
        // NullPointerException in the test. The method takes a plain Player so that both the
        // server player and the client player can be read.
        return player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
    }

    /**
     * Same lookup as aspect, for the soul core; it is used only on the server player.
     */
    private static SoulCoreComponent soulCore(ServerPlayer player) {
        return player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
    }

    @Test
    void nonOperatorIsRefused() {
        Launcher launcher = Launcher.start("WeaveOp");
        // The second player joins without operator rights.
        ServerPlayer guest = launcher.addPlayer("WeaveGuest");

        // The command runs as the guest, not as the first player.
        List<String> chat = launcher.runCommand(guest, "/weave devmode true");

        // Brigadier hides commands whose requirement the sender fails, so a non-operator gets the
        // unknown-command reply instead of a permission message.
        assertTrue(chat.stream().anyMatch(line -> line.startsWith("Unknown or incomplete command")), chat.toString());
        // The refused command must not turn dev mode on for the guest.
        assertFalse(DevModeManager.isDevMode(guest.m_20148_()));
    }

    @Test
    void echoBranchesRegisterRefuseAndList() throws IOException {
        Launcher launcher = Launcher.start("WeaveEcho");
        ServerPlayer player = launcher.getPlayer();
        // Drains the join messages so each runCommand result holds only that command's replies.
        launcher.takeChat();

        assertEquals(List.of("Registered an echo of minecraft:zombie."),
                launcher.runCommand("/weave echo register minecraft:zombie"));
        assertEquals(1, soulCore(player).getOwnedEchoTemplates().size());
        // The template stores the entity type that the registered id names.
        assertSame(EntityType.f_20501_, soulCore(player).getOwnedEchoTemplates().get(0).entityType());

        // An operator edits the config file in the game's folder; Forge loads an edited file again.
        Path configFile = Paths.get("config", "dots-common.toml");
        try {
            // The new file blacklists only spider and turns nightmare gates off. The tick lets the
            // edited file load before the next command runs.
            Files.writeString(configFile, "echoBlacklist = [\"minecraft:spider\"]\nnightmareGatesEnabled = false\n");
            launcher.tick();
            assertEquals(List.of("minecraft:spider is blacklisted from becoming an echo."),
                    launcher.runCommand("/weave echo register minecraft:spider"));
            // Zombie still registers, because only spider is blacklisted; registering it a second
            // time is allowed.
            assertEquals(List.of("Registered an echo of minecraft:zombie."),
                    launcher.runCommand("/weave echo register minecraft:zombie"));
            // The static config field changes with the loaded file.
            assertFalse(Config.nightmareGatesEnabled);
        } finally {
            // An emptied file is filled with the defaults when it is loaded again.
            Files.writeString(configFile, "");
            launcher.tick();
        }
        assertEquals(List.of("Unknown entity type: dots:no_such_mob"),
                launcher.runCommand("/weave echo register dots:no_such_mob"));
        // Two zombie templates: the blacklisted and unknown ids added nothing.
        assertEquals(2, soulCore(player).getOwnedEchoTemplates().size());

        ServerLevel level = player.m_284548_();
        // A real zombie is placed in the world but never registered, so each echo subcommand has
        // an actual entity to refuse.
        Mob zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_7678_(2, 64, 2, 0, 0);
        level.m_7967_(zombie);
        // @s selects the player, who is not a creature.
        assertEquals(List.of("Only a creature can become an echo."), launcher.runCommand("/weave echo tame @s"));
        // release and command take an entity UUID. The zombie is found, but release reports that
        // it is not an echo, while command reports that it is not the player's echo.
        assertEquals(List.of("That is not an echo."), launcher.runCommand("/weave echo release " + zombie.m_20148_()));
        assertEquals(List.of("That echo is not yours."),
                launcher.runCommand("/weave echo command " + zombie.m_20148_() + " stay"));
        // A registered template is not out in the world until it is summoned.
        assertEquals(List.of("You have no echoes out."), launcher.runCommand("/weave echo list"));
    }

    @Test
    void transformTakesAFormAndReverts() {
        Launcher launcher = Launcher.start("WeaveShift");
        ServerPlayer player = launcher.getPlayer();
        launcher.takeChat();

        assertEquals(List.of("You have taken the form of minecraft:zombie."),
                launcher.runCommand("/weave transform minecraft:zombie"));
        assertSame(EntityType.f_20501_, aspect(player).getCurrentTransformation());

        // The armor stand is refused and the zombie form stays; the refusal is searched for among
        // what may be several reply lines.
        List<String> refused = launcher.runCommand("/weave transform minecraft:armor_stand");
        assertTrue(refused.contains("You could not take the form of minecraft:armor_stand."), refused.toString());
        assertSame(EntityType.f_20501_, aspect(player).getCurrentTransformation());
        // The entity type registry answers an unknown id with its default type, which must not be taken.
        assertEquals(List.of("Unknown entity type: dots:no_such_mob"),
                launcher.runCommand("/weave transform dots:no_such_mob"));
        assertSame(EntityType.f_20501_, aspect(player).getCurrentTransformation());

        // revert clears the current form to null.
        assertEquals(List.of("You have returned to your own form."), launcher.runCommand("/weave transform revert"));
        assertNull(aspect(player).getCurrentTransformation());
    }

    @Test
    void elementSecondaryNeedsAnAwakenedPlayerAndAnotherElement() {
        Launcher launcher = Launcher.start("WeaveDual");
        ServerPlayer player = launcher.getPlayer();
        launcher.takeChat();
        // This one refusal text covers every failed grant except an unknown element name.
        String refusal = "No secondary element was granted: it takes an awakened player without one, "
                + "and an element other than the primary with abilities to draw from.";

        // With no primary element set, the player does not count as awakened, so even a valid
        // element is refused.
        assertEquals(List.of(refusal), launcher.runCommand("/weave element secondary rune"));
        // water is reported as unknown even though the player is not awakened, so the element name
        // is checked first.
        assertEquals(List.of("Unknown element: water"), launcher.runCommand("/weave element secondary water"));

        // Setting the source element directly is what makes the player count as awakened here.
        aspect(player).setSourceElement("shadow");
        // The primary element itself is refused as a secondary.
        assertEquals(List.of(refusal), launcher.runCommand("/weave element secondary shadow"));
        assertEquals(List.of("Your secondary element is now rune."), launcher.runCommand("/weave element secondary rune"));
        assertEquals("rune", aspect(player).getSecondaryElement());
        // The grant also sets the ability kit id rune_kit.
        assertEquals("rune_kit", aspect(player).getSecondaryAbilityKitId());
        // The client player sees the new secondary without a tick.
        assertEquals("rune", aspect(Minecraft.m_91087_().f_91074_).getSecondaryElement());
    }

    @Test
    void memoryGiveAddsToTheSoulCoreAndRefusesAnUnknownId() {
        Launcher launcher = Launcher.start("WeaveMemory");
        ServerPlayer player = launcher.getPlayer();
        launcher.takeChat();

        List<String> chat = launcher.runCommand("/weave memory give midnight_shard");
        assertTrue(chat.contains("Gave the memory midnight_shard."), chat.toString());
        // The count is of stacks in the soul core, so one give adds exactly one.
        assertEquals(1, soulCore(player).getMemories().size());
        assertSame(DawnItemRegistry.MIDNIGHT_SHARD.get(), soulCore(player).getMemories().get(0).m_41720_());

        // An unknown id adds nothing to the soul core.
        assertEquals(List.of("Unknown memory: no_such_memory"), launcher.runCommand("/weave memory give no_such_memory"));
        assertEquals(1, soulCore(player).getMemories().size());
    }

    @Test
    void truenameIsGrantedOnce() {
        Launcher launcher = Launcher.start("WeaveNamed");
        ServerPlayer player = launcher.getPlayer();
        launcher.takeChat();

        List<String> chat = launcher.runCommand("/weave truename");
        // The name is not fixed in the test; it is read back from the aspect and then looked for
        // in the chat.
        String name = aspect(player).getTrueName();
        assertTrue(aspect(player).hasTrueName());
        assertTrue(chat.contains("Your True Name is " + name + "."), chat.toString());
        // The client copy of the aspect carries the same name.
        assertEquals(name, aspect(Minecraft.m_91087_().f_91074_).getTrueName());

        // A second call changes nothing and keeps the first name.
        assertEquals(List.of("You already have a True Name."), launcher.runCommand("/weave truename"));
        assertEquals(name, aspect(player).getTrueName());
    }

    @Test
    void dreamrealmOverridesReachTheClientAndClear() {
        Launcher launcher = Launcher.start("WeaveDreamer");
        launcher.takeChat();
        try {
            // cycling with 1000 and 250 becomes a CYCLING profile that holds those two numbers.
            assertEquals(List.of("Time in dots:storm_sea is now cycling."),
                    launcher.runCommand("/weave dreamrealm time dots:storm_sea cycling 1000 250"));
            // The client's handler replaces the whole table with what the packet decoded.
            assertEquals(new DreamRealmBiomeTimeRegistry.BiomeTimeProfile(DreamRealmBiomeTimeRegistry.Mode.CYCLING, 1000, 250),
                    DreamRealmBiomeTimeRegistry.get(DreamRealmBiomeKeys.STORM_SEA));

            assertEquals(List.of("Weather in dots:storm_sea is now always_rain."),
                    launcher.runCommand("/weave dreamrealm weather dots:storm_sea always_rain"));
            assertEquals(DreamRealmBiomeWeatherRegistry.Mode.ALWAYS_RAIN,
                    DreamRealmBiomeWeatherRegistry.getOverrides().get(DreamRealmBiomeKeys.STORM_SEA).mode());

            // Only Dream Realm biomes are accepted, even with a valid mode.
            assertEquals(List.of("Unknown Dream Realm biome: minecraft:plains"),
                    launcher.runCommand("/weave dreamrealm time minecraft:plains always_day 1 0"));
            // dusk is not one of the time modes.
            assertEquals(List.of("Unknown time mode: dusk"),
                    launcher.runCommand("/weave dreamrealm time dots:storm_sea dusk 1 0"));

            assertEquals(List.of("Time in dots:storm_sea follows its own profile again."),
                    launcher.runCommand("/weave dreamrealm time dots:storm_sea clear"));
            // After clear, storm sea falls back to its own profile, which is always night.
            assertEquals(DreamRealmBiomeTimeRegistry.BiomeTimeProfile.alwaysNight(),
                    DreamRealmBiomeTimeRegistry.get(DreamRealmBiomeKeys.STORM_SEA));
            assertEquals(List.of("Weather in dots:storm_sea follows its own profile again."),
                    launcher.runCommand("/weave dreamrealm weather dots:storm_sea clear"));
            assertTrue(DreamRealmBiomeWeatherRegistry.getOverrides().isEmpty());
        } finally {
            // Emptying both tables removes any override left behind when an assertion fails, since
            // the static tables would otherwise carry it into later tests.
            DreamRealmBiomeTimeRegistry.replaceOverrides(Map.of());
            DreamRealmBiomeWeatherRegistry.replaceOverrides(Map.of());
        }
    }

    @Test
    void gatewayComponentsAreAddedAndRemoved() {
        Launcher launcher = Launcher.start("WeaveKeeper");
        ServerPlayer player = launcher.getPlayer();
        launcher.takeChat();
        BlockPos pos = new BlockPos(5, 64, 5);
        // Flag 3 combines 1, which updates neighbours, and 2, which sends the change to clients.
        player.m_284548_().m_7731_(pos, DawnBlockRegistry.GATEWAY.get().m_49966_(), 3);
        // The cast relies on the gateway block creating a GatewayBlockEntity at that position.
        GatewayBlockEntity gateway = (GatewayBlockEntity) player.m_284548_().m_7702_(pos);

        // The coordinates in the command are the same position where the gateway was placed.
        assertEquals(List.of("Added dots:healing_aura to the gateway."),
                launcher.runCommand("/weave gateway 5 64 5 component add dots:healing_aura"));
        assertTrue(gateway.hasComponent(GatewayComponentRegistry.HEALING_AURA));
        assertEquals(List.of("That gateway already has dots:healing_aura."),
                launcher.runCommand("/weave gateway 5 64 5 component add dots:healing_aura"));
        assertEquals(List.of("Unknown gateway component: dots:no_such_part"),
                launcher.runCommand("/weave gateway 5 64 5 component add dots:no_such_part"));
        // Nothing stands at 9 64 9, so the command refuses it for lack of a gateway.
        assertEquals(List.of("There is no gateway at that position."),
                launcher.runCommand("/weave gateway 9 64 9 component add dots:healing_aura"));

        assertEquals(List.of("Removed dots:healing_aura from the gateway."),
                launcher.runCommand("/weave gateway 5 64 5 component remove dots:healing_aura"));
        assertFalse(gateway.hasComponent(GatewayComponentRegistry.HEALING_AURA));
        // Removing a component a second time is refused with its own message.
        assertEquals(List.of("That gateway has no dots:healing_aura."),
                launcher.runCommand("/weave gateway 5 64 5 component remove dots:healing_aura"));
    }

    @Test
    void devmodeTurnsOnAndOff() {
        Launcher launcher = Launcher.start("WeaveDev");
        ServerPlayer player = launcher.getPlayer();
        launcher.takeChat();

        // devmode takes a boolean argument that sets the flag directly instead of toggling it.
        assertEquals(List.of("Dev mode enabled."), launcher.runCommand("/weave devmode true"));
        assertTrue(DevModeManager.isDevMode(player.m_20148_()));
        assertEquals(List.of("Dev mode disabled."), launcher.runCommand("/weave devmode false"));
        assertFalse(DevModeManager.isDevMode(player.m_20148_()));
    }
}

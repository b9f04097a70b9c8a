/*
 * Client-only Forge listener that declares the mod's key mappings and turns key presses and
 * mouse-wheel input into screen openings or server requests. onKeyInput opens screens directly and
 * sends one transformation-ability packet per registered press. onMouseScroll acts only while
 * LOADOUT_SWAP_MODIFIER_KEY is held with no screen open. It either cycles the current
 * transformation's abilities or switches among LOADOUT_COUNT loadouts, and shows the predicted
 * result locally. registerKeybinds has no @SubscribeEvent, so the mappings take effect only when a
 * caller passes it the registration event.
 */
package net.melverio.shadow_slave.handlers;

import java.util.List;

import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.client.screen.AbilityWebScreen;
import net.melverio.shadow_slave.client.screen.GuideScreen;
import net.melverio.shadow_slave.client.screen.RuneScreen;
import net.melverio.shadow_slave.client.screen.SummoningWheelScreen;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SCycleTransformationAbilityPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSwitchLoadoutPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2STransformationAbilityPacket;
import net.melverio.shadow_slave.registry.TransformationRegistry;
import net.melverio.shadow_slave.transformation.TransformationAbility;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "dots", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class KeybindHandler {

    public static final KeyMapping ABILITY_WEB_KEY =
            new KeyMapping("key.dots.ability_web", GLFW.GLFW_KEY_I, "key.categories.dots");

    // Ability Keybindings for Memory Enchantments
    public static final KeyMapping SKILL_KEY_1 = new KeyMapping(
            "key.dots.skill_key_1",
            GLFW.GLFW_KEY_Z,  // Default to Z
            "key.categories.dots"
    );
    public static final KeyMapping SKILL_KEY_2 = new KeyMapping(
            "key.dots.skill_key_2",
            GLFW.GLFW_KEY_X,  // Default to X
            "key.categories.dots"
    );
    public static final KeyMapping SKILL_KEY_3 = new KeyMapping(
            "key.dots.skill_key_3",
            GLFW.GLFW_KEY_C,  // Default to C
            "key.categories.dots"
    );
    public static final KeyMapping SKILL_KEY_4 = new KeyMapping(
            "key.dots.skill_key_4",
            GLFW.GLFW_KEY_V,  // Default to V
            "key.categories.dots"
    );
    public static final KeyMapping MEMORY_MENU_KEY =
            new KeyMapping("key.dots.memory_menu", GLFW.GLFW_KEY_G, "key.categories.dots");
    public static final KeyMapping RUNES_KEY =
            new KeyMapping("key.dots.runes", GLFW.GLFW_KEY_U, "key.categories.dots");
    public static final KeyMapping GUIDE_KEY =
            new KeyMapping("key.dots.guide", GLFW.GLFW_KEY_H, "key.categories.dots");
    public static final KeyMapping MEMORY_ABILITY_KEY =
            new KeyMapping("key.dots.memory_ability", GLFW.GLFW_KEY_R, "key.categories.dots");

    /**
     * Hold this key while scrolling to swap loadouts via the wheel instead of the UI.
     * Only consumes the scroll event while held — normal hotbar scrolling is untouched.
     */
    public static final KeyMapping LOADOUT_SWAP_MODIFIER_KEY =
            new KeyMapping("key.dots.loadout_swap_modifier", GLFW.GLFW_KEY_LEFT_ALT, "key.categories.dots");

    /**
     * Each press sends a transformation-ability request to the server.
     */
    public static final KeyMapping TRANSFORMATION_ABILITY_KEY =
            new KeyMapping("key.dots.transformation_ability", GLFW.GLFW_KEY_N, "key.categories.dots");

    /**
     * Wrap size for loadout switching: from index 2, scrolling up gives floorMod(3, 3) = 0, shown
     * as "Loadout 1"; from 0, scrolling down gives floorMod(-1, 3) = 2, shown as "Loadout 3".
     */
    private static final int LOADOUT_COUNT = 3;

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        // Each of these if-checks runs once per key event, so each can act at most once per event.
        if (ABILITY_WEB_KEY.m_90859_()) {
            openAbilityWebIfSleeperOrHigher();
        }
        if (MEMORY_MENU_KEY.m_90859_()) {
            Minecraft.m_91087_().m_91152_(new SummoningWheelScreen());
        }
        if (RUNES_KEY.m_90859_()) {
            Minecraft.m_91087_().m_91152_(new RuneScreen());
        }
        if (GUIDE_KEY.m_90859_()) {
            Minecraft.m_91087_().m_91152_(new GuideScreen());
        }
        // A while loop rather than an if, so the check repeats and sends one packet for every true
        // result.
        while (TRANSFORMATION_ABILITY_KEY.m_90859_()) {
            // Selection is cycled with the mouse wheel (see onMouseScroll); each press here fires.
            DawnNetwork.sendToServer(new C2STransformationAbilityPacket());
        }
    }

    private static void openAbilityWebIfSleeperOrHigher() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // A missing ASPECT capability and a null rank both count as not qualified.
        boolean sleeperOrHigher = mc.f_91074_.getCapability(AspectComponentProvider.ASPECT)
                .map(cap -> cap.getAspectRank() != null)
                .orElse(false);

        if(!sleeperOrHigher){
            mc.f_91074_.m_5661_(Component.m_237113_("You haven't proven your Aspect yet - beat the First Nightmare first.").m_130940_(ChatFormatting.DARK_PURPLE), true);
            return;
        }
        mc.m_91152_(new AbilityWebScreen());
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ != null || mc.f_91074_ == null) return; // only intercept in-world

        if (!LOADOUT_SWAP_MODIFIER_KEY.m_90857_()) return;

        double delta = event.getScrollDelta();
        // Zero delta returns before the cancel below, so that event still passes on untouched.
        if (delta == 0) return;

        // Only the sign matters: a delta of 3.0 still moves one step.
        int direction = delta > 0 ? 1 : -1;

        // Ability-cycle mode takes priority while inside a transformation; the two scroll
        // paths are mutually exclusive — never cycle power abilities and switch loadouts
        // at the same time.
        AspectComponent aspect = mc.f_91074_.getCapability(AspectComponentProvider.ASPECT).resolve().orElse(null);
        EntityType<?> form = aspect != null ? aspect.getCurrentTransformation() : null;
        // With no aspect or no current transformation the list is empty, which sends the input to
        // the loadout branch.
        List<TransformationAbility> abilities = form != null ? TransformationRegistry.getAbilities(form) : List.of();

        // Past this point we're always consuming the scroll — don't early-return before here.
        event.setCanceled(true);

        // Needs at least two abilities; a form with exactly one falls through to loadout
        // switching.
        if (abilities.size() > 1) {
            // Prediction uses the client's copy of the armed index and sets only the displayed
            // name, while the server does the real cycling. Example: index 0, direction -1, three
            // abilities gives floorMod(-1, 3) = 2.
            int predictedIndex = Math.floorMod(
                    aspect.getArmedAbilityIndex() + direction,
                    abilities.size());
            // Sends the relative direction, whereas the loadout packet below sends an absolute
            // index.
            DawnNetwork.sendToServer(new C2SCycleTransformationAbilityPacket(direction));
            mc.f_91074_.m_5661_(
                    abilities.get(predictedIndex).getName().m_6881_().m_130940_(ChatFormatting.LIGHT_PURPLE),
                    true
            );
            return;
        }

        // If the LOADOUT capability is absent, nothing is sent, but the scroll has already been
        // cancelled.
        mc.f_91074_.getCapability(LoadoutComponentProvider.LOADOUT).ifPresent(cap -> {
            int current = cap.getCurrentLoadoutIndex();

            int next = Math.floorMod(current + direction, LOADOUT_COUNT);

            DawnNetwork.sendToServer(new C2SSwitchLoadoutPacket(next));
            mc.f_91074_.m_5661_(
                    Component.m_237113_("Loadout " + (next + 1)).m_130940_(ChatFormatting.AQUA),
                    true
            );
        });
    }

    public static void registerKeybinds(RegisterKeyMappingsEvent event) {
        event.register(ABILITY_WEB_KEY);
        event.register(MEMORY_MENU_KEY);
        event.register(RUNES_KEY);
        event.register(GUIDE_KEY);
        event.register(SKILL_KEY_1);
        event.register(SKILL_KEY_2);
        event.register(SKILL_KEY_3);
        event.register(SKILL_KEY_4);
        event.register(MEMORY_ABILITY_KEY);
        event.register(LOADOUT_SWAP_MODIFIER_KEY);
        event.register(TRANSFORMATION_ABILITY_KEY);
    }
}

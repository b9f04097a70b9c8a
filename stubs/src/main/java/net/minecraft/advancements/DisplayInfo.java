// Stand-in of the host's API for this mod.
package net.minecraft.advancements;

import java.util.Locale;

import javax.annotation.Nullable;

import com.google.gson.JsonObject;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class DisplayInfo {
    private final ItemStack icon;
    private final Component title;
    private final Component description;
    @Nullable
    private final ResourceLocation background;
    private final FrameType frame;
    private final boolean showToast;
    private final boolean announceChat;
    private final boolean hidden;

    public DisplayInfo(ItemStack icon, Component title, Component description, @Nullable ResourceLocation background,
                       FrameType frame, boolean showToast, boolean announceChat, boolean hidden) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.background = background;
        this.frame = frame;
        this.showToast = showToast;
        this.announceChat = announceChat;
        this.hidden = hidden;
    }

    // The form the game writes in an advancement file.
    public JsonObject serializeToJson() {
        JsonObject json = new JsonObject();
        JsonObject iconJson = new JsonObject();
        iconJson.addProperty("item", ForgeRegistries.ITEMS.getKey(icon.m_41720_()).toString());
        json.add("icon", iconJson);
        json.add("title", text(title));
        json.add("description", text(description));
        if (background != null) {
            json.addProperty("background", background.toString());
        }
        json.addProperty("frame", frame.name().toLowerCase(Locale.ROOT));
        json.addProperty("show_toast", showToast);
        json.addProperty("announce_to_chat", announceChat);
        json.addProperty("hidden", hidden);
        return json;
    }

    private static JsonObject text(Component component) {
        JsonObject json = new JsonObject();
        // Writes only the plain string, so style and translation keys are lost, where the game
        // serializes the whole component.
        json.addProperty("text", component.getString());
        return json;
    }
}

// Stand-in of the host's API for this mod.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

// The client's own player object, apart from the server's player of the same profile.
public class LocalPlayer extends AbstractClientPlayer {
    private final List<Component> displayedMessages = new ArrayList<>();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    // What the game would show in the chat or above the hotbar.
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        displayedMessages.add(message);
    }

    /** The messages shown to this player since the last call, oldest first. */
    public List<Component> takeReceivedMessages() {
        List<Component> taken = new ArrayList<>(displayedMessages);
        displayedMessages.clear();
        return taken;
    }
}

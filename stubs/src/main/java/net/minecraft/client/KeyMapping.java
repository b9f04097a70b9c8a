// Stand-in of the host's API for this mod.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final String name;
    private final String category;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = type.m_84895_(keyCode);
    }

    public boolean m_90857_() {
        return isDown;
    }

    // A press counts one click, as the keyboard handler counts one for every key-down.
    public void m_7249_(boolean down) {
        if (down && !isDown) {
            clickCount++;
        }
        isDown = down;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public Component m_90863_() {
        return key.m_84875_();
    }

    public boolean isActiveAndMatches(InputConstants.Key keyCode) {
        // Compares the key by reference only, while Forge also checks the mapping's conflict
        // context and modifier.
        return key == keyCode;
    }

    @Override
    public String toString() {
        return name + " (" + category + ")";
    }
}

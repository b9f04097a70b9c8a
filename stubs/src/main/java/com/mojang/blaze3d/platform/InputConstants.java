// Stand-in of the host's API for this mod.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class InputConstants {
    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.m_84895_(scanCode) : Type.KEYSYM.m_84895_(keyCode);
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        // One Key object per type and code, so keys compare by identity as in the game.
        public Key m_84895_(int value) {
            return keys.computeIfAbsent(value, v -> new Key(prefix + "." + v, this, v));
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        // Printable keys show their character; the others show their name, as no key name table is loaded.
        public Component m_84875_() {
            if (type == Type.KEYSYM && value > 32 && value < 127) {
                return Component.m_237113_(String.valueOf((char) value));
            }
            return Component.m_237113_(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}

// Stand-in of the host's API for this mod.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    // Posted after the key mappings took the key press, so handlers read the mappings' state.
    public static class Key extends InputEvent {
        public Key(int key, int scanCode, int action, int modifiers) {
        }
    }

    // Cancelling keeps the scroll from reaching the hotbar.
    @Cancelable
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta;

        public MouseScrollingEvent(double scrollDelta, double mouseX, double mouseY, boolean leftDown, boolean middleDown,
                boolean rightDown) {
            this.scrollDelta = scrollDelta;
        }

        public double getScrollDelta() {
            return scrollDelta;
        }
    }
}

/*
 * A button that sends right-clicks to its own handler and leaves every other click to the normal
 * Button press behaviour.
 */
package net.melverio.shadow_slave.client.widget;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class RightClickableButton extends Button {
    private final RightClickHandler rightClickHandler;
    
    public RightClickableButton(int x, int y, int width, int height, Component message, OnPress onPress, RightClickHandler rightClickHandler) {
        super(x, y, width, height, message, onPress, Button.f_252438_);
        this.rightClickHandler = rightClickHandler;
    }
    
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Button 1 is the right mouse button. The click is consumed here only when the three state
        // checks pass and a handler exists. Any other case falls through to the parent, so a null
        // handler leaves the button acting as a plain Button.
        if (this.f_93623_ && this.f_93624_ && this.m_198029_() && button == 1) {
            if (this.rightClickHandler != null) {
                this.rightClickHandler.onRightClick();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
    
    public interface RightClickHandler {
        void onRightClick();
    }
}

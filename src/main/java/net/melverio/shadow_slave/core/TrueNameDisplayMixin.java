/*
 * Rewrites a player's display name as "TrueName (name)" unless the player is mantled or concealed.
 * The true name comes first from the player's aspect capability and, if that has none, from the
 * display handler's cache. When neither source has a name, nothing is set and the vanilla
 * getDisplayName result is used. Each early return also leaves the vanilla method to produce the
 * name.
 */
package net.melverio.shadow_slave.core;

import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.handlers.ConcealingHandler;
import net.melverio.shadow_slave.handlers.MantleOfLiesHandler;
import net.melverio.shadow_slave.handlers.TrueNameDisplayHandler;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class TrueNameDisplayMixin {

    @Inject(method = "getDisplayName", at = @At("HEAD"), cancellable = true)
    private void onGetDisplayName(CallbackInfoReturnable<Component> cir) {
        Player self = (Player)(Object)this;

        // Mantle of Lies - collective false name
        if (MantleOfLiesHandler.isMantled(self.m_20148_())) {
            // Let normal getDisplayName logic continue
            return;
        }

        // Concealed players keep their normal display name
        if (ConcealingHandler.isConcealed(self.m_20148_())) {
            // Allow concealed players remain unaffected by TrueNameDisplayHandler
            return;
        }

        // Support the AspectComponent sync value if available
        AspectComponent aspect = self.getCapability(AspectComponentProvider.ASPECT).resolve().orElse(null);

        // A missing capability resolves to null through orElse, and hasTrueName keeps a component
        // without a name from being read.
        String trueName = (aspect != null && aspect.hasTrueName())
                ? aspect.getTrueName()
                : null;

        // Fallback to the handler's cache
        if (trueName == null) {
            // The cache is consulted only when the capability gave no name, so a synced component
            // value takes precedence over the cached one.
            trueName = TrueNameDisplayHandler.getTrueName(self.m_20148_());
        }

        if (trueName != null) {
            // For example, a true name of "Alpha" and an m_7755_ string of "Beta" produce the
            // literal text "Alpha (Beta)".
            cir.setReturnValue(
                    Component.m_237113_(trueName + " (" + self.m_7755_().getString() + ")")
            );
        }
    }
}

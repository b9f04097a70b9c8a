// Stand-in of the host's API for this mod.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Lacks GeckoLib's thenPlay and thenLoop shortcuts.
 */
public final class RawAnimation {
    private final List<Animation> animationList = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation then(String animationName, Animation.LoopType loopType) {
        animationList.add(new Animation(animationName, loopType));
        return this;
    }
}

// Stand-in of the host's API for this mod.
package software.bernie.geckolib.core.animation;

public record Animation(String animationName, LoopType loopType) {
    public enum LoopType {
        PLAY_ONCE,
        LOOP
    }
}

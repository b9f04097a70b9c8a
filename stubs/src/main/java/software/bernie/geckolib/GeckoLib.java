// Stand-in of the host's API for this mod.
package software.bernie.geckolib;

public class GeckoLib {
    // There is no animation engine to start.
    public static void initialize() {
    }
}

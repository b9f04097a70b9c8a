// Stand-in of the host's API for this mod.
package top.theillusivec4.curios.common.inventory;

import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class CurioStacksHandler implements ICurioStacksHandler {
    private final IDynamicStackHandler stackHandler;

    public CurioStacksHandler(int size) {
        this.stackHandler = new DynamicStackHandler(size);
    }

    @Override
    public IDynamicStackHandler getStacks() {
        return stackHandler;
    }
}

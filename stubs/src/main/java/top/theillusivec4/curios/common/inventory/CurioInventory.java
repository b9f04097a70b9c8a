// Stand-in of the host's API for this mod.
package top.theillusivec4.curios.common.inventory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

// One wearer's curios: each slot type it has, by name, with that type's number of stacks.
public class CurioInventory implements ICuriosItemHandler {
    private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

    public CurioInventory(Map<String, Integer> slotSizes) {
        slotSizes.forEach((identifier, size) -> curios.put(identifier, new CurioStacksHandler(size)));
    }

    @Override
    public Map<String, ICurioStacksHandler> getCurios() {
        return Collections.unmodifiableMap(curios);
    }
}

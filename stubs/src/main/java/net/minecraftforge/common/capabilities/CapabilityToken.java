// Stand-in of the host's API for this mod.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

// Made as an anonymous subclass, so the capability's type survives in its generic superclass.
public abstract class CapabilityToken<T> {
    protected final String getType() {
        Type superType = getClass().getGenericSuperclass();
        if (!(superType instanceof ParameterizedType parameterized)) {
            throw new IllegalStateException("CapabilityToken must be created as an anonymous subclass: new CapabilityToken<>(){}");
        }
        Type type = parameterized.getActualTypeArguments()[0];
        if (type instanceof ParameterizedType p) {
            type = p.getRawType();
        }
        return type.getTypeName();
    }
}

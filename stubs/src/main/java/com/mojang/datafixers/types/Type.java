// Stand-in of the host's API for this mod.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}

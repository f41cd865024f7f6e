// Stand-in for DataFixerUpper: Type, only named by BlockEntityType.Builder.build (always given null)
package com.mojang.datafixers.types;

public abstract class Type<A> {
}

// Stand-in for DataFixerUpper: MapCodec, kept as a plain type (blocks only hand theirs back from codec())
package com.mojang.serialization;

public class MapCodec<A> {
}

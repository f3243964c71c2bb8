// Stand-in for DataFixerUpper's Codec (stubs/: plain host stand-in): a named marker, since nothing here
// serialises configurations through codecs.
package com.mojang.serialization;

public interface Codec<A> {}

/*
 * Makes a waystone name by joining a random prefix from one fixed list with a random suffix from
 * another, giving 24 × 20 = 480 prefix-suffix pairs. The caller supplies the Random, so a seeded
 * generator yields a repeatable sequence of names.
 */
package com.belranor.minetp.manager;

import java.util.List;
import java.util.Random;

/** Builds lightweight, readable names such as "Stonewood" or "Ravenreach". */
public final class WaystoneNameGenerator {
    private static final List<String> PREFIX = List.of(
            "River", "Ebon", "Stone", "Frost", "Iron", "Gold", "Raven", "Oak", "Ash",
            "Dusk", "Dawn", "Storm", "Bright", "Dark", "High", "Low", "Wolf", "Bear",
            "Elm", "Willow", "Cinder", "Thorn", "Silver", "Copper");

    private static final List<String> SUFFIX = List.of(
            "wood", "reach", "hollow", "ford", "dale", "moor", "fall", "haven", "brook",
            "ridge", "vale", "gate", "crest", "field", "shire", "watch", "burg", "helm",
            "mere", "cliff");

    private WaystoneNameGenerator() {}

    public static String generate(Random random) {
        String p = PREFIX.get(random.nextInt(PREFIX.size()));
        String s = SUFFIX.get(random.nextInt(SUFFIX.size()));
        return p + s;
    }
}

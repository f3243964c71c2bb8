/*
 * Holds the mod's server-wide settings as mutable static fields and persists them as
 * pretty-printed JSON in minetp.json under the loader's config directory. load() fills the fields
 * from that file, or writes the current values out when no file exists yet; lenient getters fall
 * back to per-key defaults for any missing or malformed entry. applyField() changes a single
 * setting by name from a string, checks it, and on success rewrites the whole file through save().
 * Other code reads the public fields directly, so a change takes effect as soon as it is assigned.
 */
package com.belranor.minetp.config;

import com.belranor.minetp.block.PillarBeacon;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MineTPConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger(MineTPConfig.class);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("minetp.json");

    /**
     * load() and applyField() only ever store "free" or "xp" here, though the field is public and
     * can be assigned anything.
     */
    public static String teleportCostMode    = "xp";
    public static int    teleportCooldownSeconds = 5;
    public static int    maxWaystonesPerPlayer   = 0;   // 0 = unlimited
    public static int    pillarSpacingOverworld  = 40;
    public static int    pillarSpacingNether     = 40;
    public static int    pillarSpacingEnd        = 40;
    public static int    pillarMinDistance       = 500;
    public static boolean pillarLightning        = true;
    public static int    pillarLightningSeconds  = 120;
    public static int    pillarLightningRadius   = 48;
    public static boolean villagePillars         = true;
    public static boolean scrollFreeTravel       = true;

    private MineTPConfig() {}

    /**
     * Call this before the fields are read, or they hold their declared initial values.
     */
    public static void load() {
        // On first run nothing is parsed; the current field values become the new file's contents.
        if (!Files.exists(CONFIG_PATH)) { save(); return; }
        try (FileReader r = new FileReader(CONFIG_PATH.toFile())) {
            JsonObject o = GSON.fromJson(r, JsonObject.class);
            // Gson returns null for an empty file, and every field keeps the value it already had.
            if (o == null) return;
            String rawCostMode = getString(o, "teleportCostMode", "xp");
            // Any value other than exactly "free" becomes "xp", so "Free" or "none" both load as
            // "xp".
            teleportCostMode = "free".equals(rawCostMode) ? "free" : "xp";
            teleportCooldownSeconds = getInt(o, "teleportCooldownSeconds", 5);
            maxWaystonesPerPlayer   = getInt(o, "maxWaystonesPerPlayer",   0);
            pillarSpacingOverworld  = getInt(o, "pillarSpacingOverworld",  40);
            pillarSpacingNether     = getInt(o, "pillarSpacingNether",     40);
            pillarSpacingEnd        = getInt(o, "pillarSpacingEnd",        40);
            pillarMinDistance       = getInt(o, "pillarMinDistance",       500);
            villagePillars          = getBoolean(o, "villagePillars",      true);
            pillarLightning         = getBoolean(o, "pillarLightning",     true);
            pillarLightningSeconds  = getInt(o, "pillarLightningSeconds",  120);
            pillarLightningRadius   = getInt(o, "pillarLightningRadius",   48);
            scrollFreeTravel        = getBoolean(o, "scrollFreeTravel",    true);
        } catch (Exception e) {
            // Only opening or parsing the file can fail here, because each getter catches its own
            // errors. That happens before any assignment, so the fields keep their earlier values.
            LOGGER.error("minetp: error reading {}, using defaults", CONFIG_PATH, e);
        }
    }

    /**
     * FileWriter truncates the existing file first, so each call rewrites all twelve keys from the
     * current field values.
     */
    public static void save() {
        try (FileWriter w = new FileWriter(CONFIG_PATH.toFile())) {
            JsonObject o = new JsonObject();
            o.addProperty("teleportCostMode",             teleportCostMode);
            o.addProperty("teleportCooldownSeconds",        teleportCooldownSeconds);
            o.addProperty("maxWaystonesPerPlayer",          maxWaystonesPerPlayer);
            o.addProperty("pillarSpacingOverworld",         pillarSpacingOverworld);
            o.addProperty("pillarSpacingNether",            pillarSpacingNether);
            o.addProperty("pillarSpacingEnd",               pillarSpacingEnd);
            o.addProperty("pillarMinDistance",              pillarMinDistance);
            o.addProperty("villagePillars",                 villagePillars);
            o.addProperty("pillarLightning",                pillarLightning);
            o.addProperty("pillarLightningSeconds",         pillarLightningSeconds);
            o.addProperty("pillarLightningRadius",          pillarLightningRadius);
            o.addProperty("scrollFreeTravel",               scrollFreeTravel);
            GSON.toJson(o, w);
        } catch (Exception e) {
            LOGGER.error("minetp: error saving {}", CONFIG_PATH, e);
        }
    }

    /** Validates and applies a single field. Returns null on success, error message on failure. */
    public static String applyField(String field, String value) {
        // Fields are validated one at a time and nothing is assigned until the value passes its
        // check. A failed check or parse returns before the save() call.
        try {
            switch (field) {
                case "teleportCostMode" -> {
                    // Matching is exact and case-sensitive, so "XP" is rejected.
                    if (!value.equals("free") && !value.equals("xp"))
                        return "teleportCostMode must be 'free' or 'xp'";
                    teleportCostMode = value;
                }
                // These two names are recognised only so they get a pointer to teleportCostMode;
                // nothing is stored and nothing is saved.
                case "teleportXpCost", "teleportXpCostType" -> {
                    return "Obsolete setting: XP now uses distance-based levels (0/1/2/3/5). "
                         + "Use teleportCostMode xp or free.";
                }
                case "teleportCooldownSeconds" -> {
                    // Integer.parseInt rejects "5.0", " 5" and anything outside int range by
                    // throwing NumberFormatException, which the catch below turns into a "whole
                    // number" message.
                    int v = Integer.parseInt(value);
                    if (v < 0) return "teleportCooldownSeconds must be >= 0";
                    teleportCooldownSeconds = v;
                }
                case "maxWaystonesPerPlayer" -> {
                    int v = Integer.parseInt(value);
                    if (v < 0) return "maxWaystonesPerPlayer must be >= 0 (0 = unlimited)";
                    maxWaystonesPerPlayer = v;
                }
                case "pillarSpacingOverworld" -> {
                    int v = Integer.parseInt(value);
                    if (v < 0) return "pillarSpacingOverworld must be >= 0 (0 = disabled)";
                    pillarSpacingOverworld = v;
                }
                case "pillarSpacingNether" -> {
                    int v = Integer.parseInt(value);
                    if (v < 0) return "pillarSpacingNether must be >= 0 (0 = disabled)";
                    pillarSpacingNether = v;
                }
                case "pillarSpacingEnd" -> {
                    int v = Integer.parseInt(value);
                    if (v < 0) return "pillarSpacingEnd must be >= 0 (0 = disabled)";
                    pillarSpacingEnd = v;
                }
                case "pillarMinDistance" -> {
                    int v = Integer.parseInt(value);
                    if (v < 0) return "pillarMinDistance must be >= 0 (0 = no minimum)";
                    pillarMinDistance = v;
                }
                case "scrollFreeTravel" -> {
                    // Only lowercase "true" or "false" are accepted, although Boolean.parseBoolean
                    // would also take "TRUE".
                    if (!value.equals("true") && !value.equals("false"))
                        return "scrollFreeTravel must be 'true' or 'false'";
                    scrollFreeTravel = Boolean.parseBoolean(value);
                }
                case "pillarLightning" -> {
                    if (!value.equals("true") && !value.equals("false"))
                        return "pillarLightning must be 'true' or 'false'";
                    pillarLightning = Boolean.parseBoolean(value);
                }
                case "pillarLightningSeconds" -> {
                    int v = Integer.parseInt(value);
                    // The range is checked against PillarBeacon's constants, while the message
                    // shows the numbers as fixed text.
                    if (v < PillarBeacon.MIN_SECONDS || v > PillarBeacon.MAX_SECONDS) return "pillarLightningSeconds must be between 5 and 3600";
                    pillarLightningSeconds = v;
                }
                case "pillarLightningRadius" -> {
                    int v = Integer.parseInt(value);
                    if (v < 1 || v > 256) return "pillarLightningRadius must be between 1 and 256";
                    pillarLightningRadius = v;
                }
                case "villagePillars" -> {
                    if (!value.equals("true") && !value.equals("false"))
                        return "villagePillars must be 'true' or 'false'";
                    villagePillars = Boolean.parseBoolean(value);
                }
                // This path returns before save(), so an unknown field leaves the file untouched.
                default -> { return "Unknown field: " + field; }
            }
        } catch (NumberFormatException e) {
            // For example, applyField("pillarMinDistance", "abc") returns "pillarMinDistance must
            // be a whole number".
            return field + " must be a whole number";
        }
        // Reached only after a successful assignment, and it saves even when the new value equals
        // the old one.
        save();
        return null;
    }

    private static String getString(JsonObject o, String key, String def) {
        // Any JSON primitive is accepted, so a number such as 3 is read back as the string "3".
        // Objects, arrays and a missing key give the default.
        try { JsonElement el = o.get(key); return (el == null || !el.isJsonPrimitive()) ? def : el.getAsString(); }
        catch (Exception e) { return def; }
    }

    private static boolean getBoolean(JsonObject o, String key, boolean def) {
        // Only a real JSON boolean counts; the string "true" falls back to the default.
        try { JsonElement el = o.get(key); return (el == null || !el.isJsonPrimitive() || !el.getAsJsonPrimitive().isBoolean()) ? def : el.getAsBoolean(); }
        catch (Exception e) { return def; }
    }

    private static int getInt(JsonObject o, String key, int def) {
        try {
            JsonElement el = o.get(key);
            // A numeric string such as "40" is not accepted as a number here and yields the
            // default.
            if (el == null || !el.isJsonPrimitive() || !el.getAsJsonPrimitive().isNumber()) return def;
            // intValueExact accepts 40.0 as 40, but throws for 40.5 or for values beyond int
            // range. The catch then returns the default.
            int v = el.getAsBigDecimal().intValueExact();
            // Negative numbers also fall back to the default, so -1 never reaches a field through
            // load().
            return v >= 0 ? v : def;
        } catch (Exception e) { return def; }
    }
}

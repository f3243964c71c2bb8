// Stand-in for Minecraft's chat Component (stubs/: plain host stand-in): literal and translated text.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

public interface Component {
    String getString();

    static Component literal(String text) {
        return () -> text;
    }

    /** Resolved from the language file when read; %s and %n$s take the arguments in turn or by index. */
    static Component translatable(String key, Object... args) {
        return () -> {
            Matcher m = Pattern.compile("%(?:(\\d+)\\$)?s").matcher(Language.getInstance().getOrDefault(key));
            StringBuilder out = new StringBuilder();
            int next = 0;
            while (m.find()) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = index < args.length ? args[index] : "";
                m.appendReplacement(out, Matcher.quoteReplacement(arg instanceof Component c ? c.getString() : String.valueOf(arg)));
            }
            return m.appendTail(out).toString();
        };
    }
}

// Stand-in for Minecraft 1.21.1: MutableComponent, a literal or translatable text with siblings
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Map<String, String> LANG = new HashMap<>();
    private static final Set<String> LOADED = new HashSet<>();
    private static final Pattern VANILLA_NAME = Pattern.compile("(?:item|block)\\.minecraft\\.([a-z0-9_]+)");
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String text, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Styles colour the text on screen; no job reads them, so plain text is unchanged. */
    public MutableComponent withStyle(ChatFormatting... formats) { return this; }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : translate(key, args));
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override public String toString() { return getString(); }

    // en_us.json of every namespace named in the key; a vanilla item/block name falls back to its id in title case.
    private static synchronized String translate(String key, Object[] args) {
        for (String ns : key.split("\\.")) if (LOADED.add(ns)) load(ns);
        String pattern = LANG.get(key);
        if (pattern == null) {
            Matcher m = VANILLA_NAME.matcher(key);
            // A vanilla item or block key with no entry becomes its id in title case
            // (item.minecraft.iron_ingot gives Iron Ingot); the game reads the name from its
            // language file and shows the key itself when it is absent.
            if (!m.matches()) return key;
            StringBuilder sb = new StringBuilder();
            for (String w : m.group(1).split("_")) if (!w.isEmpty()) sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
            return sb.toString();
        }
        Matcher m = ARG.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String r = "%";
            if (m.group(2).equals("s")) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // A missing argument becomes empty text here, while the game fails the formatting
                // and shows the whole pattern unformatted.
                Object a = i < args.length ? args[i] : "";
                r = a instanceof Component c ? c.getString() : String.valueOf(a);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(r));
        }
        return m.appendTail(out).toString();
    }

    private static void load(String ns) {
        try (InputStream in = MutableComponent.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
            if (in == null) return;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            json.entrySet().forEach(e -> LANG.put(e.getKey(), e.getValue().getAsString()));
        } catch (Exception e) {
            throw new IllegalStateException("Bad language file of " + ns, e);
        }
    }
}

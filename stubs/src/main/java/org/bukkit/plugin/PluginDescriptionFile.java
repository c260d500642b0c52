// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What plugin.yml says of a plug-in. */
public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in) {
        Object loaded = new Yaml().load(in);
        this.yaml = loaded instanceof Map<?, ?> m ? (Map<String, Object>) m : Map.of();
    }

    public String getName() { return String.valueOf(yaml.get("name")); }

    public String getVersion() { return String.valueOf(yaml.get("version")); }

    public String getMain() { return String.valueOf(yaml.get("main")); }

    /** The authors list, with author in front when it is given too. */
    public List<String> getAuthors() {
        List<String> out = new ArrayList<>();
        if (yaml.get("author") != null) out.add(String.valueOf(yaml.get("author")));
        if (yaml.get("authors") instanceof List<?> l) for (Object o : l) out.add(o == null ? null : String.valueOf(o));
        return out;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return yaml.get("commands") instanceof Map<?, ?> m ? (Map<String, Map<String, Object>>) m : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getPermissions() {
        return yaml.get("permissions") instanceof Map<?, ?> m ? (Map<String, Map<String, Object>>) m : new LinkedHashMap<>();
    }
}

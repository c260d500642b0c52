// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.Reader;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;

/** A configuration read from and written to YAML with snakeyaml. */
public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfigurationOptions options() { return options; }

    private static Yaml yaml() {
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dump.setIndent(2);
        return new Yaml(new LoaderOptions(), dump);
    }

    @Override
    public String saveToString() {
        StringBuilder out = new StringBuilder();
        if (options.header() != null) {
            for (String line : options.header().split("\n", -1)) out.append("# ").append(line).append('\n');
            out.append('\n');
        }
        Map<String, Object> values = toPlain(options.copyDefaults());
        if (!values.isEmpty()) out.append(yaml().dump(values));
        return out.toString();
    }

    @Override
    public void loadFromString(String contents) {
        clearValues();
        Object root = yaml().load(contents);
        if (root instanceof Map<?, ?> m) fromPlain(m);
    }

    /** The file's configuration; an empty one when it is missing or can't be read, as on a server. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (Exception ex) {
            if (file.exists()) ex.printStackTrace();
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        StringBuilder sb = new StringBuilder();
        try (reader) {
            char[] buf = new char[4096];
            for (int n; (n = reader.read(buf)) > 0; ) sb.append(buf, 0, n);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        config.loadFromString(sb.toString());
        return config;
    }
}

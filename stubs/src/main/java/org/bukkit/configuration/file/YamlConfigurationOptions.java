// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    private String header;
    private boolean copyDefaults;

    public String header() { return header; }

    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    public boolean copyDefaults() { return copyDefaults; }

    /** Whether saving writes the defaults too. */
    public YamlConfigurationOptions copyDefaults(boolean copy) {
        this.copyDefaults = copy;
        return this;
    }
}

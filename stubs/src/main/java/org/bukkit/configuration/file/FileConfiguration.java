// Stand-in of the Bukkit API (not the real one): a configuration that is saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

    protected FileConfiguration(Map<String, Object> map) {
        super(map);
    }

    public abstract String saveToString();

    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    public Options options() {
        return new Options();
    }

    /** The stand-in keeps no default values, so there are none to copy. */
    public static class Options {

        public Options copyDefaults(boolean value) {
            return this;
        }
    }
}

// Stand-in for Forge 47 (not Forge itself): a config's values; each comes from the loaded config file when
// that sets it within range, else it is the default.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.Config;

import java.util.function.Supplier;

public class ForgeConfigSpec {
    private Config config;

    /** The loader hands in what it read from the config file. */
    public void setConfig(Config config) { this.config = config; }

    public static class Builder {
        private final ForgeConfigSpec spec = new ForgeConfigSpec();

        public Builder comment(String comment) { return this; }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(spec, path, defaultValue, min, max);
        }

        public ForgeConfigSpec build() { return spec; }
    }

    public static class IntValue implements Supplier<Integer> {
        private final ForgeConfigSpec spec;
        private final String path;
        private final int defaultValue, min, max;

        IntValue(ForgeConfigSpec spec, String path, int defaultValue, int min, int max) {
            this.spec = spec;
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        @Override
        public Integer get() {
            Object value = spec.config == null ? null : spec.config.get(path);
            return value instanceof Number n && n.longValue() >= min && n.longValue() <= max ? n.intValue() : defaultValue;
        }
    }
}

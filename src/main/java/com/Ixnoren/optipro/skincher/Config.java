/*
 * Defines a common Forge config spec with one integer, maxSkinSize. It is limited to 10 000–1 000
 * 000 bytes with a 100 000 default, and its current value is copied into a public static field
 * whenever a ModConfigEvent reaches the mod bus.
 */
package com.Ixnoren.optipro.skincher;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = Skincher.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // Лимит размера скина (в байтах). По умолчанию 100 KB.
    private static final ForgeConfigSpec.IntValue MAX_SKIN_SIZE = BUILDER
            .comment("Maximum skin file size in bytes (default 100KB)")
            .defineInRange("maxSkinSize", 100_000, 10_000, 1_000_000);

    static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Starts equal to the spec default, so code that reads it before any config event sees 100
     * 000.
     */
    public static int maxSkinSize = 100_000;

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        maxSkinSize = MAX_SKIN_SIZE.get();
    }
}

/*
 * Defines the key mapping that opens SkinScreen, bound to K by default and limited to the in-game
 * conflict context. It is registered through RegisterKeyMappingsEvent on the client mod bus and
 * polled from Skincher's end-of-tick client handler.
 */
package com.Ixnoren.optipro.skincher.client;

import com.Ixnoren.optipro.skincher.Skincher;
import com.Ixnoren.optipro.skincher.client.gui.SkinScreen;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class KeyBindHandler {

    public static final KeyMapping OPEN_SKINCHER = new KeyMapping(
            "key.skincher.open_menu",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_K,
            "key.categories.skincher"
    );

    public static void register() {
        // Регистрация через RegisterKeyMappingsEvent в MOD bus (см. ниже)
    }

    @Mod.EventBusSubscriber(modid = Skincher.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class KeyRegistration {
        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(OPEN_SKINCHER);
        }
    }

    public static void onClientTick() {
        // Loops while m_90859_() reports true, so every press queued since the last tick is
        // consumed here. SkinScreen is set only while f_91080_ is null, so a press made while that
        // field holds a value opens nothing.
        while (OPEN_SKINCHER.m_90859_()) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91080_ == null) {
                mc.m_91152_(new SkinScreen());
            }
        }
    }
}

/*
 * Writes settings and PNG files into the game folder before start, so the mod reads them during
 * client setup. The player is not joined at first, and the ordered tests then check what was
 * restored, what is sent after joining and how load handles a broken or missing file. The order
 * matters because each test goes on from the state the one before it left.
 */
package com.Ixnoren.optipro.skincher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Ixnoren.optipro.skincher.client.CapeManager;
import com.Ixnoren.optipro.skincher.client.SkinManager;
import com.Ixnoren.optipro.skincher.client.SkincherSettings;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.client.renderer.texture.DynamicTexture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Starts from the files a previous session left in the game folder. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SettingsTest extends HostTest {

    @BeforeAll
    static void load() throws Exception {
        // Both flags are true, so load also reads the two PNG files.
        file("skincher/settings.json", ("{\"capeId\": \"custom\", \"modelType\": \"slim\","
                + " \"hasCustomSkin\": true, \"hasCustomCape\": true}").getBytes(StandardCharsets.UTF_8));
        file("skincher/saved_skin.png", png(64, 64, false));
        file("skincher/saved_custom_cape.png", png(64, 32, false));
        // Starts without joining, and then gives the setup work 700 ms of ticks.
        start(false);
        host.ticksFor(700);
    }

    @Test
    @Order(1)
    void savedSkinCapeAndModelComeBackAtClientSetup() {
        assertEquals("slim", SkinManager.getLocalModelType());
        assertTrue(SkinManager.hasLocalSkin());
        assertNotNull(texture(SkinManager.getPlayerSkin(me)));
        assertEquals("slim", SkinManager.getPlayerModel(me));
        assertEquals("custom", CapeManager.getLocalCapeId());
        assertNotNull(texture(CapeManager.getPlayerCape(me)));
    }

    @Test
    @Order(2)
    void savedSkinAndCapeAreSentAgainTwoSecondsAfterJoining() throws Exception {
        DynamicTexture skin = texture(SkinManager.getPlayerSkin(me));
        DynamicTexture cape = texture(CapeManager.getPlayerCape(me));
        host.join();
        // One second after joining the skin is still the texture made at setup.
        host.ticksFor(1000);
        assertSame(skin, texture(SkinManager.getPlayerSkin(me)));
        // At 2.7 s the server's echo has replaced both textures.
        host.ticksFor(1700);
        assertNotSame(skin, texture(SkinManager.getPlayerSkin(me)), "the server sent the skin back");
        assertNotSame(cape, texture(CapeManager.getPlayerCape(me)), "the server sent the cape back");
    }

    @Test
    @Order(3)
    void malformedOrMissingSettingsFileKeepsTheValues() throws Exception {
        file("skincher/settings.json", "{not json".getBytes(StandardCharsets.UTF_8));
        // The malformed JSON throws before any field is assigned, so nothing changes.
        SkincherSettings.load();
        Files.delete(gameDir.resolve("skincher/settings.json"));
        // With the file deleted, load returns early and keeps the values.
        SkincherSettings.load();
        assertEquals("slim", SkincherSettings.getSavedModelType());
        assertEquals("custom", SkincherSettings.getSavedCapeId());
    }
}

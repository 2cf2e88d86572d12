/*
 * Tests the skin screen through the host's key and mouse commands. Each test begins with no screen
 * and presses K. Grid cells are found from the position of the "↑ Skin" button, and results are
 * read from the managers, the saved files and the strings of the last frame.
 */
package com.Ixnoren.optipro.skincher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Ixnoren.optipro.skincher.client.CapeManager;
import com.Ixnoren.optipro.skincher.client.SkinManager;
import com.Ixnoren.optipro.skincher.client.gui.SkinScreen;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScreenTest extends HostTest {

    @BeforeAll
    static void load() throws Exception {
        start(true);
    }

    @BeforeEach
    void openScreen() throws Exception {
        // Clears any screen a previous test left open, so K opens a fresh SkinScreen.
        host.minecraft.m_91152_(null);
        command("key K");
    }

    /** Clicks a cell of the cape grid, which starts 8 px below the top buttons; 5 columns fit at this GUI size. */
    private static void clickCell(int column, int row) throws Exception {
        Button skin = button("↑ Skin");
        // For example cell (1, 0) is clicked at skin.x + 44, skin.y + 29; 39 and 49 are the column
        // and row steps.
        command("click " + (skin.x + column * 39 + 5) + " " + (skin.y + 24 + row * 49 + 5));
    }

    @Test
    void keyKOpensTheScreenOnlyWhenNoneIsOpen() throws Exception {
        assertInstanceOf(SkinScreen.class, host.minecraft.f_91080_);
        Screen other = new Screen(Component.m_237113_("other")) {};
        // With another screen open, K must leave it in place.
        host.minecraft.m_91152_(other);
        command("key K");
        assertSame(other, host.minecraft.f_91080_);
    }

    @Test
    void modelButtonSwitchesTheModelAndItsLabel() throws Exception {
        // The button is found by the end of its label, so "Steve" matches while the default model
        // is set.
        click("Steve");
        assertEquals("slim", SkinManager.getLocalModelType());
        assertNotNull(button("Slim"));
        // The choice is saved to disk at once.
        assertTrue(Files.readString(gameDir.resolve("skincher/settings.json")).contains("\"slim\""));
        click("Slim");
        assertEquals("default", SkinManager.getLocalModelType());
    }

    @Test
    void gridClickPicksACapeAndNoneRemovesIt() throws Exception {
        // Column 1 of row 0 holds the founders cape.
        clickCell(1, 0);
        assertEquals("founders", CapeManager.getLocalCapeId());
        assertEquals(CapeManager.getPreviewTexture("founders"), CapeManager.getPlayerCape(me));
        assertTrue(host.lastFrame.strings.contains("§a✓ Founder's"));
        ticks(3);
        // After the ticks the server's echo has replaced the preview with a registered texture.
        assertNotNull(texture(CapeManager.getPlayerCape(me)), "the server sent the cape back");

        clickCell(0, 0);
        ticks(3);
        assertEquals("none", CapeManager.getLocalCapeId());
        assertNull(CapeManager.getPlayerCape(me));
    }

    @Test
    void wheelScrollsTheGrid() throws Exception {
        // Delta -3 scrolls down three rows; the 30 ticks let the grid settle before the click.
        command("scroll " + (button("↑ Skin").x + 5) + " 100 -3");
        ticks(30);
        clickCell(0, 0);
        // Row 0 now shows index 15, which is three rows of 5 columns.
        assertEquals(CapeManager.BUILT_IN_CAPES.get(15).id, CapeManager.getLocalCapeId(), "three rows down");
    }

    @Test
    void resetClearsSkinCapeModelAndSavedFiles() throws Exception {
        assertTrue(SkinManager.loadAndApplySkin(file("skin.png", png(64, 64, false)), "slim"));
        assertTrue(CapeManager.loadCustomCape(file("cape.png", png(64, 32, false))));
        ticks(3);
        // The reset button is matched by its Russian label.
        click("Сброс");
        ticks(3);
        assertFalse(SkinManager.hasLocalSkin());
        assertNull(SkinManager.getPlayerSkin(me));
        assertNull(CapeManager.getPlayerCape(me));
        assertEquals("default", SkinManager.getLocalModelType());
        // Reset deletes both PNG files, since a null value removes its file when saved.
        assertFalse(Files.exists(gameDir.resolve("skincher/saved_skin.png")));
        assertFalse(Files.exists(gameDir.resolve("skincher/saved_custom_cape.png")));
        assertNotNull(button("Steve"));
    }

    @Test
    void closeButtonClosesTheScreen() throws Exception {
        click("Закрыть");
        assertNull(host.minecraft.f_91080_);
    }

    @Test
    void everyFrameDrawsPanelPreviewsGridAndStatus() throws Exception {
        clickCell(2, 0);
        ticks(2);
        // The expected strings keep their '§' codes because lastFrame stores the raw drawn text.
        assertTrue(host.lastFrame.strings.containsAll(List.of(
                "§l§fSkincher §8v2.0", "§7Превью", "§aMigrator", "Migra.", "§a✓ Migrator", "§f↑ Skin")),
                host.lastFrame.strings.toString());
        // 40 more ticks are enough for the status line to disappear.
        ticks(40);
        assertFalse(host.lastFrame.strings.contains("§a✓ Migrator"), "the status fades");
    }
}

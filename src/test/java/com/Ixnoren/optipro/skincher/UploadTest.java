/*
 * Tests skin and cape uploads end to end against one host started by start(true) before all tests,
 * so client and server state carries from one test to the next. Upload tests load a file, check
 * the registered texture and the copy saved under skincher, then after some ticks expect a
 * different texture object, built from the server's reply; ServerSkinData.sendAllDataToPlayer then
 * shows what the server kept. Refusal tests expect false from the loaders, or no cape after raw
 * packets that skip the client's own checks.
 */
package com.Ixnoren.optipro.skincher;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Ixnoren.optipro.skincher.client.CapeManager;
import com.Ixnoren.optipro.skincher.client.SkinManager;
import com.Ixnoren.optipro.skincher.network.CapeSyncC2SPacket;
import com.Ixnoren.optipro.skincher.network.CapeSyncS2CPacket;
import com.Ixnoren.optipro.skincher.network.NetworkHandler;
import com.Ixnoren.optipro.skincher.server.ServerSkinData;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UploadTest extends HostTest {

    @BeforeAll
    static void load() throws Exception {
        start(true);
    }

    /** The texture now registered for the local player's skin or cape. */
    private static DynamicTexture skin() { return texture(SkinManager.getPlayerSkin(me)); }

    private static DynamicTexture cape() { return texture(CapeManager.getPlayerCape(me)); }

    @Test
    void skinUploadIsShownSavedStoredAndSentToEveryone() throws Exception {
        byte[] png = png(64, 32, false);
        assertTrue(SkinManager.loadAndApplySkin(file("skin.png", png), "slim"));
        // Runs whatever the upload queued on the client's task loop before the texture is looked
        // up.
        host.minecraft.runAllTasks();
        DynamicTexture local = skin();
        assertNotNull(local);
        assertArrayEquals(png, Files.readAllBytes(gameDir.resolve("skincher/saved_skin.png")));

        ticks(3);
        DynamicTexture broadcast = skin();
        // assertNotSame compares identity, so the reply must have replaced the local texture
        // object, not merely left an equal one.
        assertNotSame(local, broadcast, "the server sent the skin back");
        assertEquals("slim", SkinManager.getPlayerModel(me));
        // Makes the server resend everything it holds to the first connected player; yet another
        // new texture shows the skin was stored, not only relayed.
        ServerSkinData.sendAllDataToPlayer(host.server.players.get(0));
        ticks(3);
        assertNotSame(broadcast, skin(), "the server stored the skin");
    }

    @Test
    void skinUploadRefusesWrongSizesAndNonImages() throws Exception {
        assertFalse(SkinManager.loadAndApplySkin(file("small.png", png(32, 32, false)), "default"));
        assertFalse(SkinManager.loadAndApplySkin(file("tall.png", png(64, 128, false)), "default"));
        assertFalse(SkinManager.loadAndApplySkin(file("text.png", "not a png".repeat(10).getBytes(StandardCharsets.UTF_8)), "default"));
    }

    @Test
    void customCapeUploadIsShownSavedStoredAndNoneClearsIt() throws Exception {
        byte[] png = png(64, 32, false);
        assertTrue(CapeManager.loadCustomCape(file("cape.png", png)));
        host.minecraft.runAllTasks();
        DynamicTexture local = cape();
        assertNotNull(local);
        assertEquals("custom", CapeManager.getLocalCapeId());
        assertArrayEquals(png, Files.readAllBytes(gameDir.resolve("skincher/saved_custom_cape.png")));
        ticks(3);
        assertNotSame(local, cape(), "the server sent the cape back");

        CapeManager.selectBuiltInCape("none");
        ticks(3);
        assertNull(CapeManager.getPlayerCape(me));
        ServerSkinData.sendAllDataToPlayer(host.server.players.get(0));
        ticks(3);
        assertNull(CapeManager.getPlayerCape(me), "the server cleared the cape");
    }

    @Test
    void capeUploadRefusesTinyFilesNonImagesAndOversizedData() throws Exception {
        assertFalse(CapeManager.loadCustomCape(file("tiny.png", new byte[49])));
        assertFalse(CapeManager.loadCustomCape(file("text.png", "not a png".repeat(10).getBytes(StandardCharsets.UTF_8))));

        // Clears any cape left by an earlier test, since the host is shared, so the null below can
        // only mean the server refused the packet.
        CapeManager.selectBuiltInCape("none");
        byte[] big = png(200, 200, true);
        assertTrue(big.length > 100_000);
        // Sent straight through the channel, skipping loadCustomCape, so only the server can keep
        // this cape of over 100,000 bytes out.
        NetworkHandler.CHANNEL.sendToServer(new CapeSyncC2SPacket("custom", big));
        ticks(3);
        assertNull(CapeManager.getPlayerCape(me), "the server refused the cape");

        byte[] wide = png(4096, 64, false);
        assertFalse(CapeManager.loadCustomCape(file("wide.png", wide)));
        UUID other = UUID.randomUUID();
        // loadCustomCape refused this image above, so it is pushed from the server to every client
        // for a random UUID to check that the receiving side refuses it too.
        NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(), new CapeSyncS2CPacket(other, "custom", wide));
        ticks(3);
        assertNull(CapeManager.getPlayerCape(other), "a cape too large to hold is not decoded");
    }
}

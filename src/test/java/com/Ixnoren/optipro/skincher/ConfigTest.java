/*
 * Checks that a maxSkinSize set in the config file is the limit the server applies to incoming
 * skins.
 */
package com.Ixnoren.optipro.skincher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Ixnoren.optipro.skincher.client.SkinManager;
import com.Ixnoren.optipro.skincher.network.NetworkHandler;
import com.Ixnoren.optipro.skincher.network.SkinSyncC2SPacket;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigTest extends HostTest {

    @BeforeAll
    static void load() throws Exception {
        // The file must exist before start, because configs are read only inside loadMod.
        file("config/skincher-common.toml", "maxSkinSize = 10000\n".getBytes(StandardCharsets.UTF_8));
        start(true);
    }

    @Test
    void serverSkinLimitComesFromTheConfigFile() throws Exception {
        assertEquals(10_000, Config.maxSkinSize);
        // Random pixels compress badly, so this PNG is still larger than the limit after the
        // inflate in handle.
        byte[] big = png(64, 64, true);
        assertTrue(big.length > 10_000);
        NetworkHandler.CHANNEL.sendToServer(new SkinSyncC2SPacket(big, "default"));
        // The ticks let the server handle the packet and the client handle any broadcast.
        ticks(3);
        assertNull(SkinManager.getPlayerSkin(me), "the server refused the skin");

        // A one-colour PNG of the same size stays under 10,000 bytes and is accepted.
        NetworkHandler.CHANNEL.sendToServer(new SkinSyncC2SPacket(png(64, 64, false), "default"));
        ticks(3);
        assertNotNull(SkinManager.getPlayerSkin(me));
    }
}

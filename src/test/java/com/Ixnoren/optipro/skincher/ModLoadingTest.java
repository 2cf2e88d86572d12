/*
 * Starts the mod with a joined player and checks what loading, login, logout and incoming packets
 * leave behind. Skins and capes are written straight into ServerSkinData or sent over the channel,
 * and the client managers are then read after a few ticks. Tests share one host and its static
 * state, so stored entries from one test can still be there in another.
 */
package com.Ixnoren.optipro.skincher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Ixnoren.optipro.skincher.client.CapeManager;
import com.Ixnoren.optipro.skincher.client.SkinManager;
import com.Ixnoren.optipro.skincher.client.SkincherSettings;
import com.Ixnoren.optipro.skincher.mixin.AbstractClientPlayerMixin;
import com.Ixnoren.optipro.skincher.network.CapeSyncS2CPacket;
import com.Ixnoren.optipro.skincher.network.NetworkHandler;
import com.Ixnoren.optipro.skincher.network.SkinSyncC2SPacket;
import com.Ixnoren.optipro.skincher.network.SkinSyncS2CPacket;
import com.Ixnoren.optipro.skincher.server.ServerSkinData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.UUID;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.Inject;

class ModLoadingTest extends HostTest {
    /**
     * A random UUID for a player who never joins, so every texture held for it came from a packet.
     */
    private static final UUID OTHER = UUID.randomUUID();

    @BeforeAll
    static void load() throws Exception {
        start(true);
    }

    @Test
    void loadingRegistersTheChannelConfigSettingsAndCapes() {
        assertEquals("skincher:main", NetworkHandler.CHANNEL.name.toString());
        // With no config file present the spec default applies.
        assertEquals(100_000, Config.maxSkinSize);
        assertTrue(Files.isDirectory(gameDir.resolve("skincher")));
        assertEquals("none", SkincherSettings.getSavedCapeId());
        assertEquals("default", SkincherSettings.getSavedModelType());
        // Index 0 is the "none" option (clickCell(0, 0) picks it in ScreenTest), so subList(1, 36)
        // checks indices 1 through 35, which is 35 capes.
        for (CapeManager.CapeOption cape : CapeManager.BUILT_IN_CAPES.subList(1, 36)) {
            assertNotNull(CapeManager.getPreviewTexture(cape.id), cape.id);
            assertFalse(CapeManager.hasFailed(cape.id), cape.id);
        }
    }

    @Test
    void loginSendsEveryStoredSkinAndCapeAndLogoutForgetsThem() throws Exception {
        ServerSkinData.storeSkin(OTHER, png(64, 64, false), "slim");
        ServerSkinData.storeCape(OTHER, "founders", png(64, 32, false));
        // Leaving and joining again makes the login handler send everything the server has stored.
        host.leave();
        host.join();
        ticks(3);
        assertNotNull(SkinManager.getPlayerSkin(OTHER));
        assertNotNull(CapeManager.getPlayerCape(OTHER));

        // OTHER logs out without ever joining; a null Minecraft is enough for the event.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(new ServerPlayer(OTHER, null)));
        // The texture object is kept so a resend after rejoining would show up as a different
        // object.
        Object skin = texture(SkinManager.getPlayerSkin(OTHER));
        host.leave();
        host.join();
        ticks(3);
        assertSame(skin, texture(SkinManager.getPlayerSkin(OTHER)), "a forgotten skin was sent again");
    }

    @Test
    void clientRegistersWhatItReceivesForAnyPlayer() throws Exception {
        // Sends only to the one local player, the first in server.players.
        PacketDistributor.PacketTarget local = PacketDistributor.PLAYER.with(() -> host.server.players.get(0));
        NetworkHandler.CHANNEL.send(local, new SkinSyncS2CPacket(me, png(64, 32, false), "slim"));
        NetworkHandler.CHANNEL.send(local, new CapeSyncS2CPacket(OTHER, "cherry", png(64, 32, false)));
        ticks(3);
        assertNotNull(texture(SkinManager.getPlayerSkin(me)));
        assertEquals("slim", SkinManager.getPlayerModel(me));
        assertNotNull(texture(CapeManager.getPlayerCape(OTHER)));

        // The id "none" with empty bytes removes the cape.
        NetworkHandler.CHANNEL.send(local, new CapeSyncS2CPacket(OTHER, "none", new byte[0]));
        ticks(3);
        assertNull(CapeManager.getPlayerCape(OTHER));
        assertNull(SkinSyncC2SPacket.decompress(new byte[] {1, 2, 3, 4}));
    }

    @Test
    void mixinConfigNamesTheMixinWhoseTargetsExist() throws Exception {
        JsonObject config = JsonParser.parseReader(new InputStreamReader(
                getClass().getResourceAsStream("/skincher.mixins.json"))).getAsJsonObject();
        assertEquals(AbstractClientPlayerMixin.class.getPackageName(), config.get("package").getAsString());
        assertEquals("AbstractClientPlayerMixin", config.getAsJsonArray("client").get(0).getAsString());
        for (Method method : AbstractClientPlayerMixin.class.getDeclaredMethods()) {
            Inject inject = method.getAnnotation(Inject.class);
            // Each @Inject's first target has to be a public no-argument method of
            // AbstractClientPlayer, because getMethod gets no parameter types.
            if (inject != null) assertNotNull(AbstractClientPlayer.class.getMethod(inject.method()[0]));
        }
    }
}

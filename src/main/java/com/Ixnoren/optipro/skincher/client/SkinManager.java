/*
 * Keeps client-side skin textures and model strings per player UUID and keeps the local skin in
 * step with the server. The local skin is loaded from a file, persisted through SkincherSettings,
 * registered under the local UUID and sent as a SkinSyncC2SPacket; init restores it from settings,
 * and onJoinServer resends it. receivePlayerSkin registers skins for any UUID. Every registration
 * is queued through execute on the client thread, so getPlayerSkin and getPlayerModel return null
 * for a UUID until that task has run.
 */
package com.Ixnoren.optipro.skincher.client;

import com.Ixnoren.optipro.skincher.network.NetworkHandler;
import com.Ixnoren.optipro.skincher.network.SkinSyncC2SPacket;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/**
 * Управляет отображением скинов на клиенте.
 */
public class SkinManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    // UUID игрока -> зарегистрированный ResourceLocation текстуры скина
    private static final Map<UUID, ResourceLocation> playerSkins = new ConcurrentHashMap<>();
    /**
     * Holds the model string per UUID exactly as supplied with the skin; it is stored only once a
     * texture has registered.
     */
    private static final Map<UUID, String> playerModels = new ConcurrentHashMap<>();

    /**
     * Holds each player's current texture so it can be closed when it is replaced or reset.
     */
    private static final Map<UUID, DynamicTexture> skinTextures = new ConcurrentHashMap<>();

    // Данные локального скина (сохраняем чтобы переслать на сервер при входе)
    private static byte[] localSkinData = null;
    /**
     * Stays "default" until saved settings, a skin load or setLocalModelType change it.
     */
    private static String localModelType = "default";

    /**
     * Загружает сохранённый скин при старте игры.
     * Вызывать из FMLClientSetupEvent.
     */
    public static void init() {
        // Восстанавливаем сохранённый тип модели
        String savedModel = SkincherSettings.getSavedModelType();
        if (savedModel != null) {
            localModelType = savedModel;
        }
        // Восстанавливаем сохранённый скин
        byte[] savedSkin = SkincherSettings.getSavedSkinData();
        // Saved data of 50 bytes or fewer is ignored, which leaves no local skin and makes
        // onJoinServer do nothing.
        if (savedSkin != null && savedSkin.length > 50) {
            localSkinData = savedSkin;
            UUID localUUID = Minecraft.m_91087_().m_91094_().m_240411_();
            registerSkinTexture(localUUID, savedSkin, localModelType);
            LOGGER.info("Skincher: restored saved skin (model={})", localModelType);
        }
    }

    /**
     * Вызывается при входе на сервер — переотправляет сохранённый скин на сервер.
     * Вызывается с задержкой из обработчика входа клиента на сервер.
     */
    public static void onJoinServer() {
        if (localSkinData == null) return;
        try {
            UUID localUUID = Minecraft.m_91087_().m_91094_().m_240411_();
            // Переприменяем текстуру локально (на случай если она сбросилась)
            if (!playerSkins.containsKey(localUUID)) {
                registerSkinTexture(localUUID, localSkinData, localModelType);
            }
            // Переотправляем на сервер
            NetworkHandler.CHANNEL.sendToServer(
                    new SkinSyncC2SPacket(localSkinData, localModelType));
            LOGGER.info("Skincher: re-sent skin to server");
        } catch (Exception e) {
            LOGGER.warn("Skincher: failed to re-send skin: {}", e.getMessage());
        }
    }

    /**
     * Загружает PNG скин с диска, регистрирует текстуру локально
     * и отправляет данные на сервер.
     */
    public static boolean loadAndApplySkin(File file, String modelType) {
        try {
            byte[] fileBytes = java.nio.file.Files.readAllBytes(file.toPath());
            BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(fileBytes));
            if (img == null) return false;
            // Only 64x64 and 64x32 images pass; 64x48 or 128x128 return false before anything is
            // saved.
            if (img.getWidth() != 64 || (img.getHeight() != 64 && img.getHeight() != 32)) {
                return false;
            }

            // The original file bytes, not a re-encoded image, are what get stored, registered and
            // sent.
            localSkinData  = fileBytes;
            localModelType = modelType;
            // Сохраняем скин на диск
            SkincherSettings.setSavedSkinData(fileBytes);
            SkincherSettings.setSavedModelType(modelType);

            // Регистрируем текстуру локально сразу
            UUID localUUID = Minecraft.m_91087_().m_91094_().m_240411_();
            // This only queues registration, so the method can return true before the texture
            // exists, and a decode failure there is logged rather than reported to the caller.
            registerSkinTexture(localUUID, fileBytes, modelType);

            // Отправляем на сервер для показа другим игрокам
            NetworkHandler.CHANNEL.sendToServer(
                    new SkinSyncC2SPacket(fileBytes, modelType)
            );

            return true;
        } catch (Exception e) {
            // An exception thrown by the send also ends up here, after the skin was already saved
            // and queued, so false does not mean nothing changed.
            LOGGER.error("Skincher: skin load error", e);
            return false;
        }
    }

    /** Регистрирует полученный скин игрока */
    public static void receivePlayerSkin(UUID playerUUID, byte[] skinData, String modelType) {
        // Регистрируем текстуру для ЛЮБОГО игрока (включая себя)
        registerSkinTexture(playerUUID, skinData, modelType);
    }

    private static void registerSkinTexture(UUID playerUUID, byte[] pngData, String modelType) {
        Minecraft mc = Minecraft.m_91087_();
        mc.execute(() -> {
            try {
                // If decoding throws, the catch below logs it and this UUID keeps its previous
                // texture, location and model.
                NativeImage nativeImage = NativeImage.m_85058_(
                        new java.io.ByteArrayInputStream(pngData)
                );
                // Закрываем старую текстуру если была, когда новая уже прочитана
                DynamicTexture oldTex = skinTextures.remove(playerUUID);
                if (oldTex != null) oldTex.close();
                DynamicTexture dynamicTexture = new DynamicTexture(nativeImage);
                // Uses one location per player, the UUID without hyphens, so a new skin for the
                // same player reuses the same name.
                ResourceLocation textureLoc = new ResourceLocation(
                        "skincher:skin/" + playerUUID.toString().replace("-", "")
                );
                mc.m_91097_().m_118495_(textureLoc, dynamicTexture);

                playerSkins.put(playerUUID, textureLoc);
                playerModels.put(playerUUID, modelType);
                skinTextures.put(playerUUID, dynamicTexture);

            } catch (Exception e) {
                LOGGER.error("Skincher: skin register error for {}", playerUUID, e);
            }
        });
    }

    public static ResourceLocation getPlayerSkin(UUID playerUUID) {
        return playerSkins.get(playerUUID);
    }

    public static String getPlayerModel(UUID playerUUID) {
        return playerModels.get(playerUUID);
    }

    /**
     * Local map entries are removed immediately, the texture is closed on the client thread, and
     * the saved skin is cleared; no packet is sent to the server.
     */
    public static void resetLocalSkin() {
        UUID localUUID = Minecraft.m_91087_().m_91094_().m_240411_();
        playerSkins.remove(localUUID);
        playerModels.remove(localUUID);
        DynamicTexture oldTex = skinTextures.remove(localUUID);
        if (oldTex != null) Minecraft.m_91087_().execute(oldTex::close);
        localSkinData  = null;
        localModelType = "default";
        // Удаляем сохранённые данные
        SkincherSettings.setSavedSkinData(null);
        SkincherSettings.setSavedModelType("default");
    }

    public static String getLocalModelType() { return localModelType; }
    /**
     * Only the stored value changes; the registered model entry for the local UUID is not updated,
     * and nothing is sent until the next skin load or server join.
     */
    public static void setLocalModelType(String type) {
        localModelType = type;
        SkincherSettings.setSavedModelType(type);
    }
    public static boolean hasLocalSkin() { return localSkinData != null; }
}

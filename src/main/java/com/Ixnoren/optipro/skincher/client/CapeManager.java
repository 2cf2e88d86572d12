/*
 * Keeps client-side cape textures per player UUID and keeps the local player's cape choice in step
 * with the server. init reads each bundled PNG from the classpath, keeps its raw bytes in
 * previewData, queues a preview texture for it, records unusable ids in failed, and then restores
 * the saved choice. Choosing a built-in cape or loading a custom file updates localCapeId,
 * persists it through SkincherSettings, maps the local UUID to a texture and sends a
 * CapeSyncC2SPacket with the id and PNG bytes; onJoinServer repeats that send. receivePlayerCape
 * handles other players' capes, and texture creation is queued through execute.
 */
package com.Ixnoren.optipro.skincher.client;

import com.Ixnoren.optipro.skincher.network.CapeSyncC2SPacket;
import com.Ixnoren.optipro.skincher.network.NetworkHandler;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public class CapeManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String RES = "/assets/skincher/capes/";
    // Наибольшая ширина и высота плаща в пикселях
    private static final int MAX_CAPE_SIDE = 2048;

    /**
     * id is the key shared by previewData, previewTextures and failed, and it also names the
     * bundled PNG file.
     */
    public static class CapeOption {
        public final String id, displayName;
        public CapeOption(String id, String displayName) { this.id = id; this.displayName = displayName; }
    }

    /**
     * The "none" entry has no file: init skips it, and selecting it clears the cape instead of
     * applying a texture.
     */
    public static final List<CapeOption> BUILT_IN_CAPES = List.of(
            new CapeOption("none","Нет"),new CapeOption("founders","Founder's"),
            new CapeOption("migrator","Migrator"),new CapeOption("vanilla","Vanilla"),
            new CapeOption("cherry","Cherry Blossom"),new CapeOption("minecon2011","MineCon 2011"),
            new CapeOption("minecon2012","MineCon 2012"),new CapeOption("minecon2013","MineCon 2013"),
            new CapeOption("minecon_enderman","MineCon 2019"),new CapeOption("common","Common"),
            new CapeOption("purple_heart","Purple Heart"),new CapeOption("home","Home"),
            new CapeOption("yearn","Yearn"),new CapeOption("eyeblossom","Eyeblossom"),
            new CapeOption("mcc_15th","MCC 15th Year"),new CapeOption("mc_experience","MC Experience"),
            new CapeOption("mojang","Mojang"),new CapeOption("mojang_studios","Mojang Studios"),
            new CapeOption("millionth","Millionth"),new CapeOption("kopiya","Pan Cape"),
            new CapeOption("red_boom","Menace"),new CapeOption("copper","Copper"),
            new CapeOption("twitch","Follower's"),new CapeOption("tiktok","Follower's TT"),
            new CapeOption("turtle","Turtle"),new CapeOption("birthday","Birthday"),
            new CapeOption("prismarine","Prismarine"),new CapeOption("db_cape","dannyBstyle"),
            new CapeOption("oxeye","Oxeye"),new CapeOption("scrolls","Scrolls"),
            new CapeOption("scrolls_champ","Scrolls Champ"),new CapeOption("cobalt","Cobalt"),
            new CapeOption("mojira","Mojira Mod"),new CapeOption("translator","Translator"),
            new CapeOption("realms","Realms Mapper"),new CapeOption("green_2025","Zombie Horse")
    );

    /**
     * Holds the texture that getPlayerCape returns for each player; a value may be a shared
     * preview location or a per-player location made by applyCape.
     */
    private static final Map<UUID, ResourceLocation> playerCapes  = new ConcurrentHashMap<>();
    /**
     * Only textures created by applyCape are stored here, so they can be closed when a player's
     * cape is replaced or set to "none"; shared preview textures never enter this map.
     */
    private static final Map<UUID, DynamicTexture>   capeTextures = new ConcurrentHashMap<>();
    /**
     * Maps a built-in id to its registered "skincher:cape_preview/<id>" location; an entry exists
     * only if registerTexture decoded the bundled PNG.
     */
    private static final Map<String, ResourceLocation> previewTextures = new ConcurrentHashMap<>();
    // Оригинальные PNG-данные для каждого встроенного плаща (нужны для сервера)
    private static final Map<String, byte[]> previewData = new ConcurrentHashMap<>();
    /**
     * Ids whose bundled file was missing, under 50 bytes, unreadable or undecodable; hasFailed
     * reports from this set.
     */
    private static final Set<String> failed = ConcurrentHashMap.newKeySet();
    private static String localCapeId = "none";

    public static void init() {
        LOGGER.info("Skincher: loading capes...");
        for (CapeOption c : BUILT_IN_CAPES) {
            if (c.id.equals("none")) continue;
            try {
                InputStream is = CapeManager.class.getResourceAsStream(RES+c.id+".png");
                if (is == null) { failed.add(c.id); continue; }
                byte[] raw; try (is) { raw = is.readAllBytes(); }
                // Files shorter than 50 bytes are treated as broken, the same lower bound
                // loadCustomCape applies to custom capes.
                if (raw.length < 50) { failed.add(c.id); continue; }
                // Сохраняем всегда — нужны для отправки на сервер при выборе
                previewData.put(c.id, raw);
                // Only texture registration is deferred to the client thread. The bytes are
                // already stored, so a PNG that later fails to decode is still sent to the server
                // when it is selected.
                Minecraft.m_91087_().execute(() -> registerTexture(c.id, raw));
            } catch (Exception e) { failed.add(c.id); }
        }
        // Восстанавливаем ранее выбранный плащ
        String saved = SkincherSettings.getSavedCapeId();
        if (saved != null && !saved.equals("none")) {
            // localCapeId is set before any texture exists, so onJoinServer still resends the
            // saved cape even if the visual restore below applies nothing.
            localCapeId = saved;
            LOGGER.info("Skincher: will restore saved cape: {}", saved);
            // Применяем визуально после загрузки текстуры (без сети)
            Minecraft.m_91087_().execute(() -> {
                // Немного ждём пока текстура зарегистрируется
                try { Thread.sleep(500); } catch (InterruptedException ignored) {}
                Minecraft.m_91087_().execute(() -> {
                    var me = Minecraft.m_91087_().m_91094_().m_240411_();
                    if (me == null) return;
                    // A custom cape is rebuilt from the saved bytes, while a built-in one reuses
                    // its preview texture. If that texture is not registered yet, nothing is shown
                    // until onJoinServer or a new selection maps it.
                    if (saved.equals("custom")) {
                        // Кастомный плащ — берём PNG из сохранённых байт
                        byte[] customData = SkincherSettings.getSavedCustomCapeData();
                        if (customData != null && customData.length > 50) {
                            applyCape(me, customData);
                            LOGGER.info("Skincher: restored custom cape visually");
                        }
                    } else {
                        // Встроенный плащ — берём текстуру из previewTextures
                        ResourceLocation tex = previewTextures.get(saved);
                        if (tex != null) {
                            playerCapes.put(me, tex);
                            LOGGER.info("Skincher: restored cape {} visually", saved);
                        }
                    }
                });
            });
        }
    }

    /**
     * Вызывается при входе на сервер — применяет сохранённый плащ локально
     * и переотправляет его вместе с PNG-данными на сервер.
     */
    public static void onJoinServer() {
        if (localCapeId.equals("none")) return;
        try {
            if (localCapeId.equals("custom")) {
                // Кастомный плащ — отправляем его PNG данные на сервер
                byte[] customData = SkincherSettings.getSavedCustomCapeData();
                // A "custom" id with no saved bytes sends nothing, so the server is not told about
                // the cape at all.
                if (customData != null && customData.length > 0) {
                    var me = Minecraft.m_91087_().m_91094_().m_240411_();
                    applyCape(me, customData);
                    NetworkHandler.CHANNEL.sendToServer(new CapeSyncC2SPacket("custom", customData));
                    LOGGER.info("Skincher: re-sent custom cape to server");
                }
            } else {
                // Встроенный — отрисовываем локально через previewTextures
                // и отправляем на сервер capeId вместе с PNG-данными из previewData
                var me = Minecraft.m_91087_().m_91094_().m_240411_();
                ResourceLocation prev = previewTextures.get(localCapeId);
                if (prev != null) playerCapes.put(me, prev);
                // If the bundled file failed to load, the data is empty; receivePlayerCape handles
                // empty data by falling back to the preview texture for that id.
                byte[] data = previewData.getOrDefault(localCapeId, new byte[0]);
                NetworkHandler.CHANNEL.sendToServer(new CapeSyncC2SPacket(localCapeId, data));
                LOGGER.info("Skincher: re-sent cape {} to server", localCapeId);
            }
        } catch (Exception e) {
            // Any failure here only logs the message; localCapeId and the saved settings stay
            // unchanged.
            LOGGER.warn("Skincher: failed to re-send cape: {}", e.getMessage());
        }
    }

    /**
     * Builds a preview texture by decoding with ImageIO, copying the pixels into a NativeImage and
     * registering it under an id-based location, with no size check.
     */
    private static void registerTexture(String id, byte[] png) {
        try {
            BufferedImage bi = ImageIO.read(new ByteArrayInputStream(png));
            // ImageIO.read returns null when no reader recognises the bytes, and that marks the id
            // as failed.
            if (bi == null) { failed.add(id); return; }
            int w=bi.getWidth(), h=bi.getHeight();
            NativeImage ni = new NativeImage(NativeImage.Format.RGBA, w,h,false);
            for (int y=0;y<h;y++) for(int x=0;x<w;x++) {
                int argb=bi.getRGB(x,y);
                int a=(argb>>24)&0xFF, r=(argb>>16)&0xFF, g=(argb>>8)&0xFF, b=argb&0xFF;
                // getRGB yields ARGB; the value written keeps alpha in the top byte and swaps the
                // red and blue bytes, so ARGB 0xFF112233 is written as 0xFF332211.
                ni.m_84988_(x,y,(a<<24)|(b<<16)|(g<<8)|r);
            }
            DynamicTexture tex = new DynamicTexture(ni);
            tex.m_117960_(false,false);
            ResourceLocation loc = new ResourceLocation("skincher:cape_preview/"+id);
            Minecraft.m_91087_().m_91097_().m_118495_(loc, tex);
            previewTextures.put(id, loc);
        } catch (Exception e) { failed.add(id); }
    }

    public static ResourceLocation getPreviewTexture(String id) { return previewTextures.get(id); }
    public static boolean isDownloading(String id) { return false; }
    public static boolean hasFailed(String id) { return failed.contains(id); }
    public static void retryDownload(String id) {}

    /**
     * The choice is persisted and sent even when no preview texture exists for the id; in that
     * case the local mapping is left as it was.
     */
    public static void selectBuiltInCape(String capeId) {
        localCapeId = capeId;
        SkincherSettings.setSavedCapeId(capeId);
        var me = Minecraft.m_91087_().m_91094_().m_240411_();
        // For "none", the local mapping is removed and an empty payload tells the server the cape
        // is cleared; send failures are ignored, so the local choice still stands.
        if ("none".equals(capeId)) {
            playerCapes.remove(me);
            SkincherSettings.setSavedCustomCapeData(null);
            try { NetworkHandler.CHANNEL.sendToServer(new CapeSyncC2SPacket("none", new byte[0])); } catch (Exception ignored) {}
            return;
        }
        ResourceLocation prev = previewTextures.get(capeId);
        if (prev != null) playerCapes.put(me, prev);
        // Берём данные из previewData (уже загружены при init)
        byte[] data = previewData.getOrDefault(capeId, new byte[0]);
        try { NetworkHandler.CHANNEL.sendToServer(new CapeSyncC2SPacket(capeId, data)); } catch (Exception ignored) {}
    }

    /**
     * Validation runs before any state changes: at least 50 bytes, a header no larger than 2048 on
     * either side, then a full decode with m_85058_. That image is closed at once, because
     * applyCape decodes the bytes again with ImageIO. Any failure, including IO errors, returns
     * false and leaves the saved cape untouched.
     */
    public static boolean loadCustomCape(File file) {
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            if (bytes.length < 50 || !fitsCapeSize(bytes)) return false;
            NativeImage test = NativeImage.m_85058_(new ByteArrayInputStream(bytes));
            if (test == null) return false;
            test.close();
            localCapeId = "custom";
            SkincherSettings.setSavedCapeId("custom");
            SkincherSettings.setSavedCustomCapeData(bytes);
            var me = Minecraft.m_91087_().m_91094_().m_240411_();
            applyCape(me, bytes);
            // Отправляем другим клиентам
            try { NetworkHandler.CHANNEL.sendToServer(new CapeSyncC2SPacket("custom", bytes)); } catch (Exception ignored) {}
            return true;
        } catch (Exception e) { return false; }
    }

    /**
     * "none" removes the mapping and closes this player's own texture on the client thread.
     * Non-empty data is decoded per player. Empty or null data falls back to the preview texture
     * for capeId, and an id without one leaves the previous mapping in place.
     */
    public static void receivePlayerCape(UUID uuid, String capeId, byte[] data) {
        if ("none".equals(capeId)) {
            playerCapes.remove(uuid);
            DynamicTexture old = capeTextures.remove(uuid);
            if (old != null) Minecraft.m_91087_().execute(old::close);
            return;
        }
        if (data != null && data.length > 0) applyCape(uuid, data);
        else {
            ResourceLocation prev = previewTextures.get(capeId);
            if (prev != null) playerCapes.put(uuid, prev);
        }
    }

    /**
     * Runs entirely on the client thread. The size check and decode come before the old texture is
     * removed, so an oversized or undecodable image leaves the player's previous cape showing.
     */
    private static void applyCape(UUID uuid, byte[] png) {
        Minecraft.m_91087_().execute(() -> {
            try {
                BufferedImage bi = fitsCapeSize(png) ? ImageIO.read(new ByteArrayInputStream(png)) : null;
                if (bi == null) { LOGGER.warn("Skincher: cape for {} is not an image or is too large", uuid); return; }
                DynamicTexture old = capeTextures.remove(uuid);
                if (old != null) old.close();
                int w=bi.getWidth(), h=bi.getHeight();
                NativeImage ni = new NativeImage(NativeImage.Format.RGBA, w,h,false);
                for (int y=0;y<h;y++) for(int x=0;x<w;x++) {
                    int argb=bi.getRGB(x,y);
                    int a=(argb>>24)&0xFF, r=(argb>>16)&0xFF, g=(argb>>8)&0xFF, b=argb&0xFF;
                    ni.m_84988_(x,y,(a<<24)|(b<<16)|(g<<8)|r);
                }
                DynamicTexture tex = new DynamicTexture(ni);
                tex.m_117960_(false,false);
                // Uses one location per player: the UUID without hyphens, e.g. "skincher:cape/"
                // followed by 32 hex digits, so a new cape for the same player registers under the
                // same name.
                ResourceLocation loc = new ResourceLocation("skincher:cape/"+uuid.toString().replace("-",""));
                Minecraft.m_91087_().m_91097_().m_118495_(loc, tex);
                playerCapes.put(uuid, loc);
                capeTextures.put(uuid, tex);
            } catch (Exception e) { LOGGER.warn("Skincher: cape for {} failed to load", uuid, e); }
        });
    }

    /** Читает только заголовок картинки, чтобы слишком большую не декодировать. */
    private static boolean fitsCapeSize(byte[] png) throws IOException {
        // Only the first image's width and height are read. A 2048x2048 image passes, while
        // 4096x2048 fails because its width exceeds MAX_CAPE_SIDE. Bytes that no reader recognises
        // return false, and a header read error is thrown to the caller, where loadCustomCape
        // returns false and applyCape logs it.
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(png))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) return false;
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                return reader.getWidth(0) <= MAX_CAPE_SIDE && reader.getHeight(0) <= MAX_CAPE_SIDE;
            } finally { reader.dispose(); }
        }
    }

    public static ResourceLocation getPlayerCape(UUID uuid) { return playerCapes.get(uuid); }
    public static String getLocalCapeId() { return localCapeId; }
}

/*
 * Mod entry point that connects the mod's parts to the Forge event buses. The constructor hooks
 * common setup on the mod bus, where NetworkHandler.init runs, registers the instance on the Forge
 * bus for login and logout handling through ServerSkinData, and registers Config.SPEC as the
 * COMMON config. Client-only nested classes register the key binding, initialise the settings,
 * cape and skin managers, and poll the menu key once per tick. They also resend the saved skin and
 * cape after the client joins a server.
 */
package com.Ixnoren.optipro.skincher;

import com.Ixnoren.optipro.skincher.client.CapeManager;
import com.Ixnoren.optipro.skincher.client.KeyBindHandler;
import com.Ixnoren.optipro.skincher.client.SkinManager;
import com.Ixnoren.optipro.skincher.client.SkincherSettings;
import com.Ixnoren.optipro.skincher.network.NetworkHandler;
import com.Ixnoren.optipro.skincher.server.ServerSkinData;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(Skincher.MODID)
public class Skincher {
    public static final String MODID = "skincher";
    private static final Logger LOGGER = LogUtils.getLogger();

    public Skincher() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        modEventBus.addListener(this::commonSetup);
        // Registering the instance rather than the class is what lets the non-static
        // @SubscribeEvent methods below receive player login and logout events.
        MinecraftForge.EVENT_BUS.register(this);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork defers NetworkHandler.init to the main thread after the parallel setup phase
        // instead of running it inside this listener.
        event.enqueueWork(NetworkHandler::init);
        LOGGER.info("Skincher mod initialized!");
    }

    // При входе игрока отправляем ему все ранее полученные данные скинов других игроков
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!event.getEntity().m_9236_().m_5776_()) {
            ServerSkinData.sendAllDataToPlayer(event.getEntity());
        }
    }

    // Чистим данные отключившегося игрока
    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!event.getEntity().m_9236_().m_5776_()) {
            ServerSkinData.removePlayer(event.getEntity().m_20148_());
        }
    }

    // ---- Клиентские события ----

    @Mod.EventBusSubscriber(modid = Skincher.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            KeyBindHandler.register();
            // SkincherSettings.init must stay first, because CapeManager.init and SkinManager.init
            // read the saved cape id, skin bytes and model type from SkincherSettings while
            // restoring state.
            event.enqueueWork(() -> {
                SkincherSettings.init();
                CapeManager.init();
                SkinManager.init();
            });
            LOGGER.info("Skincher client setup complete!");
        }
    }

    @Mod.EventBusSubscriber(modid = Skincher.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ClientForgeEvents {

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // ClientTickEvent fires for both the START and END phases, so filtering to END polls
            // the key exactly once per tick.
            if (event.phase == TickEvent.Phase.END) {
                KeyBindHandler.onClientTick();
            }
        }

        /**
         * Когда клиент заходит на сервер — переотправляем сохранённый скин/плащ.
         * Отправка выполняется с задержкой 2с в отдельном потоке.
         */
        @SubscribeEvent
        public static void onClientJoinServer(ClientPlayerNetworkEvent.LoggingIn event) {
            new Thread(() -> {
                try {
                    Thread.sleep(2000);
                    // After the delay, the work is handed back through execute so both managers
                    // read the local player UUID and send packets on the client thread, not on
                    // this helper thread.
                    Minecraft.m_91087_().execute(() -> {
                        SkinManager.onJoinServer();
                        CapeManager.onJoinServer();
                        LOGGER.info("Skincher: re-sent saved skin/cape to server");
                    });
                } catch (Exception e) {
                    // An interrupted sleep also ends up here; the resend is then skipped and only
                    // the exception message is logged.
                    LOGGER.warn("Skincher: join re-send error: {}", e.getMessage());
                }
            }, "Skincher-JoinSync").start();
        }
    }
}

/*
 * Loads config.yml, contracts.yml and data.json from the soulsteal folder under the game's config
 * directory, then builds the services around one shared data store, so souls, bounties, selections
 * and progress changed by one service are seen by the rest. Config users get lambdas that read the
 * bundle field on each call instead of holding their own copy. Server events then drive the
 * services: joins, leaves and each tick end go to the HUD, and broken blocks and kills credited to
 * a class_3222 go to contract progress. The contracts and souls commands open the GUI, toggle the
 * sidebar or print leaderboard pages.
 */
package com.g2806.soulsteal;

import com.g2806.soulsteal.config.ConfigBundle;
import com.g2806.soulsteal.contract.ContractGuiService;
import com.g2806.soulsteal.data.SoulStealDataStore;
import com.g2806.soulsteal.service.BountyService;
import com.g2806.soulsteal.service.ContractService;
import com.g2806.soulsteal.service.HudService;
import com.g2806.soulsteal.service.RewardService;
import com.g2806.soulsteal.service.SoulService;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Creates every service once, joins them and hooks them to the server's events and commands.
 */
public final class SoulSteal implements ModInitializer {
    /**
     * Set once in onInitialize before any event can fire; read later by the config lambdas and by
     * showLeaderboard.
     */
    private ConfigBundle bundle;
    /**
     * Kept as a field because showLeaderboard runs outside onInitialize.
     */
    private HudService hudService;

    @Override
    public void onInitialize() {
        Path configDirectory = FabricLoader.getInstance().getConfigDir().resolve("soulsteal");
        SoulStealDataStore dataStore;
        // The config is read before the data file. An IOException from either is wrapped
        // unchecked, since onInitialize cannot throw checked exceptions, and leaves onInitialize
        // before any service exists.
        try {
            bundle = ConfigBundle.load(configDirectory);
            dataStore = SoulStealDataStore.load(configDirectory.resolve("data.json"));
        } catch (IOException exception) {
            throw new UncheckedIOException("Failed to load Soul Steal files.", exception);
        }

        SoulService soulService = new SoulService(dataStore);
        BountyService bountyService = new BountyService(dataStore);
        RewardService rewardService = new RewardService();
        ContractService contractService = new ContractService(() -> bundle.contractCatalog(), dataStore, soulService);
        hudService = new HudService(() -> bundle.config(), dataStore, soulService, bountyService, contractService);
        ContractGuiService guiService = new ContractGuiService(() -> bundle, contractService, rewardService, soulService);

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> hudService.handlePlayerJoin(handler.field_14140));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> hudService.handlePlayerDisconnect(handler.field_14140));
        // Passes wall-clock milliseconds, the same clock BountyService uses to judge expiry.
        ServerTickEvents.END_SERVER_TICK.register(server -> hudService.tick(server, System.currentTimeMillis()));
        // Only a class_3222 breaker counts, and the block goes in as its registry id string, such
        // as minecraft:iron_ore.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (player instanceof class_3222 serverPlayer) {
                contractService.recordMining(serverPlayer, class_7923.field_41175.method_10221(state.method_26204()).toString());
            }
        });
        // A kill counts only when method_5529 of the damage source is a class_3222; the entity
        // type goes in as a registry id string such as minecraft:zombie.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (source.method_5529() instanceof class_3222 player) {
                contractService.recordHunting(player, class_7923.field_41177.method_10221(entity.method_5864()).toString());
            }
        });
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Run from the console, method_9207 ends the command with an error before any GUI
            // opens, as the tests show.
            dispatcher.register(class_2170.method_9247("contracts").executes(context -> {
                guiService.openContracts(context.getSource().method_9207());
                return 1;
            }));
            // top alone shows page 1; the page argument accepts only 1 or more.
            dispatcher.register(class_2170.method_9247("souls")
                    .then(class_2170.method_9247("scoreboard").executes(context -> {
                        boolean visible = hudService.toggleScoreboardVisible(context.getSource().method_9207());
                        context.getSource().method_9226(() -> class_2561.method_43470(visible ? "Scoreboard shown." : "Scoreboard hidden."), false);
                        return 1;
                    }))
                    .then(class_2170.method_9247("top")
                            .executes(context -> showLeaderboard(context.getSource(), 1))
                            .then(class_2170.method_9244("page", IntegerArgumentType.integer(1))
                                    .executes(context -> showLeaderboard(context.getSource(), IntegerArgumentType.getInteger(context, "page"))))));
        });
    }

    /**
     * The page printed is page.page(), not the one asked for, so asking for page 9 of a 2-page
     * board prints page 2, and with page_size 2 its first rank is (2 - 1) * 2 + 1 = 3. A page_size
     * below 1 counts as 1 in this rank sum.
     */
    private int showLeaderboard(class_2168 source, int requestedPage) {
        HudService.LeaderboardPage page = hudService.leaderboard(requestedPage);
        source.method_9226(() -> class_2561.method_43470("Soul leaderboard, page " + page.page() + " of " + page.totalPages()).method_27692(class_124.field_1065), false);
        // Ranks go on across pages, with the same page size the leaderboard uses.
        int firstRank = (page.page() - 1) * Math.max(1, bundle.config().hud().leaderboard().pageSize()) + 1;
        List<HudService.LeaderboardEntry> entries = page.entries();
        for (int index = 0; index < entries.size(); index++) {
            String line = (firstRank + index) + ". " + entries.get(index).playerName() + " - " + entries.get(index).souls() + " souls";
            source.method_9226(() -> class_2561.method_43470(line), false);
        }
        return 1;
    }
}

/*
 * Drives per-player HUD elements and builds a paged souls leaderboard. A sidebar objective, built
 * from packets, shows souls, contract progress and bounty totals. A class_3213 kept in
 * bountyBossBars reports players who have active bounties. Each tick refreshes both displays for
 * every online player and remembers their names, then drops state for UUIDs no longer online; join
 * and disconnect do the same for one player. Sidebar state lives only in memory, while visibility
 * choices and names go to the shared data store, which is saved only when a value changes.
 */
package com.g2806.soulsteal.service;

import com.g2806.soulsteal.config.SoulStealConfig;
import com.g2806.soulsteal.data.SoulStealDataStore;
import com.g2806.soulsteal.data.StoredBounty;
import com.g2806.soulsteal.util.DurationFormatter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_2736;
import net.minecraft.class_274;
import net.minecraft.class_2751;
import net.minecraft.class_2757;
import net.minecraft.class_3213;
import net.minecraft.class_3222;
import net.minecraft.class_8646;
import net.minecraft.class_9006;
import net.minecraft.class_9020;
import net.minecraft.server.MinecraftServer;

public final class HudService {
    private final Supplier<SoulStealConfig> configSupplier;
    private final SoulStealDataStore dataStore;
    private final SoulService soulService;
    private final BountyService bountyService;
    private final ContractService contractService;
    /**
     * Objective name and score holders last sent to each player, so the next refresh or clear
     * resets exactly those entries.
     */
    private final Map<UUID, SidebarState> sidebars = new HashMap<>();
    private final Map<UUID, class_3213> bountyBossBars = new HashMap<>();

    public HudService(
            Supplier<SoulStealConfig> configSupplier,
            SoulStealDataStore dataStore,
            SoulService soulService,
            BountyService bountyService,
            ContractService contractService
    ) {
        this.configSupplier = configSupplier;
        this.dataStore = dataStore;
        this.soulService = soulService;
        this.bountyService = bountyService;
        this.contractService = contractService;
    }

    public void handlePlayerJoin(class_3222 player) {
        rememberPlayer(player);
        refreshPlayerDisplays(player, System.currentTimeMillis());
    }

    public void handlePlayerDisconnect(class_3222 player) {
        clearSidebar(player);
        clearBossBar(player);
    }

    /**
     * Collects online UUIDs while refreshing, then drops entries for anyone not in that set.
     * Sidebar entries are only forgotten, while each bar also has method_14094 called on it before
     * removal.
     */
    public void tick(MinecraftServer server, long nowEpochMillis) {
        Set<UUID> onlinePlayers = new HashSet<>();
        for (class_3222 player : server.method_3760().method_14571()) {
            onlinePlayers.add(player.method_5667());
            rememberPlayer(player);
            refreshPlayerDisplays(player, nowEpochMillis);
        }

        sidebars.keySet().removeIf(uuid -> !onlinePlayers.contains(uuid));
        bountyBossBars.entrySet().removeIf(entry -> {
            if (onlinePlayers.contains(entry.getKey())) {
                return false;
            }
            entry.getValue().method_14094();
            return true;
        });
    }

    /**
     * A stored per-player choice wins; otherwise the configured defaultVisible applies.
     */
    public boolean isScoreboardVisible(UUID playerUuid) {
        return dataStore.data().scoreboardVisibility().getOrDefault(
                key(playerUuid),
                configSupplier.get().hud().scoreboard().defaultVisible()
        );
    }

    public boolean setScoreboardVisible(class_3222 player, boolean visible) {
        rememberPlayer(player);
        // put returns the earlier value (null if none), so an unchanged choice skips the disk
        // write; the sidebar is refreshed either way.
        Boolean previous = dataStore.data().scoreboardVisibility().put(key(player.method_5667()), visible);
        if (!Objects.equals(previous, visible)) {
            saveQuietly();
        }
        refreshSidebar(player, System.currentTimeMillis());
        return visible;
    }

    public boolean toggleScoreboardVisible(class_3222 player) {
        return setScoreboardVisible(player, !isScoreboardVisible(player.method_5667()));
    }

    public LeaderboardPage leaderboard(int requestedPage) {
        // A player is listed if they have either a remembered name or a soul entry. Every such key
        // must parse as a UUID, or fromString throws.
        Set<String> playerKeys = new HashSet<>(dataStore.data().playerNames().keySet());
        playerKeys.addAll(dataStore.data().souls().keySet());
        List<LeaderboardEntry> allEntries = playerKeys.stream()
                .map(playerKey -> {
                    UUID uuid = UUID.fromString(playerKey);
                    return new LeaderboardEntry(displayName(uuid), soulService.balanceOf(uuid));
                })
                .sorted(Comparator.comparingLong(LeaderboardEntry::souls).reversed()
                        .thenComparing(LeaderboardEntry::playerName, String.CASE_INSENSITIVE_ORDER))
                .toList();
        if (allEntries.isEmpty()) {
            return new LeaderboardPage(1, 1, List.of());
        }

        // Example: 23 entries with pageSize 10 give 3 pages, and a request for page 5 is clamped
        // to 3, covering indexes 20 to 22. A page size of 0 or less counts as 1, and a requested
        // page below 1 becomes page 1.
        int pageSize = Math.max(1, configSupplier.get().hud().leaderboard().pageSize());
        int totalPages = Math.max(1, (int) Math.ceil((double) allEntries.size() / pageSize));
        int page = Math.max(1, Math.min(totalPages, requestedPage));
        int fromIndex = (page - 1) * pageSize;
        int toIndex = Math.min(allEntries.size(), fromIndex + pageSize);
        // Copies the range so the returned page is not a view into the sorted list.
        return new LeaderboardPage(page, totalPages, new ArrayList<>(allEntries.subList(fromIndex, toIndex)));
    }

    private void refreshPlayerDisplays(class_3222 player, long nowEpochMillis) {
        refreshSidebar(player, nowEpochMillis);
        refreshBossBar(player, nowEpochMillis);
    }

    private void refreshSidebar(class_3222 player, long nowEpochMillis) {
        if (!configSupplier.get().hud().scoreboard().enabled() || !isScoreboardVisible(player.method_5667())) {
            clearSidebar(player);
            return;
        }

        // Packet modes: 0 = add, 1 = remove, 2 = update
        SidebarState state = sidebars.computeIfAbsent(player.method_5667(), uuid -> {
            String objectiveName = objectiveName(uuid);
            class_266 newObjective = createObjective(objectiveName);
            player.field_13987.method_14364(new class_2751(newObjective, 0));
            player.field_13987.method_14364(new class_2736(class_8646.field_45157, newObjective));
            return new SidebarState(objectiveName, List.of());
        });

        // A new objective value with the same name is built on each pass, so the mode 2 update
        // carries the currently configured title.
        class_266 objective = createObjective(state.objectiveName());
        player.field_13987.method_14364(new class_2751(objective, 2));

        // Previous holders are reset before new scores are sent, so lines that disappear, such as
        // the bounty lines after the last bounty ends, do not linger.
        for (String holder : state.holders()) {
            player.field_13987.method_14364(new class_9006(holder, state.objectiveName()));
        }

        List<class_2561> lines = buildSidebarLines(player, nowEpochMillis);
        List<String> holders = new ArrayList<>(lines.size());
        for (int index = 0; index < lines.size(); index++) {
            String holder = "ssl" + index;
            holders.add(holder);
            // Scores count down from the line count, so list order maps to descending scores; with
            // 5 lines, ssl0 gets 5 and ssl4 gets 1.
            int score = lines.size() - index;
            player.field_13987.method_14364(new class_2757(
                    holder,
                    state.objectiveName(),
                    score,
                    Optional.of(lines.get(index)),
                    Optional.empty()
            ));
        }

        // Keeps the new holder list for the next refresh or clear.
        sidebars.put(player.method_5667(), new SidebarState(state.objectiveName(), holders));
    }

    private void refreshBossBar(class_3222 player, long nowEpochMillis) {
        if (!configSupplier.get().hud().bountyBossbar().enabled()) {
            clearBossBar(player);
            return;
        }

        List<StoredBounty> activeBounties = bountyService.activeBountiesForTarget(player.method_5667());
        if (activeBounties.isEmpty()) {
            clearBossBar(player);
            return;
        }

        long totalValue = activeBounties.stream().mapToLong(StoredBounty::soulValue).sum();
        long latestExpiry = activeBounties.stream().mapToLong(StoredBounty::expiresAtEpochMillis).max().orElse(nowEpochMillis);
        long earliestCreated = activeBounties.stream().mapToLong(StoredBounty::createdAtEpochMillis).min().orElse(nowEpochMillis);
        // Rounds up to whole seconds: 1500 ms left gives 2, and a past expiry gives 0.
        long remainingSeconds = Math.max(0L, (latestExpiry - nowEpochMillis + 999L) / 1000L);
        long totalLifetime = Math.max(1L, latestExpiry - earliestCreated);
        // The fraction of the span from the earliest creation to the latest expiry that remains,
        // clamped to 0..1. For example, created at 0, expiring at 10000 and now 2500 gives 0.75.
        // totalLifetime is at least 1, so the division never uses zero.
        float percent = Math.max(0.0F, Math.min(1.0F, (float) (latestExpiry - nowEpochMillis) / totalLifetime));

        // Created once per player with the configured title; the title text is rewritten on every
        // refresh below.
        class_3213 bossBar = bountyBossBars.computeIfAbsent(player.method_5667(), uuid -> new class_3213(
                class_2561.method_43470(configSupplier.get().hud().bountyBossbar().title()),
                class_1259.class_1260.field_5784,
                class_1259.class_1261.field_5795
        ));
        bossBar.method_5413(class_2561.method_43470(configSupplier.get().hud().bountyBossbar().title() + ": " + totalValue + " souls | " + DurationFormatter.formatSeconds(remainingSeconds)));
        bossBar.method_5408(percent);
        bossBar.method_14091(true);
        // Adds the player only when method_14092 does not already contain them, so repeated ticks
        // do not add them twice.
        if (!bossBar.method_14092().contains(player)) {
            bossBar.method_14088(player);
        }
    }

    /**
     * Always starts with the soul balance. Contract lines appear only while a contract is
     * selected, and bounty lines only while bounties target the player.
     */
    private List<class_2561> buildSidebarLines(class_3222 player, long nowEpochMillis) {
        List<StoredBounty> activeBounties = bountyService.activeBountiesForTarget(player.method_5667());
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43470("Souls: " + soulService.balanceOf(player.method_5667())).method_27692(class_124.field_1065));

        contractService.selectedContract(player.method_5667()).ifPresent(contract -> {
            long progress = contractService.progress(player.method_5667(), contract.id());
            lines.add(class_2561.method_43470("Contract: " + contract.name()).method_27692(class_124.field_1075));
            lines.add(class_2561.method_43470("Progress: " + progress + "/" + contract.amountRequired()).method_27692(class_124.field_1080));
        });

        if (!activeBounties.isEmpty()) {
            long totalValue = activeBounties.stream().mapToLong(StoredBounty::soulValue).sum();
            long latestExpiry = activeBounties.stream().mapToLong(StoredBounty::expiresAtEpochMillis).max().orElse(nowEpochMillis);
            long remainingSeconds = Math.max(0L, (latestExpiry - nowEpochMillis + 999L) / 1000L);
            lines.add(class_2561.method_43470("Bounties: " + activeBounties.size()).method_27692(class_124.field_1061));
            lines.add(class_2561.method_43470("Wanted Value: " + totalValue).method_27692(class_124.field_1065));
            lines.add(class_2561.method_43470("Wanted Time: " + DurationFormatter.formatSeconds(remainingSeconds)).method_27692(class_124.field_1079));
        }
        return lines;
    }

    /**
     * Does nothing if no sidebar was sent; otherwise it resets each holder before sending mode 1
     * for the objective.
     */
    private void clearSidebar(class_3222 player) {
        SidebarState state = sidebars.remove(player.method_5667());
        if (state == null) {
            return;
        }
        for (String holder : state.holders()) {
            player.field_13987.method_14364(new class_9006(holder, state.objectiveName()));
        }
        player.field_13987.method_14364(new class_2751(
                createObjective(state.objectiveName()),
                1
        ));
    }

    /**
     * Removes the player and then calls method_14094, because each instance in bountyBossBars
     * serves a single player.
     */
    private void clearBossBar(class_3222 player) {
        class_3213 bossBar = bountyBossBars.remove(player.method_5667());
        if (bossBar == null) {
            return;
        }
        bossBar.method_14089(player);
        bossBar.method_14094();
    }

    /**
     * A throwaway class_269 is used only to construct the objective value sent in packets; it is
     * not kept after this call.
     */
    private class_266 createObjective(String objectiveName) {
        class_269 scoreboard = new class_269();
        return scoreboard.method_1168(
                objectiveName,
                class_274.field_1468,
                class_2561.method_43470(configSupplier.get().hud().scoreboard().title()).method_27692(class_124.field_1062),
                class_274.class_275.field_1472,
                false,
                class_9020.field_47557
        );
    }

    /**
     * Stores the current name under the UUID key and saves only when it is new or has changed.
     */
    private void rememberPlayer(class_3222 player) {
        String playerKey = key(player.method_5667());
        String playerName = player.method_5477().getString();
        String previous = dataStore.data().playerNames().put(playerKey, playerName);
        if (!Objects.equals(previous, playerName)) {
            saveQuietly();
        }
    }

    /**
     * Falls back to the UUID string when no name was ever recorded.
     */
    private String displayName(UUID playerUuid) {
        return dataStore.data().playerNames().getOrDefault(key(playerUuid), playerUuid.toString());
    }

    /**
     * Strips the dashes and keeps the first 14 hex characters after an "ss" prefix, giving 16
     * characters. For example, 123e4567-e89b-12d3-a456-426614174000 becomes ss123e4567e89b12.
     */
    private String objectiveName(UUID playerUuid) {
        String raw = playerUuid.toString().replace("-", "");
        return "ss" + raw.substring(0, Math.min(14, raw.length()));
    }

    /**
     * Wraps IOException as UncheckedIOException, so a failed save aborts the calling refresh, tick
     * or command.
     */
    private void saveQuietly() {
        try {
            dataStore.save();
        } catch (IOException exception) {
            throw new UncheckedIOException("Failed to persist Soul Steal HUD data.", exception);
        }
    }

    private static String key(UUID playerUuid) {
        return playerUuid.toString();
    }

    private record SidebarState(String objectiveName, List<String> holders) {
    }

    public record LeaderboardEntry(String playerName, long souls) {
    }

    public record LeaderboardPage(int page, int totalPages, List<LeaderboardEntry> entries) {
    }
}

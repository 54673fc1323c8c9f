/*
 * Builds the nested setting records from the map parsed out of config.yml. Each section is looked
 * up under its parent, and a section that is absent or not a map reads as empty. A file holding
 * only contracts.hud.title therefore still gives a full config, with every other value at its
 * default. defaultYaml is the text written on the first start, and its keys must match the ones
 * fromMap reads.
 */
package com.g2806.soulsteal.config;

import java.util.Map;

/**
 * The settings of config.yml. A missing key takes the value that defaultYaml writes.
 */
public record SoulStealConfig(HudConfig hud, ShopConfig shop, ContractConfig contracts) {
    /**
     * Values of the wrong type fall back too: a boolean key holding a string takes its default,
     * while any non-null value becomes a title through String.valueOf. page_size accepts any YAML
     * number through longValue and is then cast to int.
     */
    public static SoulStealConfig fromMap(Map<String, Object> root) {
        Map<String, Object> hud = YamlConfigHelper.section(root, "hud");
        Map<String, Object> scoreboard = YamlConfigHelper.section(hud, "scoreboard");
        Map<String, Object> bossbar = YamlConfigHelper.section(hud, "bounty_bossbar");
        Map<String, Object> contracts = YamlConfigHelper.section(root, "contracts");
        Map<String, Object> contractHud = YamlConfigHelper.section(contracts, "hud");
        return new SoulStealConfig(
                new HudConfig(
                        new ScoreboardConfig(
                                YamlConfigHelper.bool(scoreboard, "enabled", true),
                                YamlConfigHelper.bool(scoreboard, "default_visible", true),
                                YamlConfigHelper.string(scoreboard, "title", "Soul Steal")),
                        new LeaderboardConfig((int) YamlConfigHelper.longValue(YamlConfigHelper.section(hud, "leaderboard"), "page_size", 10L)),
                        new BountyBossbarConfig(YamlConfigHelper.bool(bossbar, "enabled", true), YamlConfigHelper.string(bossbar, "title", "Bounty"))),
                new ShopConfig(YamlConfigHelper.string(YamlConfigHelper.section(root, "shop"), "filler_item_id", "minecraft:gray_stained_glass_pane")),
                new ContractConfig(
                        YamlConfigHelper.bool(contracts, "enabled", true),
                        YamlConfigHelper.bool(contracts, "auto_claim", true),
                        new ContractHudConfig(YamlConfigHelper.bool(contractHud, "enabled", true), YamlConfigHelper.string(contractHud, "title", "Contracts"))));
    }

    public static String defaultYaml() {
        return "hud:\n"
                + "  scoreboard:\n"
                + "    enabled: true\n"
                + "    default_visible: true\n"
                + "    title: \"Soul Steal\"\n"
                + "  leaderboard:\n"
                + "    page_size: 10\n"
                + "  bounty_bossbar:\n"
                + "    enabled: true\n"
                + "    title: \"Bounty\"\n"
                + "shop:\n"
                + "  filler_item_id: \"minecraft:gray_stained_glass_pane\"\n"
                + "contracts:\n"
                + "  enabled: true\n"
                + "  auto_claim: true\n"
                + "  hud:\n"
                + "    enabled: true\n"
                + "    title: \"Contracts\"\n";
    }

    public record HudConfig(ScoreboardConfig scoreboard, LeaderboardConfig leaderboard, BountyBossbarConfig bountyBossbar) {
    }

    public record ScoreboardConfig(boolean enabled, boolean defaultVisible, String title) {
    }

    /**
     * SoulSteal counts a pageSize below 1 as 1 when numbering leaderboard ranks.
     */
    public record LeaderboardConfig(int pageSize) {
    }

    public record BountyBossbarConfig(boolean enabled, String title) {
    }

    public record ShopConfig(String fillerItemId) {
    }

    /**
     * With enabled false, the tests show a contract can still be selected and shown, but breaks
     * and kills add no progress.
     */
    public record ContractConfig(boolean enabled, boolean autoClaim, ContractHudConfig hud) {
    }

    public record ContractHudConfig(boolean enabled, String title) {
    }
}

/*
 * Builds the contract list from a parsed YAML root map, while the enabled, auto-claim and HUD
 * flags come from the contract config and not from the map. The "contracts" value may be a flat
 * list or a map of named sections whose lists are merged. Each entry goes through addContract,
 * which drops entries it can't use and fills in defaults. Lookups then scan the resulting list by
 * id or by type, and defaultYaml supplies a sectioned starter file.
 */
package com.g2806.soulsteal.contract;

import com.g2806.soulsteal.config.SoulStealConfig;
import com.g2806.soulsteal.config.YamlConfigHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public record ContractCatalog(
        boolean enabled,
        boolean autoClaim,
        boolean hudEnabled,
        String hudTitle,
        List<ContractDefinition> contracts) {
    /**
     * Any other shape of "contracts", including a missing key, yields a catalog with no contracts.
     * Section names are discarded; only the entries inside each list are kept.
     */
    public static ContractCatalog fromMap(Map<String, Object> root, SoulStealConfig.ContractConfig config) {
        List<ContractDefinition> contracts = new ArrayList<>();

        Object rawContracts = root.get("contracts");
        if (rawContracts instanceof List<?> rawList) {
            for (Object rawContract : rawList) {
                addContract(contracts, rawContract);
            }
        } else if (rawContracts instanceof Map<?, ?> rawSections) {
            for (Map.Entry<?, ?> sectionEntry : rawSections.entrySet()) {
                // A section whose value is not a list, such as a single map, is skipped without
                // failing the rest of the load.
                if (!(sectionEntry.getValue() instanceof List<?> sectionContracts)) {
                    continue;
                }

                for (Object rawContract : sectionContracts) {
                    addContract(contracts, rawContract);
                }
            }
        }

        return new ContractCatalog(
                config.enabled(),
                config.autoClaim(),
                config.hud().enabled(),
                config.hud().title(),
                contracts);
    }

    /**
     * Ids are matched ignoring case and the first hit wins. With duplicates such as "Iron_Miner"
     * and "iron_miner", only the earlier one in list order can be found. A null id matches
     * nothing.
     */
    public Optional<ContractDefinition> contract(String id) {
        return contracts.stream().filter(contract -> contract.id().equalsIgnoreCase(id)).findFirst();
    }

    /**
     * The stream's toList result is unmodifiable and keeps catalog order.
     */
    public List<ContractDefinition> contractsOfType(ContractType type) {
        return contracts.stream().filter(contract -> contract.type() == type).toList();
    }

    /**
     * Uses the sectioned form, so it is read by the map branch of fromMap. The mining and hunting
     * section keys are only labels; each entry's type field decides its category.
     */
    public static String defaultYaml() {
        return "contracts:\n"
                + "  mining:\n"
                + "    - id: \"iron_miner\"\n"
                + "      name: \"Mining Contracts\"\n"
                + "      icon: \"minecraft:iron_pickaxe\"\n"
                + "      type: \"mining\"\n"
                + "      target: \"minecraft:iron_ore\"\n"
                + "      target_name: \"Iron Ore\"\n"
                + "      description: \"Mine iron ore to earn souls.\"\n"
                + "      amount: 64\n"
                + "      reward: 250\n"
                + "      repeatable: true\n"
                + "  hunting:\n"
                + "    - id: \"zombie_hunter\"\n"
                + "      name: \"Zombie Hunter\"\n"
                + "      icon: \"minecraft:zombie_head\"\n"
                + "      type: \"hunting\"\n"
                + "      target: \"minecraft:zombie\"\n"
                + "      target_name: \"Zombie\"\n"
                + "      description: \"Hunt zombies to earn souls.\"\n"
                + "      amount: 20\n"
                + "      reward: 200\n"
                + "      repeatable: true\n";
    }

    /**
     * Keys become strings through String.valueOf, so a YAML key of 1 becomes "1". Null keys are
     * dropped, and if two keys stringify alike, the later one overwrites the earlier.
     */
    private static Map<String, Object> toStringMap(Map<?, ?> rawMap) {
        Map<String, Object> converted = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : rawMap.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }

            converted.put(String.valueOf(entry.getKey()), entry.getValue());
        }

        return converted;
    }

    private static void addContract(List<ContractDefinition> contracts, Object rawContract) {
        if (!(rawContract instanceof Map<?, ?> rawMap)) {
            return;
        }

        Map<String, Object> map = toStringMap(rawMap);
        // Entries without a non-blank id are dropped, since lookup, selection and progress all go
        // by id.
        String id = YamlConfigHelper.string(map, "id", "").trim();
        if (id.isBlank()) {
            return;
        }

        // The type defaults to mining and is upper-cased before the enum lookup, so "hunting"
        // becomes HUNTING. An unknown name drops the whole entry.
        String typeName = YamlConfigHelper.string(map, "type", "mining").trim().toUpperCase();
        ContractType type;
        try {
            type = ContractType.valueOf(typeName);
        } catch (IllegalArgumentException ignored) {
            return;
        }

        // The name falls back to the id, the icon to a pickaxe or zombie head by type, and
        // target_name to target and then to id. Amount is raised to at least 1 and reward to at
        // least 0, so amount 0 becomes 1 and reward -5 becomes 0.
        contracts.add(new ContractDefinition(
                id,
                YamlConfigHelper.string(map, "name", id),
                YamlConfigHelper.string(map, "icon", type == ContractType.MINING ? "minecraft:iron_pickaxe" : "minecraft:zombie_head"),
                type,
                YamlConfigHelper.string(map, "target", ""),
                YamlConfigHelper.string(map, "target_name", YamlConfigHelper.string(map, "target", id)),
                YamlConfigHelper.string(map, "description", ""),
                Math.max(1L, YamlConfigHelper.longValue(map, "amount", 1L)),
                Math.max(0L, YamlConfigHelper.longValue(map, "reward", 0L)),
                YamlConfigHelper.bool(map, "repeatable", true)));
    }
}

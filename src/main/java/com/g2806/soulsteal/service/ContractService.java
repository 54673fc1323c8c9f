/*
 * Tracks each player's single selected contract, counts mining or hunting events toward it, and
 * pays a soul reward once the required amount is reached. Selection, progress and completion live
 * in the shared data store keyed by UUID string. Every method that changes them saves at once, and
 * a failed save surfaces as UncheckedIOException. Definitions are looked up through the catalog
 * supplier on each call, so a selected id the current catalog no longer holds reads as no
 * contract.
 */
package com.g2806.soulsteal.service;

import com.g2806.soulsteal.contract.ContractCatalog;
import com.g2806.soulsteal.contract.ContractDefinition;
import com.g2806.soulsteal.contract.ContractType;
import com.g2806.soulsteal.data.SoulStealDataStore;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class ContractService {
    private final Supplier<ContractCatalog> catalogSupplier;
    private final SoulStealDataStore dataStore;
    private final SoulService soulService;

    public ContractService(
            Supplier<ContractCatalog> catalogSupplier,
            SoulStealDataStore dataStore,
            SoulService soulService
    ) {
        this.catalogSupplier = catalogSupplier;
        this.dataStore = dataStore;
        this.soulService = soulService;
    }

    public Optional<ContractDefinition> selectedContract(UUID playerUuid) {
        String contractId = dataStore.data().selectedContracts().get(key(playerUuid));
        if (contractId == null) {
            return Optional.empty();
        }
        return catalogSupplier.get().contract(contractId);
    }

    public boolean selectContract(class_3222 player, String contractId) {
        Optional<ContractDefinition> contract = catalogSupplier.get().contract(contractId);
        if (contract.isEmpty()) {
            return false;
        }
        // Non-repeatable contracts the player has already finished are refused; repeatable ones
        // can be chosen again at any time.
        if (!contract.get().repeatable() && hasCompletedContract(player.method_5667(), contract.get().id())) {
            return false;
        }
        dataStore.data().selectedContracts().put(key(player.method_5667()), contract.get().id());
        // Choosing a contract discards the player's whole progress map, so counts never carry over
        // from an earlier choice, even when the same contract is chosen again.
        dataStore.data().contractProgress().remove(key(player.method_5667()));
        saveQuietly();
        return true;
    }

    public void clearContract(UUID playerUuid) {
        dataStore.data().selectedContracts().remove(key(playerUuid));
        dataStore.data().contractProgress().remove(key(playerUuid));
        saveQuietly();
    }

    /**
     * Sums the counts across every contract id in the player's progress map and returns 0 when the
     * player has none.
     */
    public long progress(UUID playerUuid) {
        return dataStore.data().contractProgress().getOrDefault(key(playerUuid), Map.of()).values().stream()
                .mapToLong(Long::longValue)
                .sum();
    }

    public long progress(UUID playerUuid, String contractId) {
        return dataStore.data().contractProgress().getOrDefault(key(playerUuid), Map.of()).getOrDefault(contractId, 0L);
    }

    public boolean hasCompletedContract(UUID playerUuid, String contractId) {
        return dataStore.data().completedContracts().getOrDefault(key(playerUuid), Set.of()).contains(contractId);
    }

    public void recordMining(class_3222 player, String blockId) {
        record(player, ContractType.MINING, blockId);
    }

    public void recordHunting(class_3222 player, String entityId) {
        record(player, ContractType.HUNTING, entityId);
    }

    /**
     * Ignores the event when no contract is selected, when the catalog is disabled, or when the
     * type or the target id (compared ignoring case) does not match.
     */
    private void record(class_3222 player, ContractType type, String targetId) {
        Optional<ContractDefinition> selected = selectedContract(player.method_5667());
        if (selected.isEmpty() || !catalogSupplier.get().enabled()) {
            return;
        }
        ContractDefinition contract = selected.get();
        if (contract.type() != type || !contract.targetId().equalsIgnoreCase(targetId)) {
            return;
        }
        String playerKey = key(player.method_5667());
        Map<String, Long> progressMap = dataStore.data().contractProgress().computeIfAbsent(playerKey, ignored -> new HashMap<>());
        // Example: with amountRequired 3 and a stored count of 2, the next matching event gives 3,
        // which meets the requirement. The entry is then removed rather than stored, and the
        // reward is paid. An amountRequired of 1 or less completes on the first match.
        long updated = progressMap.getOrDefault(contract.id(), 0L) + 1L;
        if (updated >= contract.amountRequired()) {
            progressMap.remove(contract.id());
            soulService.addSouls(player.method_5667(), contract.reward());
            player.method_7353(class_2561.method_43470("Contract complete: " + contract.name() + " (+" + contract.reward() + " souls)").method_27692(class_124.field_1060), false);
            // Only non-repeatable contracts are marked completed and deselected. A repeatable one
            // stays selected and starts again from zero, because its count was removed above.
            if (!contract.repeatable()) {
                dataStore.data().completedContracts().computeIfAbsent(playerKey, ignored -> new HashSet<>()).add(contract.id());
                dataStore.data().selectedContracts().remove(playerKey);
            }
        } else {
            progressMap.put(contract.id(), updated);
        }
        // Runs in both branches, after the reward and any completion bookkeeping.
        saveQuietly();
    }

    private void saveQuietly() {
        try {
            dataStore.save();
        } catch (IOException exception) {
            throw new UncheckedIOException("Failed to persist contract data.", exception);
        }
    }

    private static String key(UUID playerUuid) {
        return playerUuid.toString();
    }
}

/*
 * Drives a six-row contract browser made of a home page with mining and hunting buttons and paged
 * category pages that list contracts. Opening a page passes the player a class_747 whose factory
 * builds a ContractScreenHandler bound to this service and to a View record; createInventory and
 * handleClick are the public entry points keyed by that View. Each click that acts reopens a page
 * with a fresh View, so the contents are rebuilt from current data. The catalog and config are
 * fetched from the supplier on each call, while selection, progress and completion are kept in
 * ContractService.
 */
package com.g2806.soulsteal.contract;

import com.g2806.soulsteal.config.ConfigBundle;
import com.g2806.soulsteal.service.ContractService;
import com.g2806.soulsteal.service.RewardService;
import com.g2806.soulsteal.service.SoulService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_124;
import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;
import net.minecraft.class_9334;

public final class ContractGuiService {
    /**
     * Six rows of nine make 54 slots. Slots 0-44 hold contracts, and the bottom row 45-53 holds
     * the controls; that row's unset slots keep the filler.
     */
    private static final int PAGE_ROWS = 6;
    private static final int ITEM_SLOT_COUNT = 45;
    private static final int SLOT_HOME = 45;
    private static final int SLOT_PREVIOUS = 46;
    private static final int SLOT_INFO = 49;
    private static final int SLOT_CLEAR = 52;
    private static final int SLOT_NEXT = 53;

    /**
     * Queried on every use rather than cached, so each rebuilt page reflects the currently
     * supplied catalog and config.
     */
    private final Supplier<ConfigBundle> bundleSupplier;
    private final ContractService contractService;
    private final RewardService rewardService;
    private final SoulService soulService;

    public ContractGuiService(
            Supplier<ConfigBundle> bundleSupplier,
            ContractService contractService,
            RewardService rewardService,
            SoulService soulService) {
        this.bundleSupplier = bundleSupplier;
        this.contractService = contractService;
        this.rewardService = rewardService;
        this.soulService = soulService;
    }

    public void openContracts(class_3222 player) {
        openHome(player, 0);
    }

    /**
     * The home inventory ignores the page. The page is kept in HomeView only so that a clear click
     * can reopen the same view.
     */
    public void openHome(class_3222 player, int page) {
        player.method_17355(new class_747(
                (syncId, inventory, ignored) -> new ContractScreenHandler(syncId, inventory, this, new HomeView(page)),
                class_2561.method_43470(bundleSupplier.get().contractCatalog().hudTitle())));
    }

    /**
     * Neither the key nor the page is checked here. Unknown keys render an empty list, and
     * out-of-range pages are clamped when the contracts are paged.
     */
    public void openCategory(class_3222 player, String categoryKey, int page) {
        player.method_17355(new class_747(
                (syncId, inventory, ignored) -> new ContractScreenHandler(syncId, inventory, this, new CategoryView(categoryKey, page)),
                class_2561.method_43470(bundleSupplier.get().contractCatalog().hudTitle())));
    }

    /**
     * No default branch is needed because View is sealed and both of its records are handled.
     */
    public class_1277 createInventory(class_3222 player, View view) {
        return switch (view) {
            case HomeView homeView -> createHomeInventory(player, homeView);
            case CategoryView categoryView -> createCategoryInventory(player, categoryView);
        };
    }

    public void handleClick(class_3222 player, View view, int slotIndex) {
        if (view instanceof HomeView homeView) {
            handleHomeClick(player, homeView, slotIndex);
        } else if (view instanceof CategoryView categoryView) {
            handleCategoryClick(player, categoryView, slotIndex);
        }
    }

    /**
     * Returns null rather than an Optional when nothing is selected, and callers in this class
     * check for null.
     */
    public ContractDefinition selected(class_3222 player) {
        return contractService.selectedContract(player.method_5667()).orElse(null);
    }

    /**
     * Returns 0 when no contract is selected.
     */
    public long progress(class_3222 player) {
        ContractDefinition selected = selected(player);
        return selected == null ? 0L : contractService.progress(player.method_5667(), selected.id());
    }

    public long progress(class_3222 player, ContractDefinition contract) {
        return contractService.progress(player.method_5667(), contract.id());
    }

    /**
     * The category click handler announces the selection only when this returns true.
     */
    public boolean select(class_3222 player, ContractDefinition contract) {
        return contractService.selectContract(player, contract.id());
    }

    public void clearSelection(class_3222 player) {
        contractService.clearContract(player.method_5667());
    }

    /**
     * The button counts use every contract of each type, while category pages hide completed
     * one-time contracts, so a count can exceed the entries shown.
     */
    private class_1277 createHomeInventory(class_3222 player, HomeView view) {
        class_1277 inventory = filledInventory(PAGE_ROWS);
        List<ContractDefinition> mining = bundleSupplier.get().contractCatalog().contractsOfType(ContractType.MINING);
        List<ContractDefinition> hunting = bundleSupplier.get().contractCatalog().contractsOfType(ContractType.HUNTING);

        inventory.method_5447(0, createCategoryButton("Mining Contracts", "minecraft:iron_pickaxe", mining.size(), "Browse mining contracts"));
        inventory.method_5447(1, createCategoryButton("Hunting Contracts", "minecraft:zombie_head", hunting.size(), "Browse mob hunting contracts"));
        inventory.method_5447(SLOT_INFO, createHomeInfoButton(player));
        inventory.method_5447(SLOT_CLEAR, createClearButton(player));
        return inventory;
    }

    private class_1277 createCategoryInventory(class_3222 player, CategoryView view) {
        class_1277 inventory = filledInventory(PAGE_ROWS);
        // The list is filtered and paged again on each build. pagedContracts returns at most 45
        // entries, so the size check already keeps the index inside the item area.
        List<ContractDefinition> contracts = pagedContracts(contractsFor(player, view.categoryKey()), view.page());

        for (int index = 0; index < contracts.size() && index < ITEM_SLOT_COUNT; index++) {
            inventory.method_5447(index, createContractStack(player, contracts.get(index)));
        }

        // The arrows are placed even when no paging is possible. Their lore reports whether they
        // work, and clicking an unavailable one just reopens the same page.
        inventory.method_5447(SLOT_HOME, createBackButton());
        inventory.method_5447(SLOT_PREVIOUS, createPageButton(view.page(), totalPages(player, view.categoryKey()), true));
        inventory.method_5447(SLOT_INFO, createCategoryInfoButton(player, view.categoryKey()));
        inventory.method_5447(SLOT_CLEAR, createClearButton(player));
        inventory.method_5447(SLOT_NEXT, createPageButton(view.page(), totalPages(player, view.categoryKey()), false));
        return inventory;
    }

    /**
     * Only slots 0 and 1 and the clear slot react; filler and the info button do nothing. A
     * category always opens at page 0.
     */
    private void handleHomeClick(class_3222 player, HomeView view, int slotIndex) {
        if (slotIndex == 0) {
            openCategory(player, "mining", 0);
        } else if (slotIndex == 1) {
            openCategory(player, "hunting", 0);
        } else if (slotIndex == SLOT_CLEAR) {
            clearSelection(player);
            player.method_7353(class_2561.method_43470("Cleared selected contract.").method_27692(class_124.field_1060), false);
            openHome(player, view.page());
        }
    }

    private void handleCategoryClick(class_3222 player, CategoryView view, int slotIndex) {
        // The slot index equals the position within the current page because items fill the slots
        // from 0. The list is recomputed at click time, so it matches what was drawn only if the
        // catalog and the player's completions are unchanged.
        if (slotIndex < ITEM_SLOT_COUNT) {
            List<ContractDefinition> contracts = pagedContracts(contractsFor(player, view.categoryKey()), view.page());
            // A click on filler past the last contract returns without reopening the page.
            if (slotIndex >= contracts.size()) {
                return;
            }

            ContractDefinition contract = contracts.get(slotIndex);
            if (select(player, contract)) {
                player.method_7353(class_2561.method_43470("Selected contract: " + contract.name()).method_27692(class_124.field_1060), false);
            }
            // Reopened whether or not selection succeeded, so the Selected marker and the info
            // button refresh.
            openCategory(player, view.categoryKey(), view.page());
            return;
        }

        if (slotIndex == SLOT_HOME) {
            openContracts(player);
        } else if (slotIndex == SLOT_PREVIOUS) {
            openCategory(player, view.categoryKey(), Math.max(0, view.page() - 1));
        } else if (slotIndex == SLOT_NEXT) {
            // Next stops at the last page. With 50 contracts, totalPages is ceil(50/45) = 2, so
            // from page 1 the target is min(1, 2) = 1 and the page stays.
            openCategory(player, view.categoryKey(), Math.min(totalPages(player, view.categoryKey()) - 1, view.page() + 1));
        } else if (slotIndex == SLOT_CLEAR) {
            clearSelection(player);
            player.method_7353(class_2561.method_43470("Cleared selected contract.").method_27692(class_124.field_1060), false);
            openCategory(player, view.categoryKey(), view.page());
        }
    }

    /**
     * The lore shows the description if not blank, the target, progress as current/required, the
     * reward, the repeat mode, and a Selected line when the ids match ignoring case.
     */
    private class_1799 createContractStack(class_3222 player, ContractDefinition contract) {
        long progress = progress(player, contract);
        List<class_2561> lore = new ArrayList<>();
        if (!contract.description().isBlank()) {
            lore.add(class_2561.method_43470(contract.description()).method_27692(class_124.field_1080));
        }
        lore.add(class_2561.method_43470("Target: " + contract.targetName()).method_27692(class_124.field_1075));
        lore.add(class_2561.method_43470("Progress: " + progress + "/" + contract.amountRequired()).method_27692(class_124.field_1065));
        lore.add(class_2561.method_43470("Reward: " + contract.reward() + " souls").method_27692(class_124.field_1060));
        lore.add(class_2561.method_43470(contract.repeatable() ? "Repeatable" : "One-time").method_27692(class_124.field_1063));
        ContractDefinition selected = selected(player);
        if (selected != null && selected.id().equalsIgnoreCase(contract.id())) {
            lore.add(class_2561.method_43470("Selected").method_27692(class_124.field_1075));
        }

        return createPreviewStack(contract.iconItemId(), contract.name(), lore);
    }

    private class_1799 createCategoryButton(String name, String iconItemId, int count, String description) {
        return createPreviewStack(iconItemId, name, List.of(
                class_2561.method_43470(description).method_27692(class_124.field_1080),
                class_2561.method_43470("Contracts: " + count).method_27692(class_124.field_1075)));
    }

    /**
     * The progress line appears only when a contract is selected.
     */
    private class_1799 createHomeInfoButton(class_3222 player) {
        ContractDefinition selected = selected(player);
        List<class_2561> lore = new ArrayList<>();
        lore.add(class_2561.method_43470("Souls: " + soulService.balanceOf(player.method_5667())).method_27692(class_124.field_1065));
        lore.add(class_2561.method_43470("Selected: " + (selected == null ? "None" : selected.name())).method_27692(class_124.field_1075));
        if (selected != null) {
            lore.add(class_2561.method_43470("Progress: " + progress(player, selected) + "/" + selected.amountRequired()).method_27692(class_124.field_1080));
        }
        return createPreviewStack("minecraft:nether_star", "Contract Browser", lore);
    }

    /**
     * The count uses the filtered list, so completed one-time contracts are left out.
     */
    private class_1799 createCategoryInfoButton(class_3222 player, String categoryKey) {
        List<ContractDefinition> contracts = contractsFor(player, categoryKey);
        return createPreviewStack("minecraft:nether_star", categoryLabel(categoryKey), List.of(
                class_2561.method_43470("Contracts: " + contracts.size()).method_27692(class_124.field_1075),
                class_2561.method_43470("Selected: " + (selected(player) == null ? "None" : selected(player).name())).method_27692(class_124.field_1065)));
    }

    private class_1799 createBackButton() {
        return createPreviewStack("minecraft:barrier", "Back", List.of(
                class_2561.method_43470("Return to the contract browser.").method_27692(class_124.field_1080)));
    }

    private class_1799 createClearButton(class_3222 player) {
        ContractDefinition selected = selected(player);
        return createPreviewStack("minecraft:redstone_torch", "Clear Selected", List.of(
                class_2561.method_43470(selected == null ? "No contract selected." : "Clear: " + selected.name()).method_27692(class_124.field_1080),
                class_2561.method_43470("Remove your active contract.").method_27692(class_124.field_1063)));
    }

    /**
     * Previous is available above page 0, and next below the last page. On page 0 of 1 both are
     * unavailable. The label adds 1, so page 0 reads "Page 1 of N".
     */
    private class_1799 createPageButton(int page, int totalPages, boolean previous) {
        boolean available = previous ? page > 0 : page < totalPages - 1;
        String label = previous ? "Previous Page" : "Next Page";
        return createPreviewStack("minecraft:arrow", label, List.of(
                class_2561.method_43470("Page " + (page + 1) + " of " + totalPages).method_27692(class_124.field_1080),
                class_2561.method_43470(available ? "Click to switch pages." : "No more pages in this direction.")
                        .method_27692(available ? class_124.field_1075 : class_124.field_1063)));
    }

    /**
     * Only the exact lowercase keys mining and hunting yield contracts; other keys give an empty
     * list, and a null key throws because a switch on a String rejects null. Non-repeatable
     * contracts the player has completed are removed.
     */
    private List<ContractDefinition> contractsFor(class_3222 player, String categoryKey) {
        List<ContractDefinition> contracts = switch (categoryKey) {
            case "mining" -> bundleSupplier.get().contractCatalog().contractsOfType(ContractType.MINING);
            case "hunting" -> bundleSupplier.get().contractCatalog().contractsOfType(ContractType.HUNTING);
            default -> List.of();
        };

        return contracts.stream()
                .filter(contract -> contract.repeatable() || !contractService.hasCompletedContract(player.method_5667(), contract.id()))
                .toList();
    }

    /**
     * perPage is always 45. The page total is at least 1 and the requested page is clamped, so 100
     * contracts at page 5 give 3 pages, actual page 2 and entries 90 to 100. An empty list yields
     * an empty sublist.
     */
    private List<ContractDefinition> pagedContracts(List<ContractDefinition> contracts, int page) {
        int perPage = Math.max(1, ITEM_SLOT_COUNT);
        int totalPages = Math.max(1, (int) Math.ceil((double) contracts.size() / perPage));
        int actualPage = Math.max(0, Math.min(totalPages - 1, page));
        int from = actualPage * perPage;
        int to = Math.min(contracts.size(), from + perPage);
        return contracts.subList(from, to);
    }

    /**
     * Uses the same ceiling as pagedContracts: 45 contracts make 1 page, 46 make 2, and none still
     * count as 1.
     */
    private int totalPages(class_3222 player, String categoryKey) {
        return Math.max(1, (int) Math.ceil((double) contractsFor(player, categoryKey).size() / ITEM_SLOT_COUNT));
    }

    private String categoryLabel(String categoryKey) {
        return switch (categoryKey) {
            case "mining" -> "Mining Contracts";
            case "hunting" -> "Hunting Contracts";
            default -> "Contracts";
        };
    }

    /**
     * Every slot starts with the configured shop filler, named with a single space, so any slot
     * not set later shows filler.
     */
    private class_1277 filledInventory(int rows) {
        class_1277 inventory = new class_1277(rows * 9);
        class_1799 filler = createPreviewStack(bundleSupplier.get().config().shop().fillerItemId(), " ", List.of());
        filler.method_57381(class_9334.field_49632);
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            inventory.method_5447(slot, filler.method_7972());
        }
        return inventory;
    }

    /**
     * All icons, including the filler, are built through RewardService, so item id handling lives
     * there.
     */
    private class_1799 createPreviewStack(String itemId, String name, List<class_2561> lore) {
        return rewardService.createPreviewStack(itemId, name, lore);
    }

    /**
     * Sealed so that createInventory can switch over it exhaustively. Both views report 6 rows.
     */
    public sealed interface View {
        int rows();
    }

    private record HomeView(int page) implements View {
        @Override
        public int rows() {
            return PAGE_ROWS;
        }
    }

    private record CategoryView(String categoryKey, int page) implements View {
        @Override
        public int rows() {
            return PAGE_ROWS;
        }
    }
}

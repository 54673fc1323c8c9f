/*
 * Holds the mod's saved state as mutable maps and one list, with player entries keyed by the UUID
 * string. normalize() swaps any null field for an empty collection. Each accessor returns the live
 * collection, so services mutate state in place and then ask the data store to save.
 */
package com.g2806.soulsteal.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SoulStealData {
    /**
     * Soul balance per player; its keys, together with playerNames, decide who appears on the
     * leaderboard.
     */
    private Map<String, Long> souls = new HashMap<>();
    private List<StoredBounty> activeBounties = new ArrayList<>();
    private Map<String, Set<String>> unlockedEntries = new HashMap<>();
    private Map<String, Map<String, Long>> purchaseCooldowns = new HashMap<>();
    private Map<String, Map<String, Boolean>> grantedPermissions = new HashMap<>();
    private Map<String, Long> bountyPlacementCooldowns = new HashMap<>();
    /**
     * Last seen name per player, used for leaderboard display; updated whenever a player's current
     * name differs from the stored one.
     */
    private Map<String, String> playerNames = new HashMap<>();
    /**
     * Per-player sidebar choice; a missing entry means the config's defaultVisible applies.
     */
    private Map<String, Boolean> scoreboardVisibility = new HashMap<>();
    /**
     * Id of the one contract each player is working on; removed when a non-repeatable contract
     * completes.
     */
    private Map<String, String> selectedContracts = new HashMap<>();
    /**
     * Per player, a map from contract id to the number of matching events counted so far.
     */
    private Map<String, Map<String, Long>> contractProgress = new HashMap<>();
    /**
     * Ids of non-repeatable contracts each player has finished, which blocks selecting them again.
     */
    private Map<String, Set<String>> completedContracts = new HashMap<>();

    /**
     * Field initializers run only on construction, so an instance filled in some other way can
     * hold nulls. Each null field is replaced by a new empty HashMap or ArrayList, and non-null
     * fields keep their contents. Returns this so it can be chained before any accessor is used.
     */
    public SoulStealData normalize() {
        if (souls == null) {
            souls = new HashMap<>();
        }
        if (activeBounties == null) {
            activeBounties = new ArrayList<>();
        }
        if (unlockedEntries == null) {
            unlockedEntries = new HashMap<>();
        }
        if (purchaseCooldowns == null) {
            purchaseCooldowns = new HashMap<>();
        }
        if (grantedPermissions == null) {
            grantedPermissions = new HashMap<>();
        }
        if (bountyPlacementCooldowns == null) {
            bountyPlacementCooldowns = new HashMap<>();
        }
        if (playerNames == null) {
            playerNames = new HashMap<>();
        }
        if (scoreboardVisibility == null) {
            scoreboardVisibility = new HashMap<>();
        }
        if (selectedContracts == null) {
            selectedContracts = new HashMap<>();
        }
        if (contractProgress == null) {
            contractProgress = new HashMap<>();
        }
        if (completedContracts == null) {
            completedContracts = new HashMap<>();
        }
        return this;
    }

    public Map<String, Long> souls() {
        return souls;
    }

    public List<StoredBounty> activeBounties() {
        return activeBounties;
    }

    public Map<String, Set<String>> unlockedEntries() {
        return unlockedEntries;
    }

    public Map<String, Map<String, Long>> purchaseCooldowns() {
        return purchaseCooldowns;
    }

    public Map<String, Map<String, Boolean>> grantedPermissions() {
        return grantedPermissions;
    }

    public Map<String, Long> bountyPlacementCooldowns() {
        return bountyPlacementCooldowns;
    }

    public Map<String, String> playerNames() {
        return playerNames;
    }

    public Map<String, Boolean> scoreboardVisibility() {
        return scoreboardVisibility;
    }

    public Map<String, String> selectedContracts() {
        return selectedContracts;
    }

    public Map<String, Map<String, Long>> contractProgress() {
        return contractProgress;
    }

    public Map<String, Set<String>> completedContracts() {
        return completedContracts;
    }
}

/*
 * Reads bounties from the shared store without changing them, matching the target by the UUID's
 * string form.
 */
package com.g2806.soulsteal.service;

import com.g2806.soulsteal.data.SoulStealDataStore;
import com.g2806.soulsteal.data.StoredBounty;

import java.util.List;
import java.util.UUID;

public final class BountyService {
    private final SoulStealDataStore dataStore;

    public BountyService(SoulStealDataStore dataStore) {
        this.dataStore = dataStore;
    }

    /**
     * The bounties on that player that have not expired yet.
     */
    public List<StoredBounty> activeBountiesForTarget(UUID targetUuid) {
        // now is read once, and a bounty whose expiry equals it already counts as ended.
        long now = System.currentTimeMillis();
        return dataStore.data().activeBounties().stream()
                .filter(bounty -> targetUuid.toString().equals(bounty.targetUuid()) && bounty.expiresAtEpochMillis() > now)
                .toList();
    }
}

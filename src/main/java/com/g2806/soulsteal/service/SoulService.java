/*
 * Holds balances in the store's souls map, keyed by UUID string.
 */
package com.g2806.soulsteal.service;

import com.g2806.soulsteal.data.SoulStealDataStore;

import java.util.UUID;

/**
 * Soul balances. Callers save the data store after a change.
 */
public final class SoulService {
    private final SoulStealDataStore dataStore;

    public SoulService(SoulStealDataStore dataStore) {
        this.dataStore = dataStore;
    }

    public long balanceOf(UUID playerUuid) {
        // A player with no entry has 0.
        return dataStore.data().souls().getOrDefault(playerUuid.toString(), 0L);
    }

    public void addSouls(UUID playerUuid, long amount) {
        // merge stores amount as a first balance or adds it to the old one.
        dataStore.data().souls().merge(playerUuid.toString(), amount, Long::sum);
    }
}

package com.g2806.soulsteal.data;

/**
 * A bounty on the player whose UUID.toString() is targetUuid.
 */
public record StoredBounty(String targetUuid, long soulValue, long createdAtEpochMillis, long expiresAtEpochMillis) {
}

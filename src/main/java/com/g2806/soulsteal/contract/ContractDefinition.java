/*
 * Immutable data for one parsed contract: id, display text, category, target, required amount,
 * soul reward and repeat flag.
 */
package com.g2806.soulsteal.contract;

public record ContractDefinition(
        String id,
        String name,
        String iconItemId,
        ContractType type,
        String targetId,
        String targetName,
        String description,
        long amountRequired,
        long reward,
        boolean repeatable) {
}

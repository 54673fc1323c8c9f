/*
 * The two contract kinds; progress comes from broken blocks or kills.
 */
package com.g2806.soulsteal.contract;

public enum ContractType {
    MINING,
    HUNTING
}

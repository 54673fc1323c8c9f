package com.g2806.soulsteal.config;

import com.g2806.soulsteal.contract.ContractCatalog;

import java.io.IOException;
import java.nio.file.Path;

public record ConfigBundle(SoulStealConfig config, ContractCatalog contractCatalog) {
    /**
     * Reads config.yml and contracts.yml from the directory, writing each from its default first
     * when it is missing.
     */
    public static ConfigBundle load(Path directory) throws IOException {
        SoulStealConfig config = SoulStealConfig.fromMap(
                YamlConfigHelper.loadOrCreate(directory.resolve("config.yml"), SoulStealConfig.defaultYaml()));
        return new ConfigBundle(config, ContractCatalog.fromMap(
                YamlConfigHelper.loadOrCreate(directory.resolve("contracts.yml"), ContractCatalog.defaultYaml()),
                config.contracts()));
    }
}

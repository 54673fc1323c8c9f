package com.g2806.soulsteal.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Keeps SoulStealData in memory and writes it to a JSON file on save.
 */
public final class SoulStealDataStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path file;
    private SoulStealData data;

    private SoulStealDataStore(Path file, SoulStealData data) {
        this.file = file;
        this.data = data;
    }

    /**
     * A missing or empty file gives empty data.
     */
    public static SoulStealDataStore load(Path file) throws IOException {
        SoulStealData data = Files.exists(file) ? GSON.fromJson(Files.readString(file), SoulStealData.class) : null;
        return new SoulStealDataStore(file, (data == null ? new SoulStealData() : data).normalize());
    }

    public SoulStealData data() {
        return data;
    }

    public void save() throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, GSON.toJson(data));
    }
}

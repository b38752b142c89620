/*
 * Supplies generated identifiers, random digit hashes and a single captured time to model code,
 * with the random sources and the clock injectable through the package-private constructor. Keyed
 * UUIDs are remembered in a map, so repeated requests for the same key agree until resetState
 * clears them. resetState also re-reads the clock, so the timestamp and date-time stay fixed
 * between resets.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import java.time.Clock;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import org.apache.commons.lang3.RandomStringUtils;

public class ProductionModelDataProvider implements ModelDataProvider {

  private final Supplier<String> randomUuidFactory;
  private final Supplier<String> randomHashFactory;

  private final Clock clock;
  private final Map<String, String> generatedIds = new HashMap<>();
  private String timestamp;
  private LocalDateTime dateTime;

  public ProductionModelDataProvider() {
    this(() -> UUID.randomUUID().toString(),
        () -> RandomStringUtils.random(10, false, true),
        Clock.systemUTC()
    );
  }

  ProductionModelDataProvider(Supplier<String> randomUuidFactory,
      Supplier<String> randomHashFactory,
      Clock clock) {
    this.randomUuidFactory = randomUuidFactory;
    this.randomHashFactory = randomHashFactory;
    this.clock = clock;
    // Called here so the timestamp, date-time and id map are set before any getter is used.
    resetState();
  }

  @Override
  public String generateUuid() {
    return randomUuidFactory.get();
  }

  @Override
  public String generateUuid(String key) {
    // An empty key is never cached and yields a new UUID per call; a non-empty key such as "a"
    // returns the same UUID on every call until the next reset.
    return key.isEmpty() ? generateUuid()
        : generatedIds.computeIfAbsent(key, k -> randomUuidFactory.get());
  }

  @Override
  public String generateHash() {
    return randomHashFactory.get();
  }

  @Override
  public String getTimestamp() {
    return timestamp;
  }

  @Override
  public LocalDateTime getDateTime() {
    return dateTime;
  }

  @Override
  public void resetState() {
    generatedIds.clear();
    // Both the ISO-8601 string and the UTC LocalDateTime come from this one instant, so they
    // always describe the same moment.
    final Instant instant = Instant.now(clock);
    timestamp = instant.toString();
    dateTime = LocalDateTime.ofInstant(instant, ZoneOffset.UTC);
  }
}

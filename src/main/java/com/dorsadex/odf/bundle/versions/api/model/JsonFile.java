/*
 * Parses a JSON object from a stream once, at construction, and edits it in memory; save
 * serializes the object and hands the bytes to an UpdatableResource. An update with a search
 * expression sets that top-level key, either to its new value or to its operator applied to the
 * old value. An update without one runs its updatable operator on the whole file.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import com.dorsadex.odf.bundle.versions.api.model.update.Update;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Optional;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JsonFile implements Updatable<JsonFile>, Closeable {
    public static final String DATE_TIME_PATTERN = "yyyy-dd-MM HH:mm:ss";
    private final InputStream jsonInputStream;
    private final JSONObject jsonObject;

    public JsonFile(InputStream jsonInputStream) throws IOException {
        this.jsonInputStream = jsonInputStream;
        jsonObject = getJsonObject(jsonInputStream);
    }

    public String getProperty(final String key) {
        Object value = jsonObject.get(key);
        // A missing key and a JSON null value both give an empty string, never null.
        return value == null ? "" : String.valueOf(value);
    }

    @Override
    public JsonFile applyUpdates(List<Update> updates) {
        updates.forEach(this::applyUpdate);
        return this;
    }

    @Override
    public void close() throws IOException {
        jsonInputStream.close();
    }

    public void save(UpdatableResource updatableResource) {
        // String.getBytes with no argument encodes with the platform default charset.
        try (ByteArrayInputStream fileInputStream = new ByteArrayInputStream(jsonObject.toString().getBytes())) {
            updatableResource.write(fileInputStream);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void applyUpdate(Update update) {
        if (update.getSearchExpression().isPresent()) {
            final String searchExpression = update.getSearchExpression().get();
            Optional<String> oldValue = Optional.ofNullable(jsonObject.get(searchExpression))
                    .map(Object::toString);
            // An explicit new value wins. Otherwise the operator receives the old value, or an
            // empty string when the key is absent, and an update with neither fails.
            String newValue = update.getNewValue().orElseGet(() ->
                    update.getUpdateOperator().map(operator -> operator.apply(oldValue.orElse("")))
                            .orElseThrow(() -> new IllegalStateException("Unable to update meta info json"))
            );
            // Both branches leave the key mapped to newValue. A key whose value is JSON null
            // counts as absent here and goes through put.
            if (oldValue.isPresent()) {
                jsonObject.replace(searchExpression, newValue);
            } else {
                jsonObject.put(searchExpression, newValue);
            }
        } else {
            // An update with no search expression and no updatable operator does nothing.
            update.getUpdatableOperator().ifPresent(operator -> operator.accept(this));
        }
    }

    private JSONObject getJsonObject(InputStream jsonInputStream) throws IOException {
        // Closing the reader also closes jsonInputStream, so the stream is already closed once
        // construction finishes.
        try (InputStreamReader reader = new InputStreamReader(jsonInputStream)) {
            JSONParser jsonParser = new JSONParser();
            return (JSONObject) jsonParser.parse(reader);
        } catch (ParseException e) {
            // Malformed JSON becomes an unchecked IllegalStateException.
            throw new IllegalStateException("JSON file could not be parsed.");
        }
    }
}

/*
 * Reads and updates a bundle's meta-info.json through an UpdatableResource, by default the zip
 * entry of that name. Every getter and applyUpdates opens a fresh JsonFile from the resource, so
 * nothing is cached between calls. Updates are written back through the same resource they were
 * read from.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import com.dorsadex.odf.bundle.versions.api.model.update.Update;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import net.lingala.zip4j.ZipFile;

import org.apache.commons.lang3.StringUtils;

public class MetaInfoJson implements Updatable<MetaInfoJson> {
    public static final String INFO_FILE_NAME = "meta-info.json";

    private final UpdatableResource updatableResource;

    public MetaInfoJson(final ZipFile bpZipFile) {
        this(new ZippedFile(bpZipFile, INFO_FILE_NAME));
    }

    public MetaInfoJson(UpdatableResource updatableResource) {
        this.updatableResource = updatableResource;
    }

    public Optional<String> getVersion() {
        return getProperty(MetaInfoJsonAttributeNames.USE_CASE_VERSION_KEY);
    }

    public Optional<String> getUsecaseCode() {
        return getProperty(MetaInfoJsonAttributeNames.USE_CASE_CODE_KEY);
    }

    public Optional<String> getDataModelVersion() {
        return getProperty(MetaInfoJsonAttributeNames.DATA_MODEL_VERSION_KEY);
    }

    @Override
    public MetaInfoJson applyUpdates(final List<Update> updates) {
        try (JsonFile json = new JsonFile(updatableResource.read())) {
            json.applyUpdates(updates);
            json.save(updatableResource);
        } catch (IOException e) {
            // The IOException caught here comes from reading or closing the resource stream; write
            // failures are already wrapped inside JsonFile.save.
            throw new IllegalStateException("Unable to apply MetaInfo updates", e);
        }
        return this;
    }

    private Optional<String> getProperty(final String key) {
        try (JsonFile json = new JsonFile(updatableResource.read())) {
            final String value = json.getProperty(key);
            // A missing key, a null value or a blank string all give an empty Optional. Other
            // values, numbers included, come back in their string form.
            return StringUtils.isNotBlank(value) ? Optional.of(value) : Optional.empty();
        } catch (IOException e) {
            throw new IllegalStateException("Unable to read " + INFO_FILE_NAME, e);
        }
    }
}

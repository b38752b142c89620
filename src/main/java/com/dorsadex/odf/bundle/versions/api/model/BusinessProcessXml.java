/*
 * Edits the project.xml entry inside a business process zip. applyUpdates reads the entry, applies
 * the updates to the XML, then rewrites the embedded composite structure text with the updates'
 * graph node updates, and writes the result back into the entry. A read or parse failure becomes
 * an IllegalStateException. The steps object is built once, at construction, from the same entry.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import com.dorsadex.odf.bundle.versions.api.model.steps.BusinessProcessSteps;
import com.dorsadex.odf.bundle.versions.api.model.steps.Steps;
import com.dorsadex.odf.bundle.versions.api.model.update.Update;
import com.dorsadex.odf.bundle.versions.api.model.update.UpdateType;

import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.ZipFile;

import org.xml.sax.SAXException;

public class BusinessProcessXml implements Updatable<BusinessProcessXml> {

    public static final String PROJECT_FILE_NAME = "project.xml";
    private final ZippedFile zippedFile;
    private final UpdateType updateType;
    private final Steps businessProcessSteps;

    public BusinessProcessXml(final ZipFile zipFile) throws IOException, SAXException {
        this.zippedFile = new ZippedFile(zipFile, PROJECT_FILE_NAME);
        this.updateType = UpdateType.BUSINESS_PROCESS;
        this.businessProcessSteps = new BusinessProcessSteps(zippedFile, updateType);
    }

    @Override
    public BusinessProcessXml applyUpdates(List<Update> updates) {
        try (XmlFile xmlFile = new XmlFile(zippedFile.read())) {
            xmlFile.applyUpdates(updates);
            // Runs after the direct XML updates and before save, so the saved entry carries both
            // sets of changes.
            new CompositeStructureSideEffect(xmlFile, updateType).apply(updates);
            xmlFile.save(zippedFile);
        } catch (IOException | SAXException e) {
            throw new IllegalStateException("Unable to apply business process updates", e);
        }
        return this;
    }

    public Steps getBusinessProcessSteps() {
        return businessProcessSteps;
    }
}

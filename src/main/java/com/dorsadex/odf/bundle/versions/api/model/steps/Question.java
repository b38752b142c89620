/*
 * Value object for a human step's question, holding its uuid, its title and a map from each
 * template uuid to an optional replacement uuid. Parsed questions map every template to empty;
 * copies made by createHumanCopy map each template to a new uuid.
 */
package com.dorsadex.odf.bundle.versions.api.model.steps;

import java.util.Map;
import java.util.Optional;

public class Question {
    private final String questionUuid;
    private final String title;
    private final Map<String, Optional<String>> templatesUuidMapping;

    public Question(String questionUuid, String title, Map<String, Optional<String>> templatesUuidMapping) {
        this.questionUuid = questionUuid;
        this.title = title;
        this.templatesUuidMapping = templatesUuidMapping;
    }

    public String getQuestionUuid() {
        return questionUuid;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, Optional<String>> getTemplatesUuidMapping() {
        return templatesUuidMapping;
    }
}

/*
 * XPath expressions for questions and their templates. The relative ones read from a given node,
 * while the two format strings take a uuid and search the whole document.
 */
package com.dorsadex.odf.bundle.versions.api.model.xpath;

public class QuestionSearchXpath {

    public static final String TITLE = "./title";

    public static final String UUID = "./uuid";

    public static final String TEMPLATES = "./templates/template";

    public static final String TEMPLATE_NAME = "./name";

    public static final String TEMPLATE_CONTENT = "./content";

    public static final String TEMPLATE_UUID = "./uuid";

    public static final String CAMPAIGN_MAP_QUESTION_SEARCH_XPATH_FORMAT = "//question[uuid='%s']";

    public static final String TEMPLATE_SEARCH_XPATH_FORMAT = "//template[uuid='%s']";

}

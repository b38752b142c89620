/*
 * XPath expressions that read a human step's map uuid and its campaign's uuid, title and question.
 */
package com.dorsadex.odf.bundle.versions.api.model.xpath;

public class HumanStepSearchXpath {

	public static final String CAMPAIGN_MAP_UUID = "./uuid";

	public static final String CAMPAIGN_UUID = "campaign/uuid";

	public static final String TITLE = "campaign/title";

	public static final String QUESTION = "campaign/question";
}

/*
 * Rewrites a bot task config XML document by setting a new version into the third colon-separated
 * field of the config/worker text, and it can also copy optional top-level tags over from another
 * config string. isJnwTaskConfig parses a string and yields a wrapper only when a config root
 * holding both worker and processor exists. updateVersionAndMergeOptionalTags calls updateVersion
 * first, then merges tags from that parsed config into this one's DOM. Every public method returns
 * the serialized XML through getContent, which strips the standalone declaration and breaks the
 * line after the XML prolog.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.google.common.collect.ImmutableList;
import com.dorsadex.odf.bundle.versions.api.model.XmlFile;
import com.dorsadex.odf.bundle.versions.api.model.xpath.XPathEngine;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections4.iterators.NodeListIterator;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class JnwBotTaskConfig {

    /**
     * Tags every valid config must contain. The merge never copies them, so this document's own
     * worker and processor stay as they are.
     */
    private static final List<String> REQUIRED_TAG_LIST = ImmutableList.of("worker", "processor");
    private static final int DEFAULT_INDENT_SIZE = 2;

    private final XmlFile xmlFile;
    private final XPathEngine xPath;

    /**
     * Package-private, so code outside the package gets instances only through isJnwTaskConfig.
     */
    JnwBotTaskConfig(XmlFile xmlFile) {
        this.xmlFile = xmlFile;
        xPath = XPathEngine.getInstance();
    }

    /**
     * The version update runs first. If botTaskConfig fails to parse or lacks worker or processor,
     * the merge is skipped and only the version change shows in the result.
     */
    public String updateVersionAndMergeOptionalTags(String newVersion, String botTaskConfig) {
        updateVersion(newVersion);
        isJnwTaskConfig(botTaskConfig)
                .ifPresent(this::mergeOptionalTags);

        return getContent();
    }

    public String updateVersion(String newVersion) {
        // The worker text is passed through updateWorkerVersion, so "a:b:1.0" with newVersion
        // "2.0" becomes "a:b:2.0".
        xmlFile.applyUpdates(Collections.singletonList(
                new TextFileUpdate("config/worker", workerValue -> updateWorkerVersion(workerValue, newVersion))));
        return getContent();
    }

    /**
     * For example, a prolog ending in ' standalone="no"?>' followed directly by the root comes out
     * as '?>', a line separator, then the root. Only the first occurrence of each pattern is
     * touched.
     */
    public String getContent() {
        return xmlFile.getContent()
                // Remove standalone="[yes|no]" attribute if exists
                .replaceFirst(" standalone=\"(yes|no)\"", "")
                // Replace first line ending with current OS line separator
                .replaceFirst("\\?>", "?>" + System.lineSeparator());
    }

    /**
     * Appends to this document's config element each element child of the other config that is
     * neither worker nor processor and has no same-named child here yet. Each copy is preceded by
     * a two-space indent text node and followed by a newline text node.
     */
    private void mergeOptionalTags(JnwBotTaskConfig jnwBotTaskConfig) {
        Node config = xPath.getSingleNode(xmlFile.getDocument(), "config");

        new NodeListIterator(xPath.getNodeList(jnwBotTaskConfig.xmlFile.getDocument(), "config/*"))
                .forEachRemaining(tag -> {
                    // The presence check runs against the live config element. If the other config
                    // holds two tags with the same new name, the first is appended and the second
                    // is then found and skipped.
                    if (!REQUIRED_TAG_LIST.contains(tag.getNodeName()) && !xPath.findSingleNode(config, tag.getNodeName()).isPresent()) {
                        Node cloneNode = tag.cloneNode(true);
                        // The deep clone still belongs to the other document, and DOM appendChild
                        // rejects a node owned by a different document, so it is adopted first.
                        config.getOwnerDocument().adoptNode(cloneNode);
                        config.appendChild(config.getOwnerDocument().createTextNode(StringUtils.repeat(" ", DEFAULT_INDENT_SIZE)));
                        config.appendChild(cloneNode);
                        config.appendChild(config.getOwnerDocument().createTextNode("\n"));
                    }
                });
    }

    /**
     * Returns empty when parsing throws IOException or SAXException, when no config element is
     * found, or when any tag in REQUIRED_TAG_LIST is missing under it.
     */
    public static Optional<JnwBotTaskConfig> isJnwTaskConfig(String taskConfig) {
        try (XmlFile file = new XmlFile(IOUtils.toInputStream(taskConfig, StandardCharsets.UTF_8))) {
            XPathEngine xPathEngine = XPathEngine.getInstance();
            return xPathEngine.findSingleNode(file.getDocument(), "config")
                    .filter(node -> {
                        for (String tagName : REQUIRED_TAG_LIST) {
                            if (!xPathEngine.findSingleNode(node, tagName).isPresent()) {
                                return false;
                            }
                        }
                        return true;
                    })
                    .map(node -> new JnwBotTaskConfig(file));
        } catch (IOException | SAXException e) {
            return Optional.empty();
        }
    }

    /**
     * Precondition: workerValue must have at least three colon-separated parts, or split[2] throws
     * ArrayIndexOutOfBoundsException. String.split drops trailing empty parts, so "g:a:" also
     * fails. Parts after the third are kept, so "g:a:1:x" with "2" gives "g:a:2:x".
     */
    private String updateWorkerVersion(String workerValue, String version) {
        String[] split = workerValue.split(":");
        split[2] = version;
        return String.join(":", split);
    }

}

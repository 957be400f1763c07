/*
 * Common interface of the template parsers, which build on AbstractTemplateParser and are created
 * by name in GdtPluginExample.parser.
 */
package com.qq.e.dl.parser;

public interface TemplateParser {
    /**
     * Template JSON text to its element tree; null for bad input.
     */
    Element parse(String template);
}

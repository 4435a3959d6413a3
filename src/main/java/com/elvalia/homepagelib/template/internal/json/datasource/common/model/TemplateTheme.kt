/*
 * Lists the two template theme values, LIGHT and DARK.
 */
package com.elvalia.homepagelib.template.internal.json.datasource.common.model

enum class TemplateTheme {
    LIGHT,
    DARK
}

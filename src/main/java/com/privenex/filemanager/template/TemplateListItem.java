package com.privenex.filemanager.template;

/**
 * 템플릿 아이템 Object
 *
 */
public class TemplateListItem {

    /**
     * Thumbnail lookup uses path + "/" + name, so both default to empty rather than null.
     */
    public String path = "";
    public String name = "";
}

package com.hihonor.notepad;

/**
 * One entry of the category (folder) spinner: the name shown, its colour ("#AARRGGBB", or null
 * for the add-folder entry), and the id and uuid of the folder it stands for (0 and null for the
 * unclassified and add-folder entries).
 */
public class CategoryItem {
    private final String name;

    private final String color;

    private final long id;

    private final String uuid;

    public CategoryItem(String name, String color, long id, String uuid) {
        this.name = name;
        this.color = color;
        this.id = id;
        this.uuid = uuid;
    }

    public long getId() {
        return id;
    }
}

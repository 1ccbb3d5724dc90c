package com.melrerel.internal.push.buttons.category;

import java.util.Map;

/**
 * A button of a category: its title, its translations and whether it dismisses.
 */
public class Button {

    private String title;
    private Map<String, String> titles;
    private boolean destructive;

    public String getTitle() {
        return title;
    }

    /**
     * The title in that language, else the default title.
     */
    public String getTitle(String language) {
        String translated = titles != null && language != null ? titles.get(language) : null;
        return translated != null ? translated : title;
    }

    public boolean getIsDestructive() {
        return destructive;
    }
}

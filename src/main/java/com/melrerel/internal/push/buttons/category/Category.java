package com.melrerel.internal.push.buttons.category;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of notification buttons that the app config defines and a push names by id.
 */
public class Category {

    private String id;
    private List<Button> buttons = new ArrayList<>();

    public String getId() {
        return id;
    }

    public List<Button> getButtons() {
        return buttons;
    }
}

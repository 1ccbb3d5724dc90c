package com.melrerel.internal.push.buttons;

import java.io.Serializable;

/**
 * A button of a push payload: what tapping it opens.
 */
public class Button implements Serializable {

    private FgAction fgAction;

    public FgAction getFgAction() {
        return fgAction;
    }

    public static class FgAction implements Serializable {

        private String action;

        public String getOneAction() {
            return action;
        }
    }
}

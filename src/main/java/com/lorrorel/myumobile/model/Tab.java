package com.lorrorel.myumobile.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * One tab of a tabbed screen: its identifier (read as key, tag, tabId or type), its title (a text
 * or a string resource), the data it shows and, once built, its content view.
 */
public class Tab {
    private final String dispName;
    private final int titleRes;
    private final String name;
    private final Object data;
    private View view;

    public Tab(String dispName, String name, Object data) {
        this.dispName = dispName;
        this.titleRes = 0;
        this.name = name;
        this.data = data;
    }

    public Tab(int titleRes, String name) {
        this.dispName = null;
        this.titleRes = titleRes;
        this.name = name;
        this.data = null;
    }

    public String getName(Context context) { return dispName != null ? dispName : context.getString(titleRes); }
    public String getTitle(Activity activity) { return getName(activity); }

    public String getKey() { return name; }
    public String getTag() { return name; }
    public String getTabId() { return name; }
    public String getType() { return name; }

    public Object getData() { return data; }

    public View getView() { return view; }
    public void setView(View view) { this.view = view; }
    public View getContent() { return view; }
    public void setContent(View view) { this.view = view; }
}

package com.lorrorel.library.listener;

/** The home screen's summary modules tell it that their data changed. */
public interface ModuleListener {
    void onDataChanged(String key);
}

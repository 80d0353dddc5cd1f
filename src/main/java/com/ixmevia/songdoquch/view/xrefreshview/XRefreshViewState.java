package com.ixmevia.songdoquch.view.xrefreshview;

/**
 * Footer states: normal (pull up to load), ready (release to load) and loading.
 */
public enum XRefreshViewState {
    STATE_NORMAL, STATE_READY, STATE_LOADING
}

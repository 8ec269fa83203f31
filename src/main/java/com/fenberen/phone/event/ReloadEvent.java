/*
 * Immutable event holding one int type, which subscribers read through getType to tell a login
 * from a logout.
 */
package com.fenberen.phone.event;

/**
 * EventBus event posted when the login state changes so the "mine" tab reloads its header.
 * Type 100001: login succeeded; 100002: logged out.
 */
public class ReloadEvent {
    private int type;

    public ReloadEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

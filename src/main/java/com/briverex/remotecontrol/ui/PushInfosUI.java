package com.briverex.remotecontrol.ui;

/**
 * The alarm list opened from the vehicle-query row of SettingFgm. It is PushInfoUI, the screen the
 * alarm notifications open, under the name SettingFgm starts.
 */
public class PushInfosUI extends PushInfoUI {
}

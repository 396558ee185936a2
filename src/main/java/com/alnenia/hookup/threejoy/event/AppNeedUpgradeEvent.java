package com.alnenia.hookup.threejoy.event;

/**
 * The server no longer serves this app version: NetworkApi posts it for error code 999 and
 * AppUtils.checkForUpdate when get_version names a newer version. Every BaseActivity answers it
 * with the forced upgrade dialog.
 */
public class AppNeedUpgradeEvent {
}

/*
 * Stand-in for the update SDK's WKUpgrade (the SDK is not served; no update server can be had).
 * A check finds no new version.
 */
package com.elbebex.sdk.upgrade.openapi;

public class WKUpgrade {
    public static class UpgradeInfo {
        public boolean hasNewVersion;
    }

    private static final UpgradeInfo upgradeInfo = new UpgradeInfo();

    public static void checkUpgrade() {
        upgradeInfo.hasNewVersion = false;
    }

    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }
}

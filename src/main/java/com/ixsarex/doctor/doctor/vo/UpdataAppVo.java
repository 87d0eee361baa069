/*
 * Upgrade-check result extending UserVo, holding the upgrade flags, target version, description
 * and download link as Strings, with getters and setters only.
 */
package com.ixsarex.doctor.doctor.vo;

/**
 * 更新APP
 */
public class UpdataAppVo extends UserVo {
    /**
     * A text flag like "1", so test with "1".equals(isUpgrade); Boolean.parseBoolean would read
     * "1" as false.
     */
    private String isUpgrade; //"1", String
    private String upgradeVersion;
    /**
     * A text flag like "false"; Boolean.parseBoolean reads it correctly and also returns false for
     * null.
     */
    private String isForceUpgrade; //"false", String
    private String upgradeDesc; //"版本更新", String
    private String upgradeUrl;

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

    public String getIsUpgrade() {
        return isUpgrade;
    }

    public void setIsUpgrade(String isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public String getIsForceUpgrade() {
        return isForceUpgrade;
    }

    public void setIsForceUpgrade(String isForceUpgrade) {
        this.isForceUpgrade = isForceUpgrade;
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }

    public void setUpgradeDesc(String upgradeDesc) {
        this.upgradeDesc = upgradeDesc;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }
}

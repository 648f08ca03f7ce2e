/*
 * Public-field holder for an update's download URL, latest version, description and force flag.
 */
package com.zallaro.nourishinglife.update;

public class UpdateInfo {
    public String downloadUrl;
    public String latestVersion;
    public String description;
    public int forceUpdate = 2;
}

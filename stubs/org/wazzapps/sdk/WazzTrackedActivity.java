// Stand-in for the Wazz ad SDK's tracked-activity interface (no registry here serves the SDK).
package org.wazzapps.sdk;

public interface WazzTrackedActivity {
    String getActivityName();
}

/* Stand-in for the Tencent IM SDK ext.group: a user config with group storage and the group
   assistant listener. */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigGroupExt extends TIMUserConfig {
    private boolean groupStorage;
    private TIMGroupAssistantListener groupAssistantListener;

    public TIMUserConfigGroupExt(TIMUserConfig config) {
        super(config);
    }

    public TIMUserConfigGroupExt enableGroupStorage(boolean enable) {
        this.groupStorage = enable;
        return this;
    }

    public TIMUserConfigGroupExt setGroupAssistantListener(TIMGroupAssistantListener listener) {
        this.groupAssistantListener = listener;
        return this;
    }
}

/*
 * Wraps a response whose only added content is a list of DownLoad entries, null until set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class DownLoads extends BaseProtocol {
    private List<DownLoad> down_loads;

    public List<DownLoad> getDown_loads() {
        return down_loads;
    }

    public void setDown_loads(List<DownLoad> down_loads) {
        this.down_loads = down_loads;
    }
}

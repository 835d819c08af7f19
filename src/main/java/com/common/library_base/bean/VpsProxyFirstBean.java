/*
 * A mutable group for the server screens. The public fields hold data, while select and foldUp are
 * UI state that is set through accessors. serverList is final and starts empty, so servers are
 * added to it rather than the list being swapped for another.
 */
package com.common.library_base.bean;

import java.util.ArrayList;
import java.util.List;

/** A group of servers in the list: its name, country, ping and servers. */
public class VpsProxyFirstBean {
    public String groupName;
    public String country;
    public float ping;
    public boolean free;
    public final List<VpsProxySecondBean> serverList = new ArrayList<>();
    private boolean select;
    private boolean foldUp;

    public boolean isFree() {
        return free;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isFoldUp() {
        return foldUp;
    }

    public void setFoldUp(boolean foldUp) {
        this.foldUp = foldUp;
    }
}

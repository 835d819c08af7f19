package com.common.library_base.bean;

import java.util.List;

/** The backend's server list: free, pro and certificate servers. */
public class VpsBean {
    public List<BaseServer> free;
    public List<BaseServer> pro;
    public List<BaseServer> cert;
}

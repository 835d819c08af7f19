package com.common.library_base.bean;

import java.util.List;

/** One server of the backend's list, as the backend names its fields. */
public class BaseServer {
    public String group_name;
    public String country;
    public String host;
    public float load;
    public String alisa_name;
    public List<String> tcp_ports;
    public List<String> udp_ports;
    public List<String> ikev_ports;
}

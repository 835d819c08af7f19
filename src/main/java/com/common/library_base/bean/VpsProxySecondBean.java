/*
 * Wraps one BaseServer with per-list state: the free flag, a measured ping and a select flag. The
 * getters read straight through to the wrapped server, so each one throws NullPointerException
 * while server is null. getAlias returns the server's alisa_name field.
 */
package com.common.library_base.bean;

import java.util.List;

/** One server of a group, with its measured ping. */
public class VpsProxySecondBean {
    public BaseServer server;
    public boolean free;
    public float ping;
    private boolean select;

    public boolean isFree() {
        return free;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getAlias() {
        return server.alisa_name;
    }

    public String getHost() {
        return server.host;
    }

    public String getCountry() {
        return server.country;
    }

    public List<String> getTcpPorts() {
        return server.tcp_ports;
    }

    public List<String> getUdpPorts() {
        return server.udp_ports;
    }

    public List<String> getIkevPorts() {
        return server.ikev_ports;
    }
}

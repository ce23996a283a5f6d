package com.zhy.http.okhttp.oQoOQOo;

import java.util.Map;

import okhttp3.Oo0O0QQ;

public class O0oO00o extends o00QO0O<O0oO00o>
{
    private Oo0O0QQ Q00O00Q;
    private String QoO00Q;

    public O0oO00o o00QO0O(String value) {
        this.QoO00Q = value;
        return this;
    }

    public O0oO00o oQoOQOo(Oo0O0QQ param)
    {
        this.Q00O00Q = param;
        return this;
    }

    public com.zhy.http.okhttp.O0oO00o.O0oO00o oQoOQOo()
    {
        Map<String, String> map = com.zhy.http.okhttp.oQoOQOo_2.oQoOQOo().ooQQQoO().oQoOQOo();
        if (ooQQQoO != null) {
            map.putAll(ooQQQoO);
        }
        return new com.zhy.http.okhttp.O0oO00o.o00QO0O(oQoOQOo, o00QO0O, map, O0oO00o, QoO00Q, Q00O00Q, Qo0oOO0).o00QO0O();
    }
}

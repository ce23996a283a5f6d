package com.zhy.http.okhttp.o00QO0O;

import java.io.IOException;

import okhttp3.ooOoOOO;

public abstract class o00QO0O extends oQoOQOo_2 {
    @Override
    public Object o00QO0O(ooOoOOO response, int id) throws Exception {
        return O0oO00o(response,id);
    }


    public String O0oO00o(ooOoOOO response, int id) throws IOException {
        return response.Q0QOoQ().string();
    }
}

package com.zhy.http.okhttp.o00QO0O;

import okhttp3.QOoo0oO;
import okhttp3.Qo0oOO0;
import okhttp3.ooOoOOO;

public abstract class oQoOQOo_2<T>
{
    public void oQoOQOo(QOoo0oO request, int id) {}

    public void oQoOQOo(int id) {}

    public boolean oQoOQOo(ooOoOOO response, int id) {
        return response.oQoOQOo();
    }



    public abstract T o00QO0O(ooOoOOO response, int id) throws Exception;

    public abstract void oQoOQOo(Qo0oOO0 call, ooOoOOO response, Exception e, int id);

    public abstract void oQoOQOo(T response, int id);


    public static oQoOQOo_2 oQoOQOo = new oQoOQOo_2()
    {
        @Override
        public void oQoOQOo(Object response, int id)
        {

        }

        @Override
        public Object o00QO0O(ooOoOOO response, int id) throws Exception
        {
            return null;
        }

        @Override
        public void oQoOQOo(Qo0oOO0 call, ooOoOOO response, Exception e, int id)
        {

        }
    };
}

/*
 * Runnable that checks the session's u flag when run; if it is set, it logs, reports DATA_TIMEOUT
 * through notifyStatus, stores a reason in n.d when n exists, then calls b.
 */
package anet.channel.c;

import anet.channel.entity.EventType;

/**
 * Ping超时任务
 *
 */
final class i implements Runnable {
    
    //封装的session对象
    final a_2 a;
    
    i(a_2 session) {
        a = session;
    }

    @Override
    public final void run() {
        if (a.u) { //pingUnRcv = true--->超时
            anet.channel.util.a_2.d("awcn.TnetSpdySession", "send msg time out!", a.m, "pingUnRcv:", a.u);
            
            try {
                a.notifyStatus(EventType.DATA_TIMEOUT); //通知调用起的传输错误
                if (a.n != null) {
                    a.n.d = "ping time out";
                }
                // Any exception from these steps is printed and dropped, so run returns normally.
                a.b();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

// Stand-in for a GrowingIO crash monitor client (keeps what it is asked to send; no network).
package com.growingio.android.sdk.monitor;

import com.growingio.android.sdk.monitor.event.EventBuilder;

import java.util.ArrayList;
import java.util.List;

public class MonitorClient {
    public final String dsn;
    public final FilterThrowableRule rule;
    public int priority;
    public String release;
    // 已提交的消息、异常、事件
    public final List<Object> sent = new ArrayList<>();
    private final MonitorContext context = new MonitorContext();

    public interface FilterThrowableRule {
        boolean filterThrowable(Throwable e);
    }

    MonitorClient(String dsn, FilterThrowableRule rule) {
        this.dsn = dsn;
        this.rule = rule;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public MonitorContext getContext() {
        return context;
    }

    public void sendMessage(String message) {
        sent.add(message);
    }

    // 只提交过滤规则接受的异常
    public void sendException(Throwable throwable) {
        if (rule == null || rule.filterThrowable(throwable)) sent.add(throwable);
    }

    public void sendEvent(EventBuilder event) {
        sent.add(event);
    }
}

// Stand-in for the Getui SDK's notification message (shown by the SDK itself).
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {
    private final String taskId, messageId, title, content;

    public GTNotificationMessage(String appid, String taskId, String messageId, String pkgName, String clientId, String title, String content) {
        super(appid, clientId, pkgName);
        this.taskId = taskId;
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

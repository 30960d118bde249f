package com.mirelix.tianying.receiver;

/**
 * A push message's text, posted on EventBus by PushMessageReceiver; MainActivity shows it in the
 * "通知" dialog.
 */
public class DialogEvent {
    private String msg;

    public DialogEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}

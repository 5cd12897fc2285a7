/*
 * Runs a countdown on a send button, disabling it and showing the seconds left until it reaches
 * zero, then re-enabling it with the prompt text. A Handler re-posts one message per second to
 * drive the countdown. The countdown and button updates run on the handler's thread.
 */
package com.mimeno.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

public class SendVerifyCodeUtil {
    private Button btn_send;
    public int recLen = 60;
    public int recLenSec = 60;

    /**
     * constructor
     *
     * @param btn_send
     */
    public SendVerifyCodeUtil(Button btn_send) {
        this.btn_send = btn_send;
    }

    /**
     * @param time :recLen
     */
    public void send(int time) {
        // The first tick is posted before recLen is set, but it only runs after this method
        // returns on the handler's thread, so it already sees the new length; send(60) first shows
        // 59s. A time of 0 keeps the previous length.
        Message m = Message.obtain();
        m.what = 1;
        handler.sendMessage(m);
        if (time != 0) {
            this.recLen = time;
            this.recLenSec = time;
        }
    }

    private void setEnabled(boolean isEnabled) {
        btn_send.setEnabled(isEnabled);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object,
     * normally the main thread that owns the button.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recLen--;
                    setEnabled(false);

                    btn_send.setText(recLen + "s");
                    if (recLen > 0) {
                        Message m = Message.obtain();
                        m.what = 1;
                        handler.sendMessageDelayed(m, 1000);
                    } else {
                        // Resets to the last requested length.
                        recLen = recLenSec;
                        setEnabled(true);
                        btn_send.setText("点击发送");
                    }
                    break;
            }
        }
    };
}

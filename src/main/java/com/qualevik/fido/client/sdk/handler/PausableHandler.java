package com.qualevik.fido.client.sdk.handler;

import android.os.Handler;
import android.os.Message;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Handler object that double buffers message processing.
 * Buffering can be enabled and disabled as required. While enabled, any messages are
 * held in a buffer. Disabling unloads the buffer and runs those messages in the order they
 * were received.
 */
public abstract class PausableHandler extends Handler {

    public Queue<Message> messageQueue = new ConcurrentLinkedQueue<>();
    public boolean paused = false;

    @Override
    public void handleMessage(Message msg) {
        if (paused) {
            // The message is copied because the looper recycles the original once handleMessage
            // returns.
            messageQueue.add(Message.obtain(msg));
        } else {
            internalHandleMessage(msg);
        }
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        while (!messageQueue.isEmpty()) {
            // Messages go back through sendMessage, so they are only handled after resume returns
            // and still in arrival order.
            sendMessage(messageQueue.remove());
        }
    }

    public abstract void internalHandleMessage(Message msg);
}

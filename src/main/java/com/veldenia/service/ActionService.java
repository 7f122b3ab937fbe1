package com.veldenia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.veldenia.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service which dispatches Intent actions to handler methods.
 *
 */
public abstract class ActionService extends Service {
  /**
   * Handler for an action. Clients should prefer extending
   * {@link AbstractActionServiceAction}.
   *
   * @see onHandleIntent(Intent)
   */
  public static interface Action {
    /**
     * Handle the Intent. Exceptions are logged, but not otherwise handled.
     *
     * @param intent
     * @throws Exception
     */
    public void onHandleIntent(Intent intent) throws Exception;
  }

  public final class IntentHandler extends Handler {
    public IntentHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      ActionService.this.onHandleIntent((Intent) msg.obj);
    }
  }

  public String   _name;
  public int      _startFlag = START_STICKY;
  /**
   * Volatile because the handler is written in onCreate and may be read from other threads through
   * getHandler.
   */
  public volatile IntentHandler _intentHandler;
  public Logger      _logger;
  public Map<String, Action> _actionMap = new HashMap<>();

  public ActionService(String name) {
    _logger = LoggerFactory.getLogger(getClass());
    setName(name);
  }

  /**
   * @return the handler to which {@link Action}s are dispatched
   */
  public Handler getHandler() {
    return _intentHandler;
  }

  /**
   * @return the logger
   */
  public Logger getLogger() {
    return _logger;
  }

  /**
   * @return the name
   */
  public String getName() {
    return _name;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // All intents run one by one on this single named thread, in arrival order; a slow action
    // delays the ones after it.
    HandlerThread thread = new HandlerThread(_name);
    thread.start();
    _intentHandler = new IntentHandler(thread.getLooper());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // quit() drops messages not yet handled, so intents still queued at destroy are never
    // processed.
    _intentHandler.getLooper().quit();
  }

  /**
   * Initial handler for Intent actions. Dispatches to the registered handler,
   * if any.
   *
   * @param intent
   */
  public void onHandleIntent(Intent intent) {
    LogUtils.logIntent(_logger, intent);
    // A sticky restart can deliver a null intent; it is logged and then ignored.
    if (intent == null) {
      return;
    }
    String actionString = intent.getAction();
    // Unregistered actions, including a null action string, log a null handler and are dropped.
    Action action = _actionMap.get(actionString);

    _logger.debug("action {} => {}", actionString, action);

    if (action == null) {
      return;
    }

    try {
      action.onHandleIntent(intent);
    } catch (Exception e) {
      // Action failures are logged only and never stop the service or its thread.
      _logger.debug("{}", e);
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Message msg = _intentHandler.obtainMessage();
    // startId is stored but never used to call stopSelf, so the service keeps running until
    // stopped from outside.
    msg.arg1 = startId;
    msg.obj = intent;
    _intentHandler.sendMessage(msg);
    // START_STICKY by default, so the system restarts the service with a null intent after killing
    // it.
    return _startFlag;
  }

  public void setName(String name) {
    _name = name;
  }
}

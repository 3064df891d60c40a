package app.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import strings.StringDecoder;
import tracking.Event;

class EventQueue {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private final List<ReportRecord> pendingEvents = new LinkedList<>();
    private HandlerThread handlerThread;
    private Handler handler;
    private Context mContext = AppContext.getContext();

    public void init() {
        handlerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, ""));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        flushPending();
                        break;
                }
            }
        };
    }

    void close() {
        if (handler != null) handler.removeCallbacksAndMessages(handler);
        if (handlerThread != null) handlerThread.quit();
    }

    void enqueue(String msgId, Event event) {
        synchronized (pendingEvents) {
            pendingEvents.add(new ReportRecord(msgId, event));
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        scheduleFlush(1);
    }

    void scheduleFlush(int delay) {
        handler.removeMessages(delay);
        handler.sendEmptyMessage(delay);
    }

    private void flushPending() {
        if (!DeviceInfo.isNetworkConnected(mContext) || TextUtils.isEmpty(IdentityProvider.getCustomerUserId())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        final List<ReportRecord> batch;
        synchronized (pendingEvents) {
            if (pendingEvents.size() == 0)
                return;
            batch = new LinkedList<>(pendingEvents);
            pendingEvents.clear();
        }
        sendBatch(batch);
    }

    private void sendBatch(List<ReportRecord> batch) {
        List<ReportRecord> preprocessList = new LinkedList<>();
        //records that have no id yet get one assigned while building the payload
        for (ReportRecord record : batch) {
            if (record.getSendTime() == 0) {
                preprocessList.add(record);
            }
        }

        JSONObject payload = buildPayload(batch);
        if (payload == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));

            synchronized (pendingEvents) {
                pendingEvents.addAll(0, batch);
            }
            return;
        }
        String str = payload.toString();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + str);
        String responseStr =
                AppHelper.postRequest(buildEndpoint(StringDecoder.decode(new byte[]{}, "")), str);
        if (responseStr == null) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + str);

            synchronized (pendingEvents) {
                //add back to the event pool for the next attempt
                pendingEvents.addAll(0, batch);
            }
        } else {
            try {
                JSONObject retObj = new JSONObject(responseStr);
                int result = retObj.getInt(StringDecoder.decode(new byte[]{}, ""));
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + responseStr);
                if (result != 0) {
                    Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + responseStr);
                }

                if (result == -1) {
                    //reset the stored id and the newly assigned ids
                    saveLastId(0);
                    for (ReportRecord record : preprocessList) {
                        record.setSendTime(0);
                    }
                    synchronized (pendingEvents) {
                        //insert into the first of event list
                        pendingEvents.addAll(0, preprocessList);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private JSONObject buildPayload(List<ReportRecord> list) {
        JSONObject outerObj;
        String customId = IdentityProvider.getCustomerUserId();
        int currentTime = AppHelper.getCurrentTimeSeconds();

        JSONArray arrObj = new JSONArray();

        outerObj = new JSONObject();
        try {
            long last_id = loadLastId();
            //no stored id: ask the server for the last one
            if (last_id == 0) {
                JSONObject requestObj = new JSONObject();
                requestObj.put(StringDecoder.decode(new byte[]{}, ""), customId);
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                String responseStr =
                        AppHelper.postRequest(buildEndpoint(StringDecoder.decode(new byte[]{}, "")),
                                requestObj.toString());
                if (responseStr == null) {
                    Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
                    return null;
                } else {
                    JSONObject retObj = new JSONObject(responseStr);
                    int result = retObj.optInt(StringDecoder.decode(new byte[]{}, ""));
                    if (result != 0) {
                        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + result);
                        return null;
                    } else {
                        last_id = retObj.optLong(StringDecoder.decode(new byte[]{}, ""));
                    }
                }
            }
            outerObj.put(StringDecoder.decode(new byte[]{}, ""), last_id + 1);

            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + (last_id + 1) + StringDecoder.decode(new byte[]{}, "") + list.size());

            for (ReportRecord pl : list) {
                if (pl.getSendTime() == 0) {
                    last_id++;
                    pl.setSendTime(last_id);
                }
                JSONObject indiObj = new JSONObject();
                indiObj.put(StringDecoder.decode(new byte[]{}, ""), pl.getSendTime());
                indiObj.put(StringDecoder.decode(new byte[]{}, ""), pl.getCreateTime());
                indiObj.put(StringDecoder.decode(new byte[]{}, ""), pl.getMsgId());
                indiObj.put(StringDecoder.decode(new byte[]{}, ""), pl.getCallback().toJson());
                arrObj.put(indiObj);
            }
            saveLastId(last_id);
            outerObj.put(StringDecoder.decode(new byte[]{}, ""), currentTime);
            outerObj.put(StringDecoder.decode(new byte[]{}, ""), customId);
            outerObj.put(StringDecoder.decode(new byte[]{}, ""), arrObj);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return outerObj;
    }

    private long loadLastId() {
        return AppHelper.getLong2(mContext, StringDecoder.decode(new byte[]{}, ""), 0);
    }

    private void saveLastId(long id) {
        AppHelper.putLong2(mContext, StringDecoder.decode(new byte[]{}, ""), id);
    }

    private String buildEndpoint(String e) {
        return AppHelper.getString2(mContext, StringDecoder.decode(new byte[]{}, ""), "") + e;
    }
}

/*
 * Buffers analytics events in memory and uploads them in batches on a background HandlerThread.
 * enqueue adds a record and posts message 1, whose handler calls flushPending. flushPending does
 * nothing while the device is offline or no customer user id is stored; otherwise it moves every
 * pending record into one batch. sendBatch numbers records from a stored last id, fetched from the
 * server when that id is zero, posts the JSON, and puts the batch back at the front of the queue
 * when building the payload or the request fails. init must run before enqueue, because the
 * handler is created there.
 */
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
    /**
     * Shared between enqueue callers and the handler thread; every access is synchronized on the
     * list itself.
     */
    private final List<ReportRecord> pendingEvents = new LinkedList<>();
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Captured when the queue is constructed, so AppContext.init must already have run.
     */
    private Context context = AppContext.getContext();

    public void init() {
        handlerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, ""));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message code 1 triggers work; any other code is ignored.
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
        // quit stops the looper and drops messages still queued, so records left in pendingEvents
        // stay unsent.
        if (handlerThread != null) handlerThread.quit();
    }

    void enqueue(String msgId, Event event) {
        synchronized (pendingEvents) {
            pendingEvents.add(new ReportRecord(msgId, event));
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // scheduleFlush removes a queued message before sending a new one, so several quick
        // enqueues collapse into one pending flush.
        scheduleFlush(1);
    }

    void scheduleFlush(int what) {
        // handler is created only in init; calling this before init throws.
        handler.removeMessages(what);
        handler.sendEmptyMessage(what);
    }

    private void flushPending() {
        // Skipped records stay queued, and the next enqueue schedules another attempt.
        if (!DeviceInfo.isNetworkConnected(context) || TextUtils.isEmpty(IdentityProvider.getCustomerUserId())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        final List<ReportRecord> batch;
        synchronized (pendingEvents) {
            if (pendingEvents.size() == 0)
                return;
            // The batch is copied and the list cleared under the lock, so events enqueued during
            // the network call land in the emptied list and are neither lost nor sent twice.
            batch = new LinkedList<>(pendingEvents);
            pendingEvents.clear();
        }
        sendBatch(batch);
    }

    private void sendBatch(List<ReportRecord> batch) {
        List<ReportRecord> unnumbered = new LinkedList<>();
        //records that have no id yet get one assigned while building the payload
        for (ReportRecord record : batch) {
            // These records are remembered before buildPayload numbers them, so a -1 reply can
            // undo only these assignments.
            if (record.getSequenceId() == 0) {
                unnumbered.add(record);
            }
        }

        JSONObject payload = buildPayload(batch);
        if (payload == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));

            synchronized (pendingEvents) {
                // The batch is re-queued at the front so it stays ahead of newer events.
                pendingEvents.addAll(0, batch);
            }
            return;
        }
        String body = payload.toString();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + body);
        String response =
                AppHelper.postRequest(buildEndpoint(StringDecoder.decode(new byte[]{}, "")), body);
        // A null response counts as failure: the whole batch is re-queued with its assigned ids,
        // while the stored last id has already advanced.
        if (response == null) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + body);

            synchronized (pendingEvents) {
                //add back to the event pool for the next attempt
                pendingEvents.addAll(0, batch);
            }
        } else {
            try {
                JSONObject reply = new JSONObject(response);
                int result = reply.getInt(StringDecoder.decode(new byte[]{}, ""));
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + response);
                // Any nonzero result is logged, but only -1 triggers renumbering; other nonzero
                // codes leave the batch out of the queue.
                if (result != 0) {
                    Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + response);
                }

                if (result == -1) {
                    //reset the stored id and the newly assigned ids
                    saveLastId(0);
                    // Example: with a stored id of 10 and two new records numbered 11 and 12, both
                    // go back to 0 and the stored id becomes 0, so the next flush fetches the last
                    // id from the server and renumbers them.
                    for (ReportRecord record : unnumbered) {
                        record.setSequenceId(0);
                    }
                    synchronized (pendingEvents) {
                        //insert into the first of event list
                        pendingEvents.addAll(0, unnumbered);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the server lookup of the last id fails or JSON building throws. Example: a
     * stored id of 10 and a batch of three, one already numbered 7, gives a header value of 11,
     * numbers the two new records 11 and 12, and stores 12.
     */
    private JSONObject buildPayload(List<ReportRecord> batch) {
        JSONObject payload;
        String customerUserId = IdentityProvider.getCustomerUserId();
        int currentTime = AppHelper.getCurrentTimeSeconds();

        JSONArray events = new JSONArray();

        payload = new JSONObject();
        try {
            long lastId = loadLastId();
            //no stored id: ask the server for the last one
            if (lastId == 0) {
                JSONObject request = new JSONObject();
                request.put(StringDecoder.decode(new byte[]{}, ""), customerUserId);
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                String response =
                        AppHelper.postRequest(buildEndpoint(StringDecoder.decode(new byte[]{}, "")),
                                request.toString());
                if (response == null) {
                    Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
                    return null;
                } else {
                    JSONObject reply = new JSONObject(response);
                    int result = reply.optInt(StringDecoder.decode(new byte[]{}, ""));
                    if (result != 0) {
                        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + result);
                        return null;
                    } else {
                        lastId = reply.optLong(StringDecoder.decode(new byte[]{}, ""));
                    }
                }
            }
            payload.put(StringDecoder.decode(new byte[]{}, ""), lastId + 1);

            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + (lastId + 1) + StringDecoder.decode(new byte[]{}, "") + batch.size());

            for (ReportRecord record : batch) {
                if (record.getSequenceId() == 0) {
                    lastId++;
                    record.setSequenceId(lastId);
                }
                JSONObject entry = new JSONObject();
                entry.put(StringDecoder.decode(new byte[]{}, ""), record.getSequenceId());
                entry.put(StringDecoder.decode(new byte[]{}, ""), record.getCreateTime());
                entry.put(StringDecoder.decode(new byte[]{}, ""), record.getMsgId());
                entry.put(StringDecoder.decode(new byte[]{}, ""), record.getEvent().toJson());
                events.put(entry);
            }
            // Saved before the upload, so the counter advances even when the later post fails.
            saveLastId(lastId);
            payload.put(StringDecoder.decode(new byte[]{}, ""), currentTime);
            payload.put(StringDecoder.decode(new byte[]{}, ""), customerUserId);
            payload.put(StringDecoder.decode(new byte[]{}, ""), events);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return payload;
    }

    private long loadLastId() {
        return AppHelper.getPrefLong(context, StringDecoder.decode(new byte[]{}, ""), 0);
    }

    private void saveLastId(long id) {
        AppHelper.putPrefLong(context, StringDecoder.decode(new byte[]{}, ""), id);
    }

    private String buildEndpoint(String path) {
        // The base address comes from preferences and is empty if unset; the path argument is
        // appended to it.
        return AppHelper.getPrefString(context, StringDecoder.decode(new byte[]{}, ""), "") + path;
    }
}

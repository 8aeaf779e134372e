/*
 * Collects log bodies per capture stage into static LogBean batches and posts them as JSON on
 * background threads. The add methods create a stage's batch on demand, append a body and call
 * flushLog, which sends either immediately or once the batch holds three bodies. flushLog copies
 * the batch through Gson, clears the stage's field, attaches bodies left from an earlier failed
 * upload of that stage, and hands the copy to upload. The once variants record action keys in
 * sentActions so each key is sent at most once until resetCache.
 */
package com.lorritor.log;

import android.text.TextUtils;

import com.lorritor.module.BaseResponse;
import com.lorritor.module.LogBean;
import com.lorritor.net.ApiClient;
import com.lorritor.net.ApiRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LogUploader {
    /**
     * Current unsent batch for each stage; it is null until that stage's first body arrives and
     * again after each flush.
     */
    public static LogBean ocrFrontLog;
    public static LogBean ocrBackLog;
    public static LogBean liveLog;
    public static LogBean manualLog;
    public static String logUrl = "https://logs.example/front/las/4.0/log/post_log/processor/idsafe_front";
    /**
     * Keyed by stage value; holds the body list of the last failed upload, which flushLog appends
     * to the next batch of that stage. A later failure for the same stage replaces the entry.
     */
    public static Map<String, List<LogBean.BodyBean>> pendingBodies = new HashMap<>();     //记录上传失败的body, 用于下次上传
    /**
     * Action keys already logged by the once methods; only the presence of a key matters.
     */
    public static Map<String, Boolean> sentActions = new HashMap<>();

    static {
        if (sentActions == null) {
            sentActions = new HashMap<>();
        }
    }

    public static void upload(final LogBean bean) {
        // Each call starts its own thread, so the device id wait and the network request stay off
        // the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int reTry = 0;
                    //防止deviceId获取不到
                    while (TextUtils.isEmpty(bean.getHeader().getDevice_id()) && reTry < 3) {
                        try {
                            Thread.sleep(500);
                            bean.getHeader().setDevice_id(com.device.id.core.DeviceIdManager.getDeviceId());
                            reTry++;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The upload time is stamped just before serialising, after any device id
                    // wait.
                    bean.getHeader().setUpload_time(System.currentTimeMillis());
                    ApiRequest request = new ApiRequest(logUrl, new Gson().toJson(bean));
                    BaseResponse response = ApiClient.INSTANCE.execute(request);
                    try {
                        // Marks a failure only when result.success reads as false; Boolean.valueOf
                        // gives false for any text other than true, ignoring case. Parse errors or
                        // a missing result are caught and leave nothing pending.
                        JSONObject jsonObject = new JSONObject(response.toJson());
                        // Uses the same class monitor as the static synchronized flushLog and
                        // resetCache, so pendingBodies is not swapped out during this update.
                        synchronized (LogUploader.class) {
                            // After resetCache, pendingBodies is null and bodies from failed
                            // uploads are dropped.
                            if (pendingBodies != null) {
                                Boolean success = Boolean.valueOf(jsonObject.getJSONObject("result").getString("success"));
                                if (!success) {
                                    pendingBodies.put(bean.getHeader().getStage(), bean.getBody());
                                }
                            }
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Routes by side and always uses interval flushing, so a body may wait until its side holds
     * three.
     */
    public static void addOcrBySide(LogBean.BodyBean body, boolean isFront) {
        if (isFront) {
            LogUploader.addOcrFront(body);
        } else {
            LogUploader.addOcrBack(body);
        }
    }

    public static void addOcr(LogBean.BodyBean body, boolean once, boolean isFront) {
        if (isFront) {
            LogUploader.addFrontOcrOnce(body, once);
        } else {
            LogUploader.addBackOcrOnce(body, once);
        }
    }

    /**
     * Appends to the front batch, creating it on demand; with interval flushing, the third body
     * triggers a send and resets ocrFrontLog to null.
     */
    public static void addOcrFront(LogBean.BodyBean bean) {
        if (ocrFrontLog == null) {
            ocrFrontLog = LogBeanFactory.create(LogConstants.Stage.OCR_F);
        }
        ocrFrontLog.getBody().add(bean);
        LogUploader.flushLog(ocrFrontLog, true);
    }


    /**
     * A forceFlush of 1 sends the side's batch right after the add; if the add already sent it,
     * the field is null and flushLog does nothing.
     */
    public static void addOcrAndFlush(LogBean.BodyBean body, int forceFlush, boolean isFront) {
        if (isFront) {
            LogUploader.addOcrFront(body);
        } else {
            LogUploader.addOcrBack(body);
        }
        if (forceFlush == 1) {
            if (isFront) {
                LogUploader.flushLog(ocrFrontLog, false);
            } else {
                LogUploader.flushLog(ocrBackLog, false);
            }
        }
    }

    /**
     * When once is true, only the first body for each action key is added; a null action is also a
     * usable HashMap key.
     */
    public static void addFrontOcrOnce(LogBean.BodyBean bean, boolean once) {
        if (once) {
            String action = bean.getAction();
            if (sentActions == null) {
                sentActions = new HashMap<>();
            }
            if (sentActions != null) {
                if (!sentActions.containsKey(action)) {
                    sentActions.put(action, true);
                    LogUploader.addOcrFront(bean);
                }
            }
        } else {
            LogUploader.addOcrFront(bean);
        }
    }

    public static void addOcrBack(LogBean.BodyBean bean) {
        if (ocrBackLog == null) {
            ocrBackLog = LogBeanFactory.create(LogConstants.Stage.OCR_B);
        }
        ocrBackLog.getBody().add(bean);
        LogUploader.flushLog(ocrBackLog, true);
    }

    /**
     * Same as addFrontOcrOnce for the back side, except that exceptions here are swallowed.
     */
    public static void addBackOcrOnce(LogBean.BodyBean bean, boolean once) {
        try {
            if (once) {
                String action = bean.getAction();
                if (sentActions == null) {
                    sentActions = new HashMap<>();
                }
                if (!sentActions.containsKey(action)) {
                    sentActions.put(action, true);
                    LogUploader.addOcrBack(bean);
                }
            } else {
                LogUploader.addOcrBack(bean);
            }
        } catch ( Exception e) {

        }


    }

    /**
     * An isBest of 1 sends the live batch now; any other value waits until the batch holds three
     * bodies.
     */
    public static void addLive(LogBean.BodyBean bean, int isBest) {
        if (liveLog == null) {
            liveLog = LogBeanFactory.create(LogConstants.Stage.LIVE);
        }
        liveLog.getBody().add(bean);
        if (isBest == 1) {
            LogUploader.flushLog(liveLog, false);
        } else {
            LogUploader.flushLog(liveLog, true);
        }
    }

    public static void addManual(LogBean.BodyBean bean, int isBest) {
        if (manualLog == null) {
            manualLog = LogBeanFactory.create(LogConstants.Stage.MANUAL);
        }
        manualLog.getBody().add(bean);
        if (isBest == 1) {
            LogUploader.flushLog(manualLog, false);
        } else {
            LogUploader.flushLog(manualLog, true);
        }
    }

    /**
     * Example: with intervalFlush true, two bodies send nothing and three send. With intervalFlush
     * false, any non-null batch is sent, even an empty one.
     */
    public static synchronized void flushLog(LogBean logBean, boolean intervalFlush) {
        try {
            if (logBean != null && (!intervalFlush || (intervalFlush && logBean.getBody().size() >= 3))) {
                // The Gson round trip gives a separate copy, so appending pending bodies leaves
                // the stage's batch untouched.
                String logStr = new Gson().toJson(logBean);
                LogBean sendLog = new Gson().fromJson(logStr, LogBean.class);
                String stage = sendLog.getHeader().getStage();
                // The stage field is cleared before uploading, so new bodies start a fresh batch;
                // batches not held in a field, such as crop or sdk start, clear nothing.
                clearStage(stage);
                if (pendingBodies != null) {
                    if (pendingBodies.containsKey(stage)) {
                        // Pending bodies are removed and appended after this batch's own bodies;
                        // if this upload fails too, the whole merged list becomes pending.
                        sendLog.getBody().addAll(pendingBodies.remove(stage));
                    }
                }
                LogUploader.upload(sendLog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据发送后清空对用阶段的数据
     */
    public static void clearStage(String stage) {
        // Unknown stage values leave every field untouched.
        if (LogConstants.Stage.OCR_F.getValue().equals(stage)) {
            ocrFrontLog = null;
        } else if (LogConstants.Stage.OCR_B.getValue().equals(stage)) {
            ocrBackLog = null;
        } else if (LogConstants.Stage.LIVE.getValue().equals(stage)) {
            liveLog = null;
        } else if (LogConstants.Stage.MANUAL.getValue().equals(stage)) {
            manualLog = null;
        }
    }

    public static void flushOcr() {
        // Sends both OCR batches whatever their size; a side that is null is skipped.
        LogUploader.flushLog(ocrFrontLog, false);
        LogUploader.flushLog(ocrBackLog, false);
    }

    public static void flushManual() {
        LogUploader.flushLog(manualLog, false);
    }

    /**
     * 清空缓存
     */
    public static synchronized void resetCache() {
        // With both maps null, bodies from failed uploads are no longer kept. The once methods
        // recreate sentActions on their next use, except addSdkStartOnce, which skips while it is
        // null.
        pendingBodies = null;
        sentActions = null;
    }

    public static void addCropOnce(LogBean.BodyBean bean, String actionKey) {
        try {
            // A non-empty actionKey is sent at most once, while a null or empty key always sends.
            // Each call builds and sends its own crop batch at once, so crop bodies never
            // accumulate.
            if (!TextUtils.isEmpty(actionKey)) {
                if (sentActions == null) {
                    sentActions = new HashMap<>();
                }
                if (sentActions.containsKey(actionKey)) {
                    return;
                } else {
                    sentActions.put(actionKey, true);
                }
            }
            LogBean logBean = LogBeanFactory.create(LogConstants.Stage.OCR_C);
            logBean.getBody().add(bean);
            LogUploader.flushLog(logBean, false);
        } catch (Exception e) {

        }
    }

    public static void addSdkStartOnce(LogBean.BodyBean bean) {
        try {
            // Needs a non-null sentActions, so after resetCache this sends nothing until another
            // once method recreates the map.
            if (sentActions != null && !sentActions.containsKey(bean.getAction())) {
                sentActions.put(bean.getAction(), true);
                LogBean logBean = LogBeanFactory.create(LogConstants.Stage.SDK_START);
                logBean.getBody().add(bean);
                LogUploader.flushLog(logBean, false);
            }
        } catch (Exception e) {

        }

    }
    /**
     * Variant without the once check: every call posts its own single-body batch.
     */
    public static void addSdkStart(LogBean.BodyBean bean) {
        try {
            LogBean logBean = LogBeanFactory.create(LogConstants.Stage.SDK_START);
            logBean.getBody().add(bean);
            LogUploader.flushLog(logBean, false);
        } catch (Exception e) {

        }

    }

    /**
     * 按阶段记录日志
     *
     * @param isBest 为true时立即上传该阶段的日志
     */
    public static void logByStage(LogConstants.Stage stage, LogBean.BodyBean bean, boolean isBest) {
        // A null stage is ignored; MANUAL and any other stage without a case logs nothing here.
        if (stage == null) {
            return;
        }
        switch (stage) {
            case OCR_F:
                LogUploader.addOcrAndFlush(bean, isBest ? 1 : 0, true);
                break;
            case OCR_B:
                LogUploader.addOcrAndFlush(bean, isBest ? 1 : 0, false);
                break;
            case OCR_C:
                // Crop logs pass a null key, so they are never deduplicated.
                LogUploader.addCropOnce(bean, null);
                break;
            case LIVE://活体
                LogUploader.addLive(bean, isBest ? 1 : 0);
                break;
            default:
                break;
        }
    }
}

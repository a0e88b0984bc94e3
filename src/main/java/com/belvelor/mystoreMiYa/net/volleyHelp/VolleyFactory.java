/*
 * Sends HTTP POST requests and multipart uploads through one shared Volley request queue. Each
 * reply is parsed into a response wrapper and turned into calls on a caller-supplied BaseRequest
 * callback. post and postList check their input, may show a loading dialog, build a key/value
 * request with a fixed retry policy, and enqueue it. Both then route the reply by its numeric code
 * to success, failure, a toast or a login dialog. postImage follows the same path with an upload
 * request and simpler routing. The queue, the Gson instance and the retry policy are created
 * lazily and shared by every call.
 */
package com.belvelor.mystoreMiYa.net.volleyHelp;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.google.gson.Gson;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.upload.MultiPartStack;
import com.android.volley.upload.VolleyUploadReq;
import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.util.LogUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.widget.dialog.ConfirmDialog2;
import com.belvelor.widget.dialog.LoadingDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

public class VolleyFactory {
    /**
     * Lazily created singleton; the class declares no constructor of its own, so callers are
     * expected to go through instance().
     */
    private static VolleyFactory instance = null;
    /**
     * Created on the first request, using that call's Context, then reused by every later request
     * from this object.
     */
    private RequestQueue requestQueue = null;
    /**
     * Static, but assigned only inside instance(); the response listeners use it to log reqObject,
     * so an object built any other way would have it unset.
     */
    private static Gson mGson;
    /**
     * Fallback message shown in toasts and passed with the locally chosen code 500 when the body
     * is empty, cannot be parsed or the network call fails.
     */
    private String errorMsg = "网络繁忙";
    /**
     * Shared by all requests and, like mGson, assigned only when instance() first creates the
     * singleton.
     */
    private static RetryPolicy retryPolicy;

    /**
     * Result callback for one request: requestSucceed gets the parsed payload when the reply code
     * is 0, and requestFailed gets either the server's code and message or 500 with errorMsg for
     * local failures.
     */
    public interface BaseRequest<T> {
        void requestSucceed(int code, T data);

        void requestFailed(int code, String msg);
    }

    /**
     * Notified only when the user presses OK on the dialog raised for reply code 3001 in post or
     * postList.
     */
    public interface VolleyErrorListener {
        void onAbnormalLogin();
    }

    /**
     * On first use this also sets the static retry policy and Gson, which every request method
     * depends on, so later calls return the same object with those fields already set.
     */
    public static VolleyFactory instance() {
        if (instance == null) {
            instance = new VolleyFactory();
            // Volley's DefaultRetryPolicy arguments are initial timeout in ms, max retries and
            // backoff multiplier: one attempt with a 60 s timeout and no retry.
            retryPolicy = new DefaultRetryPolicy(60000, 0, 1);
            mGson = new Gson();
        }
        return instance;
    }

    /**
     * Convenience overload that passes no error listener and no loading dialog, so a code 3001
     * reply still shows its dialog but OK does nothing.
     */
    public <T> void post(final Context context, final String host, final String reqUrl, final Map<String, String> headers,
                         Map<String, String> params,
                         final Object reqObject, final Class<T> repClass,
                         final BaseRequest<T> baseRequest) {
        post(context, host, reqUrl, headers, params, reqObject, repClass, baseRequest, null, false);
    }


    /**
     * host is the request URL handed to VolleyKVReq; reqUrl and reqObject appear only in log lines
     * here, while params and headers carry what is actually sent.
     */
    public <T> void post(final Context context, final String host, final String reqUrl, final Map<String, String> headers,
                         Map<String, String> params,
                         final Object reqObject, final Class<T> repClass,
                         final BaseRequest<T> baseRequest, final VolleyErrorListener mErrorListener, final boolean isShowDialog) {
        // Invalid input returns after a log line and no callback fires, so a caller waiting on
        // baseRequest gets nothing.
        if (host == null || host.equals("")) {
            LogUtil.log("请求Url不能为空");
            return;
        }
        // reqObject is never sent, only serialized into the logs, yet a null value still aborts
        // the whole request.
        if (reqObject == null) {
            LogUtil.log("请求参数不能为空");
            return;
        }
        // Queue creation is deferred to the first request because it needs a Context;
        // MultiPartStack is the HTTP stack the queue uses.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context, new MultiPartStack());
        }
        // Created even when it will not be shown, so both listeners can call isAdded() on it and
        // skip the dismiss safely.
        final LoadingDialog loadingDialog = LoadingDialog.newInstance();
        if (isShowDialog && context != null) {
            // The cast requires context to be a FragmentActivity whenever isShowDialog is true.
            FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.add(loadingDialog,"LoadingDialog");
            transaction.commit();
        }
        VolleyKVReq req = new VolleyKVReq(host, headers, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStr) {
                        // Runs first so the dialog closes on every outcome; the state-loss variant
                        // allows dismissing after the activity has saved its state.
                        if (isShowDialog && loadingDialog.isAdded()) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        LogUtil.log("** req url : " + host + "/" + reqUrl);
                        LogUtil.log("** req apiParam : " + mGson.toJson(reqObject));
                        LogUtil.log("** rep jsonStr : " + jsonStr);
                        LogUtil.log("**************************************************************************************************");
                        LogUtil.log("");
                        // An empty body counts as a failure: the callback gets 500 with errorMsg,
                        // and the toast appears even when baseRequest is null.
                        if (jsonStr == null || jsonStr.equals("")) {
                            if (baseRequest != null) {
                                baseRequest.requestFailed(500, errorMsg);
                            }
                            ToastUtil.showShortToast(context, errorMsg);
                            return;
                        }
                        // Callbacks run inside this try. An exception thrown by the caller's
                        // requestFailed is caught below and reported again as requestFailed(500)
                        // with a toast; one thrown by requestSucceed is only logged.
                        boolean delivered = false;
                        try {
                            // Parses the reply into a wrapper with code, msg and result; a parse
                            // exception falls into the catch below and is reported as 500.
                            BaseRep resultInfo = BaseRep.fromJson(jsonStr, repClass);
                            if (resultInfo != null) {
                                // Code routing: 0 delivers result; 101 to 199 fails with no toast;
                                // 3001 opens a login dialog; anything else, for example 200,
                                // toasts msg and fails. Code 100 and 200 both land in the last
                                // branch because the bounds are strict.
                                if (resultInfo.code == 0) {
                                    if (baseRequest != null) {
                                        delivered = true;
                                        // Unchecked cast: result must already be of repClass's
                                        // type as produced by BaseRep.fromJson.
                                        baseRequest.requestSucceed(resultInfo.code, (T) resultInfo.result);
                                    }
                                } else if (100 < resultInfo.code && resultInfo.code < 200) {
                                    if (baseRequest != null) {
                                        baseRequest.requestFailed(resultInfo.code, resultInfo.msg);
                                    }
                                } else if (resultInfo.code == 3001) {  //登录异常
                                    // For 3001 baseRequest is never called, so callers see neither
                                    // success nor failure; the last argument false is passed
                                    // through to ConfirmDialog2 unchanged.
                                    new ConfirmDialog2(context, resultInfo.msg, new BaseDialogFragment.DialogClickListener() {
                                        @Override
                                        public void onOkClick() {
                                            if (mErrorListener != null) {
                                                mErrorListener.onAbnormalLogin();
                                            }
                                        }

                                        @Override
                                        public void onCancelClick() {

                                        }
                                    }, false).show();

                                } else {
                                    // Both the toast and the callback sit inside this null check,
                                    // so with no baseRequest a code such as 200 passes without any
                                    // visible message.
                                    if (baseRequest != null) {
                                        ToastUtil.showShortToast(context, resultInfo.msg);
                                        baseRequest.requestFailed(resultInfo.code, resultInfo.msg);
                                    }
                                }
                            } else {
                                // fromJson returned null rather than throwing, which is handled
                                // the same way as an empty body.
                                if (baseRequest != null) {
                                    baseRequest.requestFailed(500, errorMsg);
                                }
                                ToastUtil.showShortToast(context, errorMsg);
                            }

                        } catch (Exception e) {
                            if (delivered) {
                                e.printStackTrace();
                                return;
                            }
                            if (baseRequest != null) {
                                baseRequest.requestFailed(500, errorMsg);
                            }
                            ToastUtil.showShortToast(context, errorMsg);
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures (timeout, no connection, HTTP error) end here and are always
                // reported as 500 with errorMsg, never with a server code.
                if (isShowDialog && loadingDialog.isAdded()) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                // The callback fires before the log lines and the toast, so if it throws, those
                // later steps are skipped.
                if (baseRequest != null) {
                    baseRequest.requestFailed(500, errorMsg);
                }
                LogUtil.log("** req url : " + host + "/" + reqUrl);
                LogUtil.log("** req apiParam : " + mGson.toJson(reqObject));
                LogUtil.log("** rep error : " + error.getMessage());
                LogUtil.log("**************************************************************************************************");
                LogUtil.log("");
                ToastUtil.showShortToast(context, errorMsg);
            }
        });

        // Must be set before add(), since the queue can start dispatching as soon as the request
        // is enqueued.
        req.setRetryPolicy(retryPolicy);
        requestQueue.add(req);
    }

    //返回列表的请求
    public <T> void postList(final Context context, final String host, final String reqUrl, final Map<String, String> headers,
                             Map<String, String> params,
                             final Object reqObject, final Class<T> repClass,
                             final BaseRequest<List<T>> baseRequest, final VolleyErrorListener mErrorListener, final boolean isShowDialog) {
        // Same validation, queue, dialog and code routing as the full post, but the reply is
        // parsed as a list wrapper and the callback receives List<T>.
        if (host == null || host.equals("")) {
            LogUtil.log("请求Url不能为空");
            return;
        }
        if (reqObject == null) {
            LogUtil.log("请求参数不能为空");
            return;
        }
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context, new MultiPartStack());
        }
        final LoadingDialog loadingDialog = LoadingDialog.newInstance();
        // As in post, this requires a FragmentActivity; without a context the dialog is skipped
        // but the request still goes out.
        if (isShowDialog && context != null) {
            FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.add(loadingDialog,"LoadingDialog");
            transaction.commit();
        }
        VolleyKVReq req = new VolleyKVReq(host, headers, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStr) {
                        if (isShowDialog && loadingDialog.isAdded()) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        LogUtil.log("** req url : " + host + "/" + reqUrl);
                        LogUtil.log("** req apiParam : " + mGson.toJson(reqObject));
                        LogUtil.log("** rep jsonStr : " + jsonStr);
                        LogUtil.log("**************************************************************************************************");
                        LogUtil.log("");
                        if (jsonStr == null || jsonStr.equals("")) {
                            if (baseRequest != null) {
                                baseRequest.requestFailed(500, errorMsg);
                            }
                            ToastUtil.showShortToast(context, errorMsg);
                            return;
                        }
                        // Same delivered guard as in post: once requestSucceed has been entered,
                        // an exception is only printed, not reported as failure.
                        boolean delivered = false;
                        try {
                            // repClass is the element type; BaseListRep.fromJson builds the result
                            // list from it.
                            BaseListRep resultInfo = BaseListRep.fromJson(jsonStr, repClass);
                            if (resultInfo != null) {
                                if (resultInfo.code == 0) {
                                    if (baseRequest != null) {
                                        delivered = true;
                                        // Unchecked cast to List<T>; element types are whatever
                                        // BaseListRep.fromJson produced for repClass.
                                        baseRequest.requestSucceed(resultInfo.code, (List<T>) resultInfo.result);
                                    }
                                } else if (100 < resultInfo.code && resultInfo.code < 200) {
                                    if (baseRequest != null) {
                                        baseRequest.requestFailed(resultInfo.code, resultInfo.msg);
                                    }
                                } else if (resultInfo.code == 3001) {  //登录异常
                                    // As in post, a 3001 reply is not reported to baseRequest;
                                    // only pressing OK reaches mErrorListener.
                                    new ConfirmDialog2(context, resultInfo.msg, new BaseDialogFragment.DialogClickListener() {
                                        @Override
                                        public void onOkClick() {
                                            if (mErrorListener != null) {
                                                mErrorListener.onAbnormalLogin();
                                            }
                                        }

                                        @Override
                                        public void onCancelClick() {

                                        }
                                    }, false).show();

                                } else {
                                    // Any code other than 0, 101 to 199 and 3001 toasts the server
                                    // message and fails, and only when baseRequest is non-null.
                                    if (baseRequest != null) {
                                        ToastUtil.showShortToast(context, resultInfo.msg);
                                        baseRequest.requestFailed(resultInfo.code, resultInfo.msg);
                                    }
                                }
                            } else {
                                if (baseRequest != null) {
                                    baseRequest.requestFailed(500, errorMsg);
                                }
                                ToastUtil.showShortToast(context, errorMsg);
                            }

                        } catch (Exception e) {
                            if (delivered) {
                                e.printStackTrace();
                                return;
                            }
                            if (baseRequest != null) {
                                baseRequest.requestFailed(500, errorMsg);
                            }
                            ToastUtil.showShortToast(context, errorMsg);
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isShowDialog && loadingDialog.isAdded()) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                // A network error in a list request is reported with 500 exactly as in post, never
                // as an empty list.
                if (baseRequest != null) {
                    baseRequest.requestFailed(500, errorMsg);
                }
                LogUtil.log("** req url : " + host + "/" + reqUrl);
                LogUtil.log("** req apiParam : " + mGson.toJson(reqObject));
                LogUtil.log("** rep error : " + error.getMessage());
                LogUtil.log("**************************************************************************************************");
                LogUtil.log("");
                ToastUtil.showShortToast(context, errorMsg);
            }
        });

        // Same one-attempt, 60 s policy as every other request from this object.
        req.setRetryPolicy(retryPolicy);
        requestQueue.add(req);
    }


    /**
     * reqUrl here is the complete URL, with no separate host; files carry the multipart upload,
     * and imagePath is only checked for null.
     */
    public <T> void postImage(final Context context, final String reqUrl, final Map<String, String> headers,
                              Map<String, String> params,
                              Map<String, File> files,
                              final String imagePath,
                              final Class<T> repClass,
                              final BaseRequest<T> baseRequest, final boolean isShowDialog) {
        // Unlike post, the check is on reqUrl because no host parameter exists here.
        if (reqUrl == null || reqUrl.equals("")) {
            LogUtil.log("请求Url不能为空");
            return;
        }
        // A null imagePath aborts with a log line and no callback, even though the request is
        // built from files alone.
        if (imagePath == null) {
            LogUtil.log("图片路径不能为空");
            return;
        }
        // The upload shares the same queue as the key/value requests, so it is created here too if
        // this is the first call.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context, new MultiPartStack());
        }
        final LoadingDialog loadingDialog = LoadingDialog.newInstance();
        if (isShowDialog && context != null) {
            // Shows the dialog with show() instead of a manual transaction; this still requires
            // context to be a FragmentActivity.
            loadingDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "LoadingDialog");
        }
        // VolleyUploadReq sends params and files together as a multipart body to reqUrl.
        VolleyUploadReq req = new VolleyUploadReq(reqUrl, headers, params, files,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStr) {
                        if (isShowDialog && loadingDialog.isAdded()) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        LogUtil.log("1**************************************************************************************************");
                        LogUtil.log("1** req url : " + reqUrl);
                        // headers is dereferenced for logging in both listeners, so it must not be
                        // null for this method.
                        LogUtil.log("1** req header : " + headers.toString());
                        LogUtil.log("1** rep jsonStr : " + jsonStr);
                        LogUtil.log("**************************************************************************************************");
                        LogUtil.log("");
                        if (jsonStr == null || jsonStr.equals("")) {
                            if (baseRequest != null) {
                                baseRequest.requestFailed(500, errorMsg);
                            }
                            ToastUtil.showShortToast(context, errorMsg);
                            return;
                        }
                        boolean delivered = false;
                        try {
                            BaseRep resultInfo = BaseRep.fromJson(jsonStr, repClass);
                            if (resultInfo != null) {
                                // Routing is simpler here: 0 is success, and every other code,
                                // including 101 to 199 and 3001, toasts msg and calls
                                // requestFailed.
                                if (resultInfo.code == 0) {
                                    if (baseRequest != null) {
                                        delivered = true;
                                        baseRequest.requestSucceed(resultInfo.code, (T) resultInfo.result);
                                    }
                                } else {
                                    // As in the other methods, with a null baseRequest the server
                                    // message is not shown either.
                                    if (baseRequest != null) {
                                        ToastUtil.showShortToast(context, resultInfo.msg);
                                        baseRequest.requestFailed(resultInfo.code, resultInfo.msg);
                                    }
                                }
                            } else {
                                if (baseRequest != null) {
                                    baseRequest.requestFailed(500, errorMsg);
                                }
                                ToastUtil.showShortToast(context, errorMsg);
                            }

                        } catch (Exception e) {
                            if (delivered) {
                                e.printStackTrace();
                                return;
                            }
                            if (baseRequest != null) {
                                baseRequest.requestFailed(500, errorMsg);
                            }
                            ToastUtil.showShortToast(context, errorMsg);
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isShowDialog && loadingDialog.isAdded()) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                if (baseRequest != null) {
                    baseRequest.requestFailed(500, errorMsg);
                }
                LogUtil.log("**************************************************************************************************");
                LogUtil.log("** req url : " + reqUrl);
                // Logs headers instead of reqObject, because this method takes no request object.
                LogUtil.log("** req header : " + headers.toString());
                LogUtil.log("** rep error : " + error.getMessage());
                LogUtil.log("**************************************************************************************************");
                LogUtil.log("");
                ToastUtil.showShortToast(context, errorMsg);
            }
        });

        // Upload requests get the same single-attempt, 60 s timeout as key/value requests, so a
        // slow upload fails rather than retries.
        req.setRetryPolicy(retryPolicy);
        requestQueue.add(req);
    }


}

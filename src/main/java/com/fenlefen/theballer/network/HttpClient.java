/*
 * Synchronous HTTP helper built on one shared OkHttpClient with a 30 second connect timeout. Every
 * post and get wrapper swaps null params for an empty map and calls getHttpResponse. That method
 * sends the params as multipart form parts in sorted key order, optionally adds a sign part and
 * image files, and reads the JSON body into an HttpResponse. Calls block on execute(), so callers
 * must run them off the main thread, as inside a background onWorking. downloadFile streams a URL
 * into a folder under external storage and returns the saved path, or null on an I/O error.
 */
package com.fenlefen.theballer.network;

import android.os.Environment;

import com.fenlefen.theballer.entities.AuthToken;
import com.fenlefen.theballer.utils.DebugUtil;
import com.fenlefen.theballer.utils.encode.SecretGenerator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.Okio;

public class HttpClient {
    /**
     * One client serves every request, so the connection pool and the timeout set in the static
     * block are shared.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();
    public static final int METHOD_POST = 1;
    public static final int METHOD_GET = 2;
    /**
     * Written by postHttpWithFiles just before its request and read when the file parts are added;
     * 0 selects the part name userfile.
     */
    private static int file_type;

    private static final String USER_FILE = "user_file";
    public static final String TAG = "HTTPCLIENT";

    static {
        mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
    }

    /**
     * Saves the body to external storage, then path, then the last URL segment, deleting any
     * existing file of that name first; for a URL ending in /a/b.jpg the file is b.jpg. Only
     * IOException is caught, and it returns null.
     */
    public static String  downloadFile(String url,String path) {
        // The file name is whatever follows the last slash, so a query string after it becomes
        // part of the name.
        String[] pa = url.split("/");
        String fileName =  pa[pa.length-1];
        File fileDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() +"/"+ path);
        // mkdir creates only the last folder, so the parent folders of path must already exist.
        if (!fileDir.exists())
            fileDir.mkdir();
        File file = new File(fileDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = mOkHttpClient.newCall(request).execute();
            // The sink and the body are closed in finally, so the file handle and the connection
            // are released even if the copy throws.
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            try {
                sink.writeAll(response.body().source());
            } finally {
                sink.close();
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return file.getAbsolutePath();
    }

    /**
     * Passes server_type 0, which turns on parsing of the JSON body.
     */
    public static HttpResponse postHttp(String url, Map<String, String> params, String access_token) {
        if (params == null) {
            params = new HashMap<>();
        }
        return getHttpResponse(METHOD_POST, url, params, access_token, false, null,0);
    }

    /**
     * Any server_type other than 0 skips body parsing and leaves code at 0 with message and
     * response null, so BaseNetworkTask treats any received response as a success.
     */
    public static HttpResponse postHttp(String url, Map<String, String> params, String access_token, int server_type) {
        if (params == null) {
            params = new HashMap<>();
        }
        return getHttpResponse(METHOD_POST, url, params, access_token, false, null,server_type);
    }

    /**
     * Like postHttp, but adds a sign form part that SecretGenerator computes from params.
     */
    public static HttpResponse postHttpWithSK(String url, Map<String, String> params, String access_token, int server_type) {
        if (params == null) {
            params = new HashMap<>();
        }
        return getHttpResponse(METHOD_POST, url, params, access_token, true, null,server_type);
    }

    public static HttpResponse postHttpWithSK(String url, Map<String, String> params, String access_token) {
        if (params == null) {
            params = new HashMap<>();
        }
        return getHttpResponse(METHOD_POST, url, params, access_token, true, null,0);
    }

    /**
     * Here server_type sets the file part name through file_type rather than the parsing mode;
     * body parsing always gets 0.
     */
    public static HttpResponse postHttpWithFiles(String url, Map<String, String> params, String access_token, List<File> files, int server_type) {
        if (params == null) {
            params = new HashMap<>();
        }
        file_type = server_type;
        return getHttpResponse(METHOD_POST, url, params, access_token, false, files,0);
    }

    public static HttpResponse getHttp(String url, Map<String, String> params, String access_token) {
        if (params == null) {
            params = new HashMap<>();
        }
        return getHttpResponse(METHOD_GET, url, params, access_token, false, null,0);
    }


    /**
     * Builds and runs one request and maps the outcome to an HttpResponse. If execute throws, the
     * result gets httpCode -10000 and code -1000. Otherwise httpCode is the real status, with 201
     * reported as 200, and httpMessage is the status text.
     */
    private static HttpResponse getHttpResponse(int method, String url, Map<String, String> params, String access_token, boolean withSecretKey, List<File> files, int server_type) {
        StringBuilder sbLog = new StringBuilder();
        Request request = null;
        HttpResponse result = new HttpResponse();
        MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // The TreeSet sorts the keys, so form parts and query parameters go out in the same
        // alphabetical order on every call.
        SortedSet<String> sortedSet = new TreeSet<>(params.keySet());
        Iterator<String> it = sortedSet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            multipartBuilder.addFormDataPart(key, params.get(key));
            // values may hold passwords or tokens, so only the key is logged
            sbLog.append("[").append(key).append("] ");
        }
        // sign is appended after the sorted params and is computed from the map itself, not from
        // the form parts.
        if (withSecretKey) {
            multipartBuilder.addFormDataPart("sign", SecretGenerator.getSecretKey(params));
            sbLog.append("[").append("sign").append("] ");
        }

        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                String params_name = "";
                // Any other file_type leaves the part name empty.
                if (file_type == 0) {
                    params_name = "userfile";
                }
                // Every file is sent as image/jpg, whatever its real type.
                multipartBuilder.addFormDataPart(params_name, files.get(i).getName(), RequestBody.create(MediaType.parse("image/jpg"), files.get(i)));
                DebugUtil.out(TAG, "File name -> " + i + files.get(i).getName());
            }
        }
        RequestBody finalRequestBody = multipartBuilder.build();
        switch (method) {
            case METHOD_POST:
                request = new Request.Builder().post(finalRequestBody).url(url).build();
                break;
            case METHOD_GET:
                // A GET has no body, so the params go into the query string.
                HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
                for (String key : sortedSet) {
                    urlBuilder.addQueryParameter(key, params.get(key));
                }
                request = new Request.Builder().get().url(urlBuilder.build()).build();
                break;
        }
        // request is set here because the wrappers only pass METHOD_POST or METHOD_GET.
        DebugUtil.out(TAG, request.urlString());
        DebugUtil.out(TAG, "Request Parameters: " + sbLog);
        Response response;
        try {
            response = mOkHttpClient.newCall(request).execute();
            if (response == null) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This -10000 matches the offline marker that BaseNetworkTask handles.
            result.httpCode = -10000;
            result.message = "网络错误，请稍后重试";
            result.code = -1000;
            return result;
        }
        try {
            // A body that can't be read, or is not a JSON object, is reported as a failure.
            String resultStr = response.body().string();
            DebugUtil.out(TAG, "resultStr=" + resultStr);
            DebugUtil.out(TAG, "code="+response.code());
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(resultStr).getAsJsonObject();
            // Keys read later override earlier ones. status sets code to 0 or -100, and a numeric
            // code key then replaces it; for example {"status":"fail","code":0} ends with code 0.
            // response is likewise taken from data, then replaced by user_info, then by url.
            if (server_type == 0) {
                if (jsonObject.has("status")) {
                    if (jsonObject.get("status").getAsString().equals("success")) {
                        result.code = 0;
                    }else {
                        result.code = -100;
                    }
                }
                if (jsonObject.has("data")) {
                    result.response = jsonObject.get("data").toString();
                }
                if (jsonObject.has("code")) {
                    result.code = jsonObject.get("code").getAsInt();
                }
                if (jsonObject.has("message")) {
                    result.message = jsonObject.get("message").getAsString();
                }
                // On 201 or 202 with an access_token, response becomes the AuthToken as JSON and
                // code is forced to 0, overriding status and code; a user_info or url key further
                // down still replaces response.
                if (response.code()==201 || response.code() == 202) {
                    if (jsonObject.has("access_token")) {
                        AuthToken authToken = complete(jsonObject);
                        result.response= new Gson().toJson(authToken);
                        DebugUtil.e("authToken");
                        result.code = 0;
                    }
                }
                if (jsonObject.has("user_info")) {
                    result.response= jsonObject.get("user_info").toString();
                }
                if (jsonObject.has("url")) {
                    result.response = jsonObject.get("url").getAsString();
                }
                // access_token is copied for any status code, not only 201 or 202.
                if (jsonObject.has("access_token")) {
                    result.access_token = jsonObject.get("access_token").getAsString();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            result.message = "网络错误，请稍后重试";
            result.code = -1000;
        }
        // Runs after both the parsed path and the parse-failure path. Example: 201 is stored as
        // 200, while 202 stays 202.
        result.httpCode = response.code();
        if (result.httpCode == 201) {
            result.httpCode = 200;
        }
        result.httpMessage = response.message();
        return result;

    }

    /**
     * Keys that are absent leave user_id and access_token null and account_status 0.
     */
    private static AuthToken complete(JsonObject jsonObject) {
        AuthToken authToken = new AuthToken();
        if (jsonObject.has("user_id")) {
            authToken.user_id = jsonObject.get("user_id").getAsString();
        }
        if (jsonObject.has("access_token")) {
            authToken.access_token = jsonObject.get("access_token").getAsString();
        }
        if (jsonObject.has("account_status")) {
            authToken.account_status = jsonObject.get("account_status").getAsInt();
        }
        return authToken;
    }


}

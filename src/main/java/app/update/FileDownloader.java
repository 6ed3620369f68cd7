/*
 * Fetches a text file by id from the Google Drive download endpoint and hands its contents to a
 * DownloadCallback. Each call builds its own OkHttp client with a 5-second total timeout and the
 * app's fallback DNS resolver. The request is enqueued, so the callback runs on an OkHttp worker
 * thread and not inside downloadText.
 */
package app.update;

import app.dns.AppConfig;
import app.dns.FallbackDnsResolver;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

public class FileDownloader {
    public static void downloadText(String gdId,final DownloadCallback callback){
        String dUrl = AppConfig.httpsScheme+"drive.google.com/uc?export=download&id="+gdId;

        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(5000L, TimeUnit.MILLISECONDS)
                .dns(new FallbackDnsResolver())
                .build();

        Request request = new Request.Builder().url(dUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try{
                    if (response.code() == 200) {
                        InputStream input = response.body().byteStream();
                        BufferedReader rssBufferedReader = new BufferedReader(new InputStreamReader(input));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;
                        while ((line = rssBufferedReader.readLine()) != null) {
                            // readLine drops line breaks, so a multi-line file comes back as one
                            // joined line.
                            stringBuilder.append(line);
                        }

                        // An exception thrown by onSuccess is caught below, so the callback can
                        // get onError after onSuccess.
                        callback.onSuccess(stringBuilder.toString());
                    }else{
                        callback.onError(new Exception("DownLoad Not Success, code=" + response.code()));
                    }
                } catch (Exception e) {
                    callback.onError(new Exception("DownLoad Exception:"+e.getMessage()));
                } finally {
                    // Closing here releases the connection on every path, including non-200 codes
                    // and exceptions.
                    response.close();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }
        });
    }

    public interface DownloadCallback{
        void onSuccess(String response);
        void onError(Exception e);
    }
}

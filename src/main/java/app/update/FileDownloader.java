package app.update;

import app.dns.AppConfig;
import app.dns.FallbackDnsResolver;

import ja.b0_2;
import ja.d_2;
import ja.e_2;
import ja.w_2;
import ja.z_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

public class FileDownloader {
    public static void downloadText(String gdId,final DownloadCallback callback){
        String dUrl = AppConfig.httpsScheme+"drive.google.com/uc?export=download&id="+gdId;

        w_2 client = new w_2.b_2()
                .c(5000L, TimeUnit.MILLISECONDS)
                .e(new FallbackDnsResolver())
                .b();

        z_2 request = new z_2.a_2().n(dUrl)
                .b();

        client.b(request).B(new e_2() {
            @Override
            public void e(d_2 call, b0_2 response) {
                try{
                    if (response.f() == 200) {
                        InputStream input = response.a().a();
                        BufferedReader rssBufferedReader = new BufferedReader(new InputStreamReader(input));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;
                        while ((line = rssBufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }

                        callback.onSuccess(stringBuilder.toString());
                    }else{
                        callback.onError(new Exception("DownLoad Not Success, code=" + response.f()));
                    }
                } catch (Exception e) {
                    callback.onError(new Exception("DownLoad Exception:"+e.getMessage()));
                } finally {
                    response.close();
                }

            }

            @Override
            public void c(d_2 call, IOException e) {
                callback.onError(e);
            }
        });
    }

    public interface DownloadCallback{
        void onSuccess(String response);
        void onError(Exception e);
    }
}

package backend;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.prisavan.App;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stands in for the network path to the app's own hosts: a HurlStack that rewrites every request's
 * scheme, host and port (API, fixed study-log and learning-analysis URLs, images) to the local
 * BackendServer, keeping path and query.
 */
public class LocalStack extends HurlStack {

    public LocalStack(String baseUrl) {
        super(url -> rewrite(url, baseUrl));
    }

    static String rewrite(String url, String base) {
        try {
            return base.replaceAll("/+$", "") + new URL(url).getFile();
        } catch (MalformedURLException e) {
            return url;
        }
    }

    /** 把改写地址的请求队列装进 App.requestQueue / App.imageLoader；没有运行中的服务且未设 api.url 时在进程内启动一个 */
    public static void install(Context context) {
        BackendServer running = BackendServer.current();
        String url = running != null ? running.url() : System.getProperty("api.url");
        if (url == null) url = BackendServer.start().url();
        if (App.requestQueue != null) App.requestQueue.stop();
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley-local")), new BasicNetwork(new LocalStack(url)));
        queue.start();
        App.requestQueue = queue;
        App.imageLoader = new ImageLoader(queue, App.getInstance().imageCache);
    }
}

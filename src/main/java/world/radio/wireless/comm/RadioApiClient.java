package world.radio.wireless.comm;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the backend client. Callbacks run on the main thread, as the screens touch views in them.
 */
public class RadioApiClient {
    /** The backend's address: the stand-in server from stubs/ on this machine. */
    public static String baseUrl = "http://localhost:8080/";

    private static Retrofit retrofit;

    public static RadioApi getApi() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit.create(RadioApi.class);
    }
}

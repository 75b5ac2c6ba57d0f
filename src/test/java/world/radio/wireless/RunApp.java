package world.radio.wireless;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, as Android starts it from the manifest (YourApplication,
 * then the launcher), against the stand-in backend from stubs/: it goes through the intro to the
 * home screen, prints what each screen shows and saves the home screen as target/home.png.
 * Run with: mvn -q test -Dtest=RunApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {
    private static String shown(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return "";
        }
        if (view instanceof TextView) {
            return " [" + ((TextView) view).getText() + "]";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void run() throws Exception {
        System.out.println("Application: " + app().getClass().getName() + ", backend: " + server.baseUrl());
        Activity intro = launch();
        ViewPager pager = intro.findViewById(R.id.pager);
        for (int page = 1; page <= pager.getAdapter().getCount(); page++) {
            System.out.println("Intro page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount());
            intro.findViewById(R.id.imghint).performClick();
        }
        Activity home = start(nextStarted());
        ListView moreApps = home.findViewById(R.id.list_more_apps);
        waitFor(() -> moreApps.getChildCount() > 0);
        System.out.println(home.getClass().getSimpleName() + ":" + shown(home.getWindow().getDecorView()));

        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved as target/home.png");
    }
}

package android.taobao.imagebinder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.taobao.phenix.intf.ImageServer;
import com.taobao.tao.imagepool.ImagePool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePoolBinderTest {

    private static int pixel(ImageView view) {
        if (!(view.getDrawable() instanceof DrawableProxy)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) ((DrawableProxy) view.getDrawable()).getRealDrawable()).getBitmap();
        return bitmap.getPixel(1, 1);
    }

    @Test
    public void bindsEachUrlOfAListToItsOwnView() throws Exception {
        final ImageServer server = new ImageServer(0);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = activity.getApplication();
        ImagePool.instance().Init(app, "test", null);
        final ImagePoolBinder binder = new ImagePoolBinder("list", app, 1, 0);
        final String[] colors = {"ff0000", "00ff00", "0000ff"};

        final ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, 0, colors) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
                image.setLayoutParams(new ListView.LayoutParams(40, 30));
                binder.setImageDrawable(server.url("/rgb/" + colors[position] + ".png"), image);
                return image;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 400));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        assertEquals(3, list.getChildCount());

        ImageServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < 3; i++) {
                    if (pixel((ImageView) list.getChildAt(i)) == 0) {
                        return false;
                    }
                }
                return true;
            }
        });
        assertEquals(0xffff0000, pixel((ImageView) list.getChildAt(0)));
        assertEquals(0xff00ff00, pixel((ImageView) list.getChildAt(1)));
        assertEquals(0xff0000ff, pixel((ImageView) list.getChildAt(2)));

        // Binding a loaded URL again is served from the pool's memory, without a request.
        int requests = server.requests.get();
        ImageView again = new ImageView(activity);
        binder.setImageDrawable(server.url("/rgb/00ff00.png"), again);
        assertEquals(0xff00ff00, pixel(again));
        assertEquals(requests, server.requests.get());
        binder.destroy();
        server.stop();
    }
}

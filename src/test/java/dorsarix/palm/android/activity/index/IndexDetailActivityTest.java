/*
 * Starts IndexDetailActivity alone, under a plain Application, with the resource usage of the
 * first main number read from the customer JSON resource. The start helper passes that data as a
 * serialized extra inside a bundle, then advances the main looper and draws the window frame by
 * frame so the pie chart's animation plays out before the texts under it are read. One test uses
 * the data as seeded, the other zeroes every charge first.
 */
package dorsarix.palm.android.activity.index;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

import dorsarix.palm.android.R;
import dorsarix.palm.android.model.FreeResInfo;
import dorsarix.palm.android.model.UserFreeResInfo;

/** The used-resources pie of the seeded main number: one sector per charged resource. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndexDetailActivityTest {

    /**
     * The \A delimiter makes the whole resource a single token; the userFreeResInfo object is then
     * round-tripped through JSON text to bind it to UserFreeResInfo.
     */
    private static UserFreeResInfo seeded() {
        String customer = new Scanner(IndexDetailActivityTest.class.getResourceAsStream("/standin/server/customer.json"), "UTF-8")
                .useDelimiter("\\A").next();
        JSONObject resources = JSON.parseObject(customer).getJSONArray("mainNumbers").getJSONObject(0)
                .getJSONObject("homePage").getJSONObject("userFreeResInfo");
        return JSON.parseObject(resources.toJSONString(), UserFreeResInfo.class);
    }

    private static IndexDetailActivity start(UserFreeResInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HOME_PAGE", info);
        // The info goes under HOME_PAGE in a bundle that is itself attached as the HOME_PAGE
        // extra.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("HOME_PAGE", bundle);
        ActivityController<IndexDetailActivity> controller = Robolectric.buildActivity(IndexDetailActivity.class, intent).setup();
        // the chart animates in onDraw: play the display's part, one frame each 16 ms
        View decor = controller.get().getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1 by 1, because createBitmap rejects a zero width or
        // height when the window has not been laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888));
        // 300 frames of 16 ms each give about 4.8 seconds of animation time.
        for (int frame = 0; frame < 300; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        return controller.get();
    }

    @Test
    public void firstChargedResourceTurnsToThePointer() {
        IndexDetailActivity activity = start(seeded());

        // After the animation the pointer rests on the first charged resource, whose total and
        // charge line are shown.
        assertEquals("356M", ((TextView) activity.findViewById(R.id.PieChartViewTV)).getText().toString());
        assertEquals("语音86分钟 消耗资源12.40M", ((TextView) activity.findViewById(R.id.PieChartView_below_TV)).getText().toString());
    }

    @Test
    public void nothingChargedSaysSo() {
        UserFreeResInfo info = seeded();
        // With every charge at 0.00 no resource is charged, so the text below the chart must fall
        // back to the no-data message.
        for (FreeResInfo resource : info.getFreeResourceInfo()) {
            resource.setCharge("0.00");
        }
        IndexDetailActivity activity = start(info);

        assertEquals("暂无资源使用数据", ((TextView) activity.findViewById(R.id.PieChartView_below_TV)).getText().toString());
    }
}

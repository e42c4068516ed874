/*
 * Toast subclass that shows a message in an inflated custom layout and sizes the text view from
 * the message length. Short messages get a tight one-line box, and longer ones get a box three
 * quarters of the screen wide with three or four text heights.
 */
package dorsarix.palm.android.widget;

import dorsarix.palm.android.R;
import dorsarix.palm.android.utils.DensityUtil;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 自定义提示框显示，主要用于并提供设置
 */
public class MyToast extends Toast {
    private Activity ct;
    private LayoutInflater inflater;
    private TextView tv;
    private View layout;
    private int textSize;
    private int screenWidth;
    private LinearLayout.LayoutParams lp;

    public MyToast(Activity context) {
        super(context);
        this.ct = (Activity) context;
        inflater = LayoutInflater.from(ct);
    }

    public void showinfo(String info) {
        //加载提示框的布局文件
        layout = inflater.inflate(R.layout.pop_info, null);
        textSize = DensityUtil.sp2px(ct, 18);
        screenWidth = DensityUtil.getWidthPixels(ct);
        // The text width is estimated as character count times text size in pixels. Example: with
        // textSize 54 and screenWidth 1080, a 10-character message needs 540, which is below 810,
        // giving a 560 by 108 box. Twenty characters need 1080, which is below 1620, giving 830 by
        // 162. Longer text gets a height of four text sizes.
        if (textSize * info.length() < screenWidth * 3 / 4) {
            lp = new LinearLayout.LayoutParams(textSize * info.length() + 20, textSize * 2);
        } else if (textSize * info.length() < screenWidth * 3 / 2){
            lp = new LinearLayout.LayoutParams(screenWidth * 3 / 4 + 20, textSize * 3);
        }else{
            lp = new LinearLayout.LayoutParams(screenWidth * 3 / 4 + 20, textSize * 4);
        }
        tv = (TextView) layout.findViewById(R.id.pop_bg_text);
        tv.setText(info);//显示文本内容
        tv.setLayoutParams(lp);
        this.setGravity(Gravity.CENTER, 0, -DensityUtil.dip2px(ct, 30.0f));//使得toast显示在屏幕的某个指定位置
        this.setDuration(Toast.LENGTH_SHORT);//定义toast的显示时间
        this.setView(layout);//toast的布局文件
        this.show();//显示该toast
    }
}

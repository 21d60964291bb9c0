package net.garberio.ad.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// PLACEHOLDER
public class MyLayout extends LinearLayout {
    public ImageView img, img1, img2, img3, img4, img5;
    public TextView tv_dec, tv_info;
    public Button btn_down, btn_cancel;
    public MyLayout(Context c, AttributeSet a) { super(c, a); }
}

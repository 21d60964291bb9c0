package net.garberio.ad.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

// 海报界面：大图、描述、截图(img1..img5，有图时才显示)、介绍，底部下载和取消按钮
public class MyLayout extends LinearLayout {
	public ImageView img, img1, img2, img3, img4, img5;
	public TextView tv_dec, tv_info;
	public Button btn_down, btn_cancel;

	private float dp;

	public MyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// dp converts sizes to pixels. E.g. density 2 turns the 10 dp padding into 20 px.
		dp = context.getResources().getDisplayMetrics().density;
		setOrientation(VERTICAL);

		LinearLayout body = new LinearLayout(context);
		body.setOrientation(VERTICAL);
		int pad = (int) (10 * dp);
		body.setPadding(pad, pad, pad, pad);
		img = new ImageView(context);
		img.setAdjustViewBounds(true);
		// Full width with adjusted bounds keeps the picture's aspect ratio.
		body.addView(img, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tv_dec = new TextView(context);
		tv_dec.setTextSize(18);
		body.addView(tv_dec);

		LinearLayout shots = new LinearLayout(context);
		img1 = shot(shots);
		img2 = shot(shots);
		img3 = shot(shots);
		img4 = shot(shots);
		img5 = shot(shots);
		HorizontalScrollView hsv = new HorizontalScrollView(context);
		hsv.addView(shots);
		body.addView(hsv);

		tv_info = new TextView(context);
		body.addView(tv_info);
		ScrollView sv = new ScrollView(context);
		sv.addView(body);
		// Height 0 with weight 1 gives the scroll area all the space the button bar leaves,
		// keeping the buttons at the bottom.
		addView(sv, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(context);
		btn_down = new Button(context);
		btn_down.setText("下载");
		// Equal weights split the bar's width evenly between the two buttons.
		bar.addView(btn_down, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		btn_cancel = new Button(context);
		btn_cancel.setText("取消");
		bar.addView(btn_cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(bar);
	}

	/**
	 * Each screenshot is 120 dp wide with a 6 dp gap on the right, and stays hidden until a caller
	 * makes it visible.
	 */
	private ImageView shot(LinearLayout row) {
		ImageView v = new ImageView(getContext());
		v.setAdjustViewBounds(true);
		v.setPadding(0, 0, (int) (6 * dp), 0);
		v.setVisibility(View.GONE);
		row.addView(v, new LayoutParams((int) (120 * dp), LayoutParams.WRAP_CONTENT));
		return v;
	}
}

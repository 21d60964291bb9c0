package net.garberio.ad.poster;

import android.content.Context;
import android.content.Intent;

public class AppPosterManager {
	// 启动海报服务
	public AppPosterManager(Context context) {
		// Each call asks the server again; the service stops itself after one request.
		context.startService(new Intent(context, AlarmService.class));
	}
}

package com.ixvirix.newbubbledexlue1;

import android.app.Activity;

// PLACEHOLDER
public class IxviRixActivity extends Activity {
}

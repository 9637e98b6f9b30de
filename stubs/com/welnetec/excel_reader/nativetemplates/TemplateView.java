/*
 * Stand-in for the native-ad template view that goes with the Google Mobile Ads SDK: a plain
 * view that keeps the ad it is given and draws nothing of it.
 */
package com.welnetec.excel_reader.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    private NativeAd nativeAd;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}

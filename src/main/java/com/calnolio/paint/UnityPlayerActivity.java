/*
 * Hosts the Unity player as the app's full-screen main view, and offers methods that Unity-side
 * code can call to reach native features. The lifecycle, focus, memory, configuration, key and
 * touch callbacks are each passed on to the UnityPlayer. GoPrivacy and GoProtocol inflate a
 * web-view overlay on top of the player, and onClickClose removes it. The fields inflate and
 * mWebView hold that overlay, and a non-null mWebView marks it as open. DoExit shows a confirm
 * dialog whose accept button ends the process.
 */
package com.calnolio.paint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;
    String TAG = "unitydebug";
    /**
     * Read only by checkIfUrlExists, which returns it whatever URL is passed.
     */
    static boolean URL_exists = true;
    static boolean showInter = true;
    Context context;
    Activity ac;
    /**
     * Root of the overlay now attached to mUnityPlayer; onClickClose removes this view.
     */
    View inflate;
    /**
     * Non-null only while an overlay is open, which blocks GoPrivacy and GoProtocol from adding a
     * second one.
     */
    WebView mWebView;

    /**
     * Maps the lowercased device brand to one of four channel labels by substring tests. The tests
     * run in order, so a brand that matches an earlier group takes that label. A brand that
     * matches no group falls to the last label, so the result is never null.
     */
    String GetPackChannel() {
        String brand = GetChannel();
        String pc;
        if (brand.contains("huawei") || brand.contains("honor")) {
            pc = "huawei";
        } else if (brand.contains("vivo")) {
            pc = "vivo";
        } else if (brand.contains("xiaomi") || brand.contains("mi") || brand.contains("redmi")) {
            pc = "xiaomi";
        } else {
            pc = "oppo";
        }
        return pc;
    }

    public String GetConfigNmae() {
        return "BabyPaint20220411";
    }

    String GetChannel() {
        return Build.BRAND.toLowerCase();
    }

    //强制全屏
    public void FullScreen() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //隐藏状态栏
                {
                    View decorView = getWindow().getDecorView();
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }

                //扩展到刘海
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Lets content draw into the display cutout along the short edges, so the player
                // fills the notch area.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void GoRate(int rate) {
    }

    public void ShowInt(int interval) {

    }

    /**
     * The type argument is ignored; every call shows the same exit dialog.
     */
    public void DoExit(int type) {
        showDialog();
    }


    public void GoLLK(String url, String param) {

    }

    public void AddBannerAds(int time) {
    }

    public void DestoryAds(int fuck) {
    }

    public void InitIntAds(int fuck) {
    }


    public void GoPrivacy(int fuck) {
        if (mWebView != null) {
            return;
        }
        // Views may only be inflated and attached on the UI thread, so the work is posted there;
        // the check is made again there, as a second call may come before the posted work runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    return;
                }
                inflate = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_show1, null);
                mWebView = inflate.findViewById(R.id.obd_webview1);

                // The page is picked from companyType, then isGame, then isHuawei. For type 2
                // isHuawei is not checked. For type 4 without isGame, or any other companyType, no
                // page is loaded, but the empty overlay is still attached.
                if (PrivacyActivity.companyType == 0) {
                    if (PrivacyActivity.isGame) {
                        mWebView.loadUrl("https://policy.example/privacy_studio_a_game.html");
                    } else {
                        if (PrivacyActivity.isHuawei) {
                            mWebView.loadUrl("https://policy.example/privacy_studio_a1.html ");
                        } else {
                            mWebView.loadUrl("https://policy.example/privacy_studio_a.html");
                        }
                    }
                } else if (PrivacyActivity.companyType == 1) {
                    if (PrivacyActivity.isGame) {
                        mWebView.loadUrl("https://policy.example/privacy_studio_b_game.html");
                    } else {
                        if (PrivacyActivity.isHuawei) {
                            mWebView.loadUrl("https://policy.example/privacy_studio_b1.html");
                        } else {
                            mWebView.loadUrl("https://policy.example/privacy_studio_b.html");
                        }
                    }
                } else if (PrivacyActivity.companyType == 2) {
                    if (PrivacyActivity.isGame) {
                        mWebView.loadUrl("https://policy.example/privacy_studio_c_game.html");
                    } else {
                        mWebView.loadUrl("https://policy.example/privacy_studio_c1.html");
                    }
                } else if (PrivacyActivity.companyType == 3) {
                    if (PrivacyActivity.isGame) {
                        mWebView.loadUrl("https://policy.example/privacy_studio_d_game.html");
                    } else {
                        if (PrivacyActivity.isHuawei) {
                            mWebView.loadUrl("https://policy.example/privacy_studio_d1.html");
                        } else {
                            mWebView.loadUrl("https://policy.example/privacy_studio_d.html");
                        }
                    }
                } else if (PrivacyActivity.companyType == 4) {
                    if (PrivacyActivity.isGame) {
                        mWebView.loadUrl("https://policy.example/privacy_studio_e.html");
                    }
                }
                // Returning true after loading the link in this same view keeps navigation inside
                // the overlay instead of handing it to another app.
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                // The overlay is added over the player's view tree, so it covers the game until
                // onClickClose removes it.
                mUnityPlayer.addView(inflate);
            }
        });

    }

    /**
     * Works like GoPrivacy and shares its single-overlay guard, so only one of the two can be open
     * at once.
     */
    public void GoProtocol() {
        if (mWebView != null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    return;
                }
                inflate = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_show1, null);
                mWebView = inflate.findViewById(R.id.obd_webview1);

                // Only company type 1 has a user agreement page
                if (PrivacyActivity.companyType == 1) {
                    mWebView.loadUrl("https://policy.example/protocol_studio_b.html");
                }

                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                mUnityPlayer.addView(inflate);
            }
        });
    }

    /**
     * Reverses GoPrivacy or GoProtocol: it detaches the overlay and destroys the WebView. Clearing
     * mWebView lets the next call to either of them open a new overlay.
     */
    public void onClickClose(View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUnityPlayer.removeView(inflate);
                mWebView.destroy();
                mWebView = null;
            }
        });
    }

    /**
     * Builds a fresh dialog on each call, so the confirm and cancel buttons belong to that dialog
     * alone.
     */
    public void showDialog() {//退出dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        final View view = this.getLayoutInflater().inflate(
                R.layout.dialog, null);
        builder.setView(view);
        final AlertDialog dlg = builder.create();
        Button btnSure = view.findViewById(R.id.btnSure);
        Button btnCancel = view.findViewById(R.id.btnCancel);

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole process at once, without going through the activity's finish or
                // onDestroy path.
                System.exit(0);
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    static boolean checkIfUrlExists(String urlString) {
        return URL_exists;
    }

    /**
     * Scales by screen density and adds 0.5 before the int cast, which rounds positive values to
     * the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
     */
    public int dip2px(float dpValue) {
        float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // GoPrivacy and GoProtocol inflate their overlays from context, so it must be set here
        // before any of them run.
        context = this;
        ac = this;
        // Called after setContentView, since it reads the decor view and window attributes of the
        // window just set up.
        FullScreen();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so that later calls to getIntent return it and not the one that
        // launched the activity.
        this.setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // The player is shut down before the activity's own teardown.
        this.mUnityPlayer.quit();
        super.onDestroy();
    }

    // Pause Unity
    @Override
    protected void onPause() {
        super.onPause();
        this.mUnityPlayer.pause();
    }

    // Resume Unity
    @Override
    protected void onResume() {
        super.onResume();
        this.mUnityPlayer.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.mUnityPlayer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.mUnityPlayer.stop();
    }

    // Low Memory Unity
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical level is passed to Unity; other trim levels go to the
        // superclass alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            this.mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Force event injection by overriding dispatchKeyEvent().
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to Unity. All other key events take the normal
        // dispatch path and reach onKeyDown or onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return this.mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches no view has consumed are passed on, so the game gets input that the overlay does
        // not take.
        return this.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }


}

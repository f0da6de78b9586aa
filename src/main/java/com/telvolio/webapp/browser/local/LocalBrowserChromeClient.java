/*
 * Connects a LocalBrowser's WebView to its hosting Activity for file uploads, fullscreen video,
 * geolocation prompts, JavaScript alert and confirm dialogs, storage quotas, and progress and
 * title updates. Uploads come in either through the openFileChooser overloads, which park a
 * single-Uri callback in the browser's mUploadMessage, or through onShowFileChooser, which parks a
 * Uri-array callback in mUploadCallback. Both build a chooser or capture Intent and launch it
 * through startActivity, whose result listener answers and clears the parked callback. Camera
 * captures share mCameraFilePath and cameraUri between the intent builder and that listener.
 * Fullscreen video hides the browser's parent, shows mFullscreenContainer, and restores the saved
 * orientation on exit.
 */
package com.telvolio.webapp.browser.local;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.ActivityResult;
import com.telvolio.webapp.browser.listeners.LocalChromeClientListener;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.utils.FileUtils;
import com.telvolio.webapp.utils.ImageUtils;
import com.telvolio.webapp.utils.PermissionUtils;
import com.telvolio.webapp.utils.Utils;

import java.io.File;

public class LocalBrowserChromeClient extends WebChromeClient {

	private static final String TAG = "browserchromeclient";
	/**
	 * Non-null while a fullscreen video view is shown; onShowCustomView treats it as the flag for
	 * refusing a second view.
	 */
	private View mCustomView = null;
	/**
	 * Must be set, by the two-argument constructor or setVideoFullView, before a video goes
	 * fullscreen, because onShowCustomView adds to it without a null check.
	 */
	private FrameLayout mFullscreenContainer;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private int mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

	private final LocalBrowser mBrowser;
	private final Context mContext;

	public LocalBrowserChromeClient(LocalBrowser browser) {
		super();
		mBrowser = browser;
		// Later code casts this context to Activity, and to MainActivity for the location
		// permission request, so the browser must live in such an Activity.
		mContext = mBrowser.getContext();
	}

	public LocalBrowserChromeClient(LocalBrowser browser, FrameLayout mVideoFullView) {
		super();
		mBrowser = browser;
		mContext = mBrowser.getContext();
		mFullscreenContainer = mVideoFullView;
	}

	/**
	 * 创建视频拍摄
	 *
	 * @return
	 */
	private Intent createCamcorderIntent() {
		return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	}

	/**
	 * Written by createCameraIntent and read by the request-code 0 result handler; each chooser
	 * request resets it to null first.
	 */
	private String mCameraFilePath;
	/**
	 * The file Uri passed to the camera as EXTRA_OUTPUT; the request-code 1 handler falls back to
	 * it when the result carries no data.
	 */
	private Uri cameraUri;

	/**
	 * 创建拍照窗口
	 */
	private Intent createCameraIntent() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Literal fallback, used only if looking up this app's own package fails.
		String packageName = "www.appbsl.com";
		try {
			packageName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The path is external storage, then the package name, then browser-photos, then a
		// millisecond timestamp with .jpg, so each capture gets its own file name.
		mCameraFilePath = Environment.getExternalStorageDirectory().getPath() + "/" +packageName + "/browser-photos/" + System.currentTimeMillis() + ".jpg";
		File cameraFile = new File(mCameraFilePath);
		if (!cameraFile.exists()) {
			// Creates the parent folders so the camera app can write the file.
			cameraFile.getParentFile().mkdirs();
		} else if (cameraFile.exists()) {
			cameraFile.delete();
		}
		cameraUri = Uri.fromFile(cameraFile);
		// With EXTRA_OUTPUT the camera saves the image to this file, which is why its result
		// Intent can arrive without data.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

		return cameraIntent;
	}

	/**
	 * 创建选择窗口
	 *
	 * @param intents
	 * @return
	 */
	private Intent createChooserIntent(Intent... intents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		// These intents appear as extra options next to the main EXTRA_INTENT that callers add
		// afterwards.
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, "选择文件上传");

		return chooser;
	}

	/**
	 * 创建文件选择
	 *
	 * @return
	 */
	private Intent createDefaultOpenableIntent() {
		// Create and return a chooser with the default OPENABLE
		// actions including the camera and sound
		// recorder options.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");

		// Calling createCameraIntent here also sets mCameraFilePath and cameraUri for the result
		// handler.
		Intent chooser = createChooserIntent(createCameraIntent(), createSoundRecorderIntent());
		chooser.putExtra(Intent.EXTRA_INTENT, i);
		return chooser;
	}

	/**
	 * 创建指定类型的文件选择
	 *
	 * @param acceptType
	 * @return
	 */
	private Intent createOpenableIntent(String acceptType) {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType(acceptType);
		return i;
	}

	/**
	 * 录音机
	 *
	 * @return
	 */
	private Intent createSoundRecorderIntent() {
		return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
	}

	private ValueCallback<Uri> mUploadMessage;

	/**
	 * 开启窗口, 表单标签方式
	 *
	 * @param intent
	 * @param requestCode
	 */
	private void startActivity(Intent intent, final int requestCode) {
		// requestCode is not sent to Android; it only selects the branch run by the listener: 0
		// answers the single-Uri mUploadMessage, 1 answers the Uri-array mUploadCallback.
		mBrowser.activityResult.start(intent, new ActivityResult.ActivityResultListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void run(int resultCode, Intent intent) {
				switch (requestCode) {
				case 0:
					if (mBrowser.mUploadMessage != null) {
						// A cancelled result, or one with no Intent, yields null here.
						Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
						// 多选的话结果可以通过
						// intent.getClipData();来解析
						if (result == null && intent == null && resultCode == Activity.RESULT_OK) {
							// An OK result with no Intent comes from a camera that wrote to
							// EXTRA_OUTPUT, so the file at mCameraFilePath is returned if it
							// exists and is announced to the media scanner.
							File cameraFile = new File(mCameraFilePath);
							if (cameraFile.exists()) {
								result = Uri.fromFile(cameraFile);
								// 更新多媒体扫描
								((Activity) mContext).sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
							}
						}
						mBrowser.mUploadMessage.onReceiveValue(result);
						// Clearing it lets the next openFileChooser call proceed, since that
						// method returns early while it is set.
						mBrowser.mUploadMessage = null;
					}
					break;

				case 1:
					if (mBrowser.mUploadCallback != null) {
						Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
						// 多选的话结果可以通过
						// intent.getClipData();来解析
						if (result == null) {
							// Falls back to the camera output Uri; this stays null when no camera
							// intent was built for this request.
							result = cameraUri;
						}
						// An empty path or a missing file leads to the else branch, which answers
						// null.
						String path = FileUtils.getPath(mContext, result);
						if (!TextUtils.isEmpty(path) && Utils.fileIsExists(path)) {
							Uri resultUri = null;
							String imagePath = path;
							// 判断是否为图片, 图片先压缩再返回
							String type = Utils.imgType(imagePath);
							// A file whose image type is empty is returned as a plain file Uri.
							if (TextUtils.isEmpty(type)) {
								resultUri = Uri.fromFile(new File(imagePath));
							} else {
								// Images are passed through ImageUtils.getimage and inserted into
								// the MediaStore, so the page receives the Uri string that
								// insertImage returns instead of the picked file.
								Bitmap b = ImageUtils.getimage(imagePath);
								String uriStr = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), b, null, null);
								resultUri = Uri.parse(uriStr);
							}
							// 封装回调参数
							Uri[] results = new Uri[] { resultUri };
							mBrowser.mUploadCallback.onReceiveValue(results);
							// The callback is cleared on both branches so onShowFileChooser
							// accepts the next request.
							mBrowser.mUploadCallback = null;
						} else {
							mBrowser.mUploadCallback.onReceiveValue(null);
							mBrowser.mUploadCallback = null;
						}
					}
					break;
				}
			}
		});
	}

	@Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize,
			long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
		// 处理WebSQL数据库上限问题
		long spaceNeeded = 2 * estimatedDatabaseSize;
		// Grants twice the estimated size, e.g. an estimate of 3 MB gives a 6 MB quota; quota and
		// totalQuota are not consulted.
		quotaUpdater.updateQuota(spaceNeeded);
	}

	// 设置定位参数
	private GeolocationPermissions.Callback geoPermissionsCallback;
	private String geoPermissonCallbackOrigin;

	@Override
	public void onGeolocationPermissionsHidePrompt() {
		super.onGeolocationPermissionsHidePrompt();
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
		geoPermissionsCallback = callback;// 参数必须保存
		geoPermissonCallbackOrigin = origin; //设置保存origin
		if (!((Activity) mContext).isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("允许访问位置信息吗?");
			DialogInterface.OnClickListener innerDialogOnClick = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (DialogInterface.BUTTON_POSITIVE == which) {
						// If fine location is already granted the origin is allowed at once;
						// otherwise a runtime permission request is sent, and the saved callback
						// and origin let setGeoPermissionsCallback grant it later.
						if (ContextCompat.checkSelfPermission(mContext,
								Manifest.permission.ACCESS_FINE_LOCATION)
								!= PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions((MainActivity) mContext,
									new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
									Constants.permission_location_html_request);
						} else {
							// The third argument true asks WebView to retain the decision for this
							// origin.
							callback.invoke(origin, true, true);
						}
					} else if (DialogInterface.BUTTON_NEGATIVE == which) {
						// Denies without retaining, so the page can prompt again.
						callback.invoke(origin, false, false);
					}
				}
			};
			builder.setPositiveButton("允许", innerDialogOnClick);
			builder.setNegativeButton("禁止", innerDialogOnClick);
			builder.show();
		}
		super.onGeolocationPermissionsShowPrompt(origin, callback);
	}


	@Override
	public void onHideCustomView() {

		/* A video wants to be hidden */
		if (videoFullScreenCallback != null) {
			// The listener is told before mCustomView is checked, so it hears onHideFull even when
			// no view was shown.
			videoFullScreenCallback.onHideFull();
		}
		ViewGroup viewGroup = (ViewGroup) mBrowser.getParent();
		// Undoes the INVISIBLE set on the browser's parent in onShowCustomView.
		viewGroup.setVisibility(View.VISIBLE);

		if (mCustomView == null) {
			return;
		}
		mCustomView.setVisibility(View.GONE);
		mFullscreenContainer.removeView(mCustomView);
		mCustomView = null;
		mFullscreenContainer.setVisibility(View.GONE);
		try {
			// Tells WebView the view is gone; if that throws, the listener gets onHideFull a
			// second time and teardown still restores orientation and window flags.
			mCustomViewCallback.onCustomViewHidden();
		} catch (Exception e) {
			if (videoFullScreenCallback != null) {
				videoFullScreenCallback.onHideFull();
			}
		}
		((Activity) mContext).setRequestedOrientation(mOriginalOrientation);
		((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Told when a video enters and leaves fullscreen, before the views are swapped.
	 */
	private VideoFullScreenCallback videoFullScreenCallback;

	public void setVideoFullScreenCallback(VideoFullScreenCallback videoFullScreenCallback) {
		this.videoFullScreenCallback = videoFullScreenCallback;
	}

	public interface VideoFullScreenCallback {
		void onShowFull();

		void onHideFull();
	}

    @Override
    public boolean onJsAlert(WebView arg0, String arg1, String arg2, final JsResult result) {
        if (!((Activity) mContext).isFinishing()) {
            // Confirm, cancel and dismissal each settle the JsResult once; returning true tells
            // WebView this client shows the dialog itself.
            new android.support.v7.app.AlertDialog.Builder(arg0.getContext()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            }).setMessage(arg2).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            }).show();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView arg0, String arg1, String arg2, final JsResult arg3) {
        if (!((Activity) mContext).isFinishing()) {
            // Confirm makes the page's confirm() return true; cancel and dismissal make it return
            // false.
            new android.support.v7.app.AlertDialog.Builder(arg0.getContext()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    arg3.confirm();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    arg3.cancel();
                }
            }).setMessage(arg2).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    arg3.cancel();
                }
            }).show();
        }
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView arg0, String arg1, String arg2, String arg3, JsPromptResult arg4) {
        return super.onJsPrompt(arg0, arg1, arg2, arg3, arg4); //使用系统的界面
    }

    private LocalChromeClientListener x5ChromeClientListener;

    public void setLocalChromeClientListener(LocalChromeClientListener x5ChromeClientListener) {
        this.x5ChromeClientListener = x5ChromeClientListener;
    }

    @Override
    public void onProgressChanged(WebView arg0, int arg1) {
        super.onProgressChanged(arg0, arg1);
        if (x5ChromeClientListener != null) {
            // The cast requires the WebView to be a LocalBrowser.
            x5ChromeClientListener.pageProgressListener((LocalBrowser) arg0, arg1);
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the required size, e.g. 1 MB required gives a 2 MB quota.
        quotaUpdater.updateQuota(requiredStorage * 2);
    }

    @Override
    public void onReceivedTitle(WebView arg0, String arg1) {
        super.onReceivedTitle(arg0, arg1);
        if (x5ChromeClientListener != null) {
            x5ChromeClientListener.receivedTitleListener((LocalBrowser) arg0, arg1);
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        if (mCustomView != null) {
            // A view offered while another is shown is released at once and nothing changes.
            callback.onCustomViewHidden();
        } else {
            // Below API level 11 nothing is shown and mCustomView stays null.
            if (Utils.getPhoneAndroidSDK() >= 11) {
                if (videoFullScreenCallback != null) {
                    videoFullScreenCallback.onShowFull();
                }
                mFullscreenContainer.addView(view);
                mCustomView = view;
                mCustomViewCallback = callback;
                // Saved before landscape is forced so onHideCustomView can restore it.
                mOriginalOrientation = ((Activity) mContext).getRequestedOrientation();

                ViewGroup viewGroup = (ViewGroup) mBrowser.getParent();
                // INVISIBLE hides the browser's parent while keeping its space in the layout.
                viewGroup.setVisibility(View.INVISIBLE);
                mFullscreenContainer.setVisibility(View.VISIBLE);

                ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Forwards the stored orientation, initially SCREEN_ORIENTATION_PORTRAIT. The
        // three-argument overload always switches to landscape anyway.
        onShowCustomView(view, mOriginalOrientation, callback);
        super.onShowCustomView(view, callback);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onShowFileChooser(WebView webView,
                                     final ValueCallback<Uri[]> uploadCallback,
                                     final WebChromeClient.FileChooserParams fileChooserParams) {
        Activity activity = (Activity) mContext;
        // Without camera and storage permission the request is answered with null straight away;
        // returning true means this client has taken the callback, so it must be answered on every
        // path.
        if (!PermissionUtils.permissionCameraWithStorageHandler(activity,
                Constants.permission_storage_setting_normal, Constants.permission_storage_request_normal)){
            uploadCallback.onReceiveValue(null);
            return true;
        }
        // A chooser is already pending. The new request is answered with null at once, and its
        // callback is not stored.
        if (mBrowser.mUploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            return true;
        }
        // Parked until the request-code 1 branch of the result listener answers and clears it.
        mBrowser.mUploadCallback = uploadCallback;

        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        // Only the first accept type chooses the chooser.
        String acceptType = acceptTypes[0];
        // Cleared so a camera file from an earlier request is never returned; only the image
        // branch and the default branch build a camera intent that sets them again.
        mCameraFilePath = null;
        cameraUri = null;

        if (acceptType.equals("image/*")) {
            String captureType = "filesystem";
            if ("camera".equals(captureType)) {
                startActivity(createCameraIntent(), 1);
            } else {
                // The picker for the type is the main intent, with the camera offered beside it.
                Intent content = createChooserIntent(createCameraIntent());
                content.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("image/*"));
                startActivity(content, 1);
            }
        } else if (acceptType.equals("video/*")) {
            String captureType = "filesystem";
            if ("camcorder".equals(captureType)) {
                startActivity(createCamcorderIntent(), 1);
            } else {
                Intent chooser = createChooserIntent(createCamcorderIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("video/*"));
                startActivity(chooser, 1);
            }
        } else if (acceptType.equals("audio/*")) {
            String captureType = "filesystem";
            if ("microphone".equals(captureType)) {
                startActivity(createSoundRecorderIntent(), 1);
            } else {
                Intent chooser = createChooserIntent(createSoundRecorderIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("audio/*"));
                startActivity(chooser, 1);
            }
        } else {
            // Any other type, including an empty string, opens a chooser for any file plus camera
            // and sound recorder.
            startActivity(createDefaultOpenableIntent(), 1);
        }

        return true;
    }

    /**
     * Fills in an empty capture value, so capture= tokens inside acceptType are not scanned.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "*/*");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // While one request is pending, a new one returns without answering its callback.
        if (mBrowser.mUploadMessage != null) {
            return;
        }
        mBrowser.mUploadMessage = uploadMsg;
        String[] acceptTypes = acceptType.split(";");
        String acceptType_ = acceptTypes[0];
        String capture_ = "filesystem";
        if (capture.length() > 0) {
            capture_ = capture;
        }
        // 从accept中解析capture参数
        if (capture.equals("filesystem")) {
            // Runs only when capture is exactly "filesystem"; tokens that do not split into
            // exactly two parts on "=" are skipped.
            for (String acceptTypeStr : acceptTypes) {
                String[] atcheck = acceptTypeStr.split("=");
                if (atcheck.length == 2 && "capture".equals(atcheck[0])) {
                    capture_ = atcheck[1];
                }
            }
        }

        // Clears the previous camera path; cameraUri is not reset here because only the
        // request-code 1 handler reads it.
        mCameraFilePath = null;
        if (acceptType_.equals("image/*")) {
            if (capture_.equals("camera")) {
                startActivity(createCameraIntent(), 0);
            } else {
                Intent content = createChooserIntent(createCameraIntent());
                content.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("image/*"));
                startActivity(content, 0);
            }
        } else if (acceptType_.equals("video/*")) {
            if (capture_.equals("camcorder")) {
                startActivity(createCamcorderIntent(), 0);
            } else {
                Intent chooser = createChooserIntent(createCamcorderIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("video/*"));
                startActivity(chooser, 0);
            }
        } else if (acceptType_.equals("audio/*")) {
            if (capture_.equals("microphone")) {
                startActivity(createSoundRecorderIntent(),
                        0);
            } else {
                Intent chooser = createChooserIntent(createSoundRecorderIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("audio/*"));
                startActivity(chooser, 0);
            }
        } else {
            startActivity(createDefaultOpenableIntent(), 0);
        }
    }

    public void setGeoPermissionsCallback() {
        // Grants and retains location for the origin saved by the last prompt; does nothing if no
        // prompt has been shown.
        if (geoPermissionsCallback != null && !TextUtils.isEmpty(geoPermissonCallbackOrigin)) {
            geoPermissionsCallback.invoke(geoPermissonCallbackOrigin, true, true);
        }
    }

    public void setVideoFullView(FrameLayout mVideoFullView) {
        // A null argument is ignored, keeping the current container.
        if (mVideoFullView != null) {
            mFullscreenContainer = mVideoFullView;
        }
    }
}

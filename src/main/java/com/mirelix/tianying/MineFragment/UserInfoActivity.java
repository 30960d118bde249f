/*
 * Shows and edits the stored user profile, which holds a head image, a nickname and a phone
 * number. initView binds the views and must run before initData, which reads the saved values into
 * them and wires the click handlers. Tapping the head row opens a bottom popup that sends the user
 * to the camera or the gallery through EasyImage. onActivityResult downscales the picked image and
 * puts it in the head view. Saving sends the nickname as JSON, together with the head view's
 * current bitmap written to a file. The select counter stops a second save from starting while one
 * is in flight.
 */
package com.mirelix.tianying.MineFragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelix.tianying.Base.BaseActivity;
import com.mirelix.tianying.Base.BaseApplication;
import com.mirelix.tianying.Base.BitmapUtils;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.Base.ToastUtils;
import com.mirelix.tianying.R;
import com.mirelix.tianying.http.RestClient;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * 设置中的个人信息模块
 */
public class UserInfoActivity extends BaseActivity {
    private RelativeLayout userInfoLayout, allLayout;
    private CircleImageView userImg;
    private EditText nikeName, userPhone;
    private Uri imageUri;
    private Bitmap bitmap;
    private TextView head, saveTx;
    private LinearLayout backIcon;
    private ProgressDialog dialog;
    /**
     * Request code passed to requestPermissions when the head row is tapped on Android M or later.
     */
    final int REQ_CAMERA_STORAGE = 18;
    /**
     * Save guard: 0 means no upload is running. The save click raises it, and every upload
     * callback sets it back to 0.
     */
    private int select = 0;
    private boolean isAccountChanged;
    /**
     * Last file written by positiveimgSace from the head view's bitmap.
     */
    private File UserHeadImg;

    @Override
    protected void initData() {
        // Each stored value may be null when nothing is saved yet; the text fields are filled only
        // when a value exists, and Picasso shows the default head icon when there is no icon URL
        // or it fails to load.
        String urls = SpUtils.getString("UserIcon", null);
        String nickName = SpUtils.getString("UserNickName", null);
        String UserPhone = SpUtils.getString("UserPhone", null);
        head.setText("个人资料");
        Picasso.with(BaseApplication.getContext()).load(urls).placeholder(R.mipmap.default_head_icon).error(R.mipmap.default_head_icon).into(userImg);
        if (nickName != null) {
            nikeName.setText(nickName);
        }
        if (UserPhone != null) {
            userPhone.setText(UserPhone);
        }
        // On M and later, asks for camera and storage permissions but shows the popup right away
        // without waiting for the answer, so the popup appears whether or not they are granted.
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    String mPermissionList[] = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

                    ActivityCompat.requestPermissions(UserInfoActivity.this, mPermissionList, REQ_CAMERA_STORAGE);
                }
                showPopWindow();
            }
        });

        saveTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty nickname only shows a toast. When select is not 0 the tap does nothing,
                // so repeated taps during an upload are ignored.
                if (nikeName.getText().length() == 0) {
                    ToastUtils.show("请填写用户昵称", 3000);
                } else if (select == 0) {
                    // The dialog field is shared with saveUserInfo's callbacks, which dismiss it.
                    dialog = ProgressDialog.show(UserInfoActivity.this, null, "资料更新中");
                    saveUserInfo();
                    // Raised after saveUserInfo returns. Retrofit's callback arrives later on the
                    // main thread and resets it to 0.
                    select++;
                }
            }
        });
    }

    /**
     * 保存用户个人信息
     */
    private void saveUserInfo() {
        // The account id comes from stored preferences and is null if none was saved.
        UpUserInfoRequest request = new UpUserInfoRequest();
        request.accountId = SpUtils.getString("AccountId", null);
        String str = nikeName.getText().toString();
        // If the nickname is empty, returns before building the upload. This branch leaves select
        // and the dialog as they are.
        if (str.length() != 0) {
            request.nickName = str;

        } else {
            ToastUtils.show("请填写完整信息", 3000);
            return;
        }
        String jsonStr = RestClient.getGson().toJson(request);
        TypedString string = new TypedString(jsonStr);
        // The multipart file part is the image currently shown in the head view, which is either
        // the picked bitmap or the icon Picasso loaded.
        TypedFile file = new TypedFile("User_img", positiveimgSace());
        RestClient.getRestService().upDataUserInfo(string, file, new Callback<UpDataBackBean>() {
            @Override
            public void success(UpDataBackBean upDataBackBean, Response response) {
                // An error code of "0" means success. The avatar URL and nickname the server
                // returns replace the stored ones, so initData shows them the next time the screen
                // opens.
                if (upDataBackBean.getErrorCode().equals("0")) {
                    dialog.dismiss();
                    SpUtils.putString("UserIcon", upDataBackBean.getData().getAvatar());
                    SpUtils.putString("UserNickName", upDataBackBean.getData().getNickName());
                    ToastUtils.show("数据更新成功", 3000);
                    select = 0;
                } else {
                    dialog.dismiss();
                    select = 0;
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // The message change is immediately followed by dismiss, so the dialog closes and
                // saving is unlocked again.
                dialog.setMessage("数据更新失败");
                dialog.dismiss();
                select = 0;
            }
        });
    }

    /**
     * 显示照片选择界面
     */
    private void showPopWindow() {

        // Builds a full-width popup anchored to the bottom of the root layout. Each of its three
        // buttons closes it after acting.
        final PopupWindow popupWindow = new PopupWindow(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.item_popwindows, null);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.showAtLocation(allLayout, Gravity.BOTTOM, 0, 0);
        popupWindow.update();

        Button BtCam = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button BtPhoto = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button BtCancle = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        BtCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTakePhoto();
                popupWindow.dismiss();
            }
        });
        BtPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Opens the gallery picker.
               getPhone(false);
                popupWindow.dismiss();
            }
        });
        BtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    @Override
    protected void initView() {
        // Every view initData touches is looked up here, so initData before initView would hit
        // null fields.
        userImg = (CircleImageView) bindView(R.id.user_head_img);
        nikeName = (EditText) bindView(R.id.nikeName);
        userPhone = (EditText) bindView(R.id.user_phone);
        userInfoLayout = (RelativeLayout) bindView(R.id.layout_userinfo);
        allLayout = (RelativeLayout) bindView(R.id.all_Layout);
        head = (TextView) bindView(R.id.head_tx);
        backIcon = (LinearLayout) bindView(R.id.back_layout);
        saveTx = (TextView) bindView(R.id.save_txt);
        head.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected int getId() {
        return R.layout.activity_userinfo;
    }

    /**
     * Starts this screen with no extras.
     */
    public static void JumpIntent(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }


    /**
     * With storage permission already granted, the camera opens at once. Otherwise Nammu asks for
     * it, and the camera opens only from the granted callback. A refusal leaves the screen
     * unchanged. Both paths mark the launching intent with APP_STATE set to IN_CAMERA_PHOTO.
     */
    private void clickTakePhoto() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openCamera(this, 0);
            getIntent().putExtra(APP_STATE, AppState.IN_CAMERA_PHOTO.name());
        } else {
            Nammu.askForPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {


                    EasyImage.openCamera(UserInfoActivity.this, 0);
                    getIntent().putExtra(APP_STATE, AppState.IN_CAMERA_PHOTO.name());
                }

                @Override
                public void permissionRefused() {

                }
            });
        }
    }

    /**
     * Marks the launching intent as IN_CAMERA_PHOTO and opens the gallery with type 0. The boolean
     * argument is not read.
     */
    private void getPhone(boolean openCamera) {
        getIntent().putExtra(APP_STATE, AppState.IN_CAMERA_PHOTO.name());

        EasyImage.openGallery(this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage turns the camera or gallery result into one of the callbacks below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                isAccountChanged = true;
                imageUri = Uri.fromFile(imageFile);
                // The first decode reads only the width and height. The second decode loads the
                // pixels at a reduced size.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;// 只解析图片边沿，获取宽高
                BitmapFactory.decodeFile(imageFile.toString(), opts);
                opts.inSampleSize = 1;
                // Target width is 320, and th keeps the aspect ratio. For example, a 3200x2400
                // photo gives th = 240, ss = 10 and ff = 10, so be = 10 and the bitmap decodes at
                // 320x240.
                int tw = 320;// 定义缩放的大小
                int th = tw * opts.outHeight / opts.outWidth;
                int ss = opts.outWidth / tw;
                int ff = opts.outHeight / th;
                // Takes the larger of the two ratios. For an image narrower than 320, such as
                // 200x100, both ratios are 0, and Android treats an inSampleSize of 1 or less as
                // 1, so the image decodes at full size.
                int be = (ss > ff) ? ss : ff;
                opts.inSampleSize = be;
                opts.inJustDecodeBounds = false;// 设为 false
                bitmap = BitmapFactory.decodeFile(imageFile.toString(), opts);
                userImg.setImageBitmap(bitmap);
                // Tags the head view once a picked image has replaced the loaded icon.
                userImg.setTag("DriverIcon");

            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                super.onImagePickerError(e, source, type);
            }

            // Only a canceled camera capture leaves a photo file behind. EasyImage returns that
            // file here so it can be deleted. A canceled gallery pick has nothing to remove.
            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                super.onCanceled(source, type);
                //Cancel handling, you might wanna remove taken photo if it was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(UserInfoActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    /**
     * Writes whatever bitmap the head view holds to a file with a fixed name, through BitmapUtils.
     * The cast requires the view's drawable to be a BitmapDrawable.
     */
    private File positiveimgSace() {
        String HEAD_IMG = "vehicle_head_img.jpg";
        //  个人头像
        UserHeadImg = BitmapUtils.saveBmpFile(((BitmapDrawable) userImg.getDrawable()).getBitmap(), HEAD_IMG);

        return UserHeadImg != null ? UserHeadImg : null;
    }


    /**
     * Only IN_CAMERA_PHOTO is written here, into the launching intent under the APP_STATE key.
     */
    public enum AppState {
        FROM_LAUNCH, IN_FOREGROUND, IN_BACKGROUND, IN_CAMERA_PHOTO
    }

    private final static String APP_STATE = "APP_STATE";

    /**
     * Recycles the downscaled picked bitmap, if any, and then asks the VM to collect garbage.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
        }
        System.gc();
    }
}

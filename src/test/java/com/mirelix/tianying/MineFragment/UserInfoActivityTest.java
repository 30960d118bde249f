package com.mirelix.tianying.MineFragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.mirelix.tianying.AppTestSupport;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.backend.Backend;
import standin.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen: photo from the gallery, nickname, save to the backend. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserInfoActivityTest {
    private final Backend backend = AppTestSupport.backend();

    static State.Account account(Backend backend) {
        State.Account account = backend.state.register("137" + (System.nanoTime() % 100000000), "pw");
        SpUtils.putString("AccountId", account.accountId);
        return account;
    }

    @Test
    public void galleryPhotoAndNicknameAreStoredByTheBackend() throws Exception {
        State.Account account = account(backend);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.findViewById(R.id.layout_userinfo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(activity.getCacheDir(), "gallery.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.user_head_img)).getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());

        ((EditText) activity.findViewById(R.id.nikeName)).setText("骑手小王");
        activity.findViewById(R.id.save_txt).performClick();
        AppTestSupport.idleUntil(() -> "数据更新成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("骑手小王", account.nickName);
        assertEquals(account.avatar, SpUtils.getString("UserIcon", null));
        assertEquals("骑手小王", SpUtils.getString("UserNickName", null));
        byte[] stored = backend.state.files.get(Uri.parse(account.avatar).getPath().substring(Backend.PREFIX.length()));
        assertEquals(200, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
    }

    @Test
    public void emptyNicknameIsRefusedWithoutUpload() {
        State.Account account = account(backend);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.findViewById(R.id.save_txt).performClick();
        assertEquals("请填写用户昵称", ShadowToast.getTextOfLatestToast());
        AppTestSupport.idleFor(500);
        assertNull(account.nickName);
    }
}

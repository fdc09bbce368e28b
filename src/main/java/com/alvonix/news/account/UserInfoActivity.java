package com.alvonix.news.account;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.login.User;
import com.alvonix.news.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * The user's profile: photo, nickname, gender (1 male, 2 female) and birthday (yyyy-MM-dd).
 * Saving and the photo upload go through AccountManager; the result comes back as an
 * AccountChangeEvent with status 6.
 */
public class UserInfoActivity extends AccountBaseActivity {
    private static final String TAG = UserInfoActivity.class.getSimpleName();
    private static final int REQUEST_PHOTO = 1;

    private ImageView photoImage;
    private EditText nicknameEdit;
    private RadioGroup genderGroup;
    private TextView birthdayText;
    private TextView mobileText;
    private TextView errorText;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, UserInfoActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.user_info_title);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AccountManager.getInstance().getUser() == null) {
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        photoImage = (ImageView) findViewById(R.id.user_photo);
        nicknameEdit = (EditText) findViewById(R.id.user_nickname);
        genderGroup = (RadioGroup) findViewById(R.id.user_gender);
        birthdayText = (TextView) findViewById(R.id.user_birthday);
        mobileText = (TextView) findViewById(R.id.user_mobile);
        errorText = (TextView) findViewById(R.id.text_error_alert);
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PHOTO);
            }
        });
        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickBirthday();
            }
        });
        findViewById(R.id.text_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        showUser(AccountManager.getInstance().getUser());
    }

    private void showUser(User user) {
        nicknameEdit.setText(user.getNickname());
        genderGroup.check(user.getGender() == 1 ? R.id.user_gender_male
                : user.getGender() == 2 ? R.id.user_gender_female : View.NO_ID);
        birthdayText.setText(user.getBirthday());
        mobileText.setText(user.getMobile());
        if (!TextUtils.isEmpty(user.getPicture())) {
            Glide.with(this).load(user.getPicture()).into(photoImage);
        }
    }

    private void pickBirthday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(1990, 0, 1);
        String[] parts = birthdayText.getText().toString().split("-");
        if (parts.length == 3) {
            try {
                calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            } catch (NumberFormatException e) {
                Log.w(TAG, "birthday " + birthdayText.getText());
            }
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                birthdayText.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void save() {
        int checked = genderGroup.getCheckedRadioButtonId();
        String gender = checked == R.id.user_gender_male ? "1" : checked == R.id.user_gender_female ? "2" : "";
        AccountManager.getInstance().updateUserInfo(gender, birthdayText.getText().toString(),
                nicknameEdit.getText().toString().trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = copyToCache(data.getData());
            if (path != null) {
                AccountManager.getInstance().uploadUserPhoto(path);
            }
        }
    }

    /**
     * The upload sends a file, so the picked content is copied into the cache first.
     */
    private String copyToCache(Uri uri) {
        File file = new File(getCacheDir(), "user_photo");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return file.getPath();
        } catch (IOException e) {
            Log.e(TAG, "copy photo " + e);
            return null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangeEvent(AccountChangeEvent event) {
        if (event.getStatus() != 6) {
            return;
        }
        if (event.isSuccess()) {
            errorText.setText(null);
            ToastUtil.showShort(this, getString(R.string.user_info_saved));
            showUser(AccountManager.getInstance().getUser());
        } else {
            errorText.setText(event.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

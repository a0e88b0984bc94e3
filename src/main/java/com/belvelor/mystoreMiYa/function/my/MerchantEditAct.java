/*
 * Edits the logged-in user's merchant profile. initView binds the views, and initData copies the
 * current user's values into them and draws one star per credit_rating point; the location codes
 * and avatar parts are kept in fields rather than views. Tapping the right title icon validates
 * the input and posts a new User to business/modifyBUserInfo; on success the global user is
 * updated, cached under "user", announced by broadcast and the screen closes. Tapping the avatar
 * opens ImagePickerPopup, and onActivityResult uploads the chosen image and writes the new avatar
 * to the global user straight away.
 */
package com.belvelor.mystoreMiYa.function.my;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.BaseFileLoadBean;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.function.commAct.image.ImagePickerPopup;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.DataCache;
import com.belvelor.util.ImageFileUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.widget.citypicker.CityPicker;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * 商户管理
 */
public class MerchantEditAct extends BaseFrgAct
{
	private SimpleDraweeView headerImage;
	private     EditText companyNameEdit, nicknameEdit, contactEdit, phoneEdit,emailEdit, addressEdit, tradeEdit,registerDateEdit;
	/**
	 * Copied from the user in initData and sent as they are on save; provinceCode 0 counts as no
	 * location chosen and blocks saving.
	 */
	private int provinceCode, cityCode, areaCode;
	private TextView locationText;
	/**
	 * Start as the user's avatar parts, are replaced by each successful upload and go into the
	 * saved User.
	 */
	private String faceDomain;
	private String faceUrl;
	private LinearLayout creditLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.act_mgr_company;
	}

	@Override
	protected void initView()
	{
		setTitleWithBackAndRightIcon(true, "商户管理", R.mipmap.icon_ok);
		headerImage = (SimpleDraweeView) findViewById(R.id.iv_header);
		companyNameEdit = (EditText) findViewById(R.id.et_company_name);
		nicknameEdit = (EditText) findViewById(R.id.et_nickname);
		contactEdit = (EditText) findViewById(R.id.et_contact);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		emailEdit = (EditText) findViewById(R.id.et_email);
		locationText = (TextView) findViewById(R.id.tv_location);
		addressEdit = (EditText) findViewById(R.id.et_address);
		tradeEdit = (EditText) findViewById(R.id.et_trade);
		registerDateEdit = (EditText) findViewById(R.id.et_register_date);
		creditLayout = (LinearLayout) findViewById(R.id.ll_credit_layout);

		headerImage.setOnClickListener(this);
	}

	@Override
	protected void initData()
	{
		//image
		headerImage.setImageURI(Uri.parse(MyApp.getUser().face_domain + MyApp.getUser().face_url));

		provinceCode = MyApp.getUser().province_code;
		cityCode = MyApp.getUser().city_code;
		areaCode = MyApp.getUser().area_code;
		faceDomain = MyApp.getUser().face_domain;
		faceUrl = MyApp.getUser().face_url;

		companyNameEdit.setText(MyApp.getUser().name);
		nicknameEdit.setText(MyApp.getUser().nickname);
		contactEdit.setText(MyApp.getUser().contact_name);
		phoneEdit.setText(MyApp.getUser().phone);
		emailEdit.setText(MyApp.getUser().email);
		// The int codes become strings for the lookup, so a missing code of 0 is passed as "0".
		locationText.setText(new CityPicker(activity).getAreaName(provinceCode + "", cityCode + "", areaCode + ""));
		addressEdit.setText(MyApp.getUser().contact_addr);
		tradeEdit.setText(MyApp.getUser().industry_name);
		registerDateEdit.setText(MyApp.getUser().add_date);

		// One star view per rating point, added to what the layout already holds; a rating of 3
		// gives three stars, and 0 or less gives none.
		for(int i = 0; i < MyApp.getUser().credit_rating; i++){
			ImageView star = new ImageView(this);
			star.setBackgroundResource(R.mipmap.credit_star_ico);
			creditLayout.addView(star);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ib_title_right:	//提交
			saveMerchantInfo();
			break;
		// The chosen image arrives in onActivityResult under request code 310 or 320.
		case R.id.iv_header:	//头像点击
			ImagePickerPopup popup = new ImagePickerPopup(this);
			popup.show(v);
			break;
		}
	}

	/**
	 * 保存商户信息
	 */
	private void saveMerchantInfo() {
		// Checks run in this order and stop at the first empty required field, showing one toast
		// and sending nothing; nickname, email, address, trade and date may be empty.
		if(StringUtil.isEmpty(companyNameEdit.getText().toString().trim())){
			ToastUtil.showShortToast(activity, "输入商户名称");
		}else if(StringUtil.isEmpty(contactEdit.getText().toString().trim())){
			ToastUtil.showShortToast(activity, "输入联系人");
		}else if(StringUtil.isEmpty(phoneEdit.getText().toString().trim())){
			ToastUtil.showShortToast(activity, "输入电话");
		}else if(provinceCode == 0){
			ToastUtil.showShortToast(activity, "选择所在地");
		}else{
			// A fresh User is sent instead of the global one, so the global user changes only once
			// the server accepts the update.
			final User user = new User();
			user.name = companyNameEdit.getText().toString().trim();
			user.nickname = nicknameEdit.getText().toString().trim();
			user.contact_name = contactEdit.getText().toString().trim();
			user.phone = phoneEdit.getText().toString().trim();
			user.email = emailEdit.getText().toString().trim();
			user.face_domain = faceDomain;
			user.face_url = faceUrl;
			user.province_code = provinceCode;
			user.city_code =cityCode;
			user.area_code = areaCode;
			user.contact_addr = addressEdit.getText().toString().trim();
			user.industry_name = tradeEdit.getText().toString().trim();
			user.add_date = registerDateEdit.getText().toString().trim();

			//网络请求，更新服务端
			DJ_API.instance().post(activity, "business/modifyBUserInfo", user, String.class, new VolleyFactory.BaseRequest<String>()
			{
				@Override
				public void requestSucceed(int reqTag, String result)
				{
					// Runs only on success: the global user is merged with the sent values, then
					// the whole object is cached under the key "user".
					MyApp.getUser().updateUser(user);
					DataCache.getInstance(activity).put("user", MyApp.getUser());

					//广播通知，更新全局的变量
					Intent intent = new Intent("com.belvelor.mystore.action.updateUser");
					sendBroadcast(intent);
					
					ToastUtil.showShortToast(activity, "修改成功");

					finish();
				}

				@Override
				public void requestFailed(int reqTag, String msg)
				{
				}
			}, true);
		}
	}

	// 取得相片后，返回本界面
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed pick ends here with no upload.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch(requestCode){
		case 310:
		case 320:
			//图片文件，上传服务器
			Uri imageSource = data == null ? Uri.fromFile(ImageFileUtil.getTempFile(activity, "temp_image.jpg")) : data.getData();
			// Turns the picked image into a file, whose path is then posted to file/upload.
			File tempFile = ImageFileUtil.toUploadFile(activity, imageSource);

			DJ_API.instance().postImage(activity, "file/upload", tempFile.getPath(), BaseFileLoadBean.class, new VolleyFactory.BaseRequest<BaseFileLoadBean>() {
				@Override
				public void requestSucceed(int reqTag, BaseFileLoadBean bean) {
					// Both the fields used by the next save and the global user are updated, so
					// the new avatar is kept and cached even if the form is never submitted.
					faceDomain = bean.domain;
					faceUrl = bean.url;
					headerImage.setImageURI(Uri.parse(bean.domain + bean.url));

					//修改全局的图片路径
					MyApp.getUser().face_domain = bean.domain;
					MyApp.getUser().face_url = bean.url;
					DataCache.getInstance(activity).put("user", MyApp.getUser());

					//广播通知，更新全局的变量
					Intent intent = new Intent("com.belvelor.mystore.action.updateUser");
					sendBroadcast(intent);
				}

				@Override
				public void requestFailed(int reqTag, String msg) {
				}
			}, true);
			break;
		}
	}
}

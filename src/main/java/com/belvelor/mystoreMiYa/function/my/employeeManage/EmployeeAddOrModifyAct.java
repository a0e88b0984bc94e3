/*
 * Shows one employee either as a read-only detail screen or as an editable form, and submits or
 * deletes that record through DJ_API posts. initData takes the employee from the launching Intent:
 * if there is none, the screen is in add mode and opens editable; if there is one, it opens in
 * detail mode, and the title-bar icon switches it to edit mode. Every click goes through onClick,
 * which branches on the view id and on the shared editable flag. The employee object is shared
 * state: the pickers write sid, emp_type and emp_sex into it at once, while the text fields are
 * copied in only after validation, just before submitting. Either request, on success, sets result
 * code 1 and finishes.
 */
package com.belvelor.mystoreMiYa.function.my.employeeManage;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.util.PasswordUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_BEmployeeParam;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.comm.dialog.DatePickerDialog;
import com.belvelor.mystoreMiYa.comm.dialog.ListDialog;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EmployeeAddOrModifyAct extends BaseFrgAct {

    private TableRow empNoRow;
    private TextView birthdayText;

    /**
     * etEmpNo holds the login name; it is made unfocusable in initView and setEditable never
     * touches it, so it stays read-only in both modes.
     */
    private EditText etEmpNo, etEmpName, etEmpPwd, etEmpPhone, etEmpWx, etEmpQq;

    private ImageView dateSelectIcon;
    private Button storeNameBtn, positionBtn, sexBoyBtn, sexGirlBtn, operateBtn;

    /**
     * Read by onClick to decide whether pickers respond and whether the bottom button deletes or
     * submits.
     */
    private boolean editable;

    /**
     * Comes from the Intent or is created empty in initData; the pickers and the submit path write
     * into it, and the whole object is the editEmployee request body.
     */
    private NObj_BEmployeeParam employee;

    /**
     * Set to true by the password watcher once the field's text differs from employee.password;
     * nothing in this class sets it back to false.
     */
    private boolean passwordChanged = false;

    @Override
    protected int getLayoutId() {
        return R.layout.act_employee_add_or_modify;
    }

    @Override
    protected void initView() {
        empNoRow = (TableRow) findViewById(R.id.tr_emp_no);
        etEmpNo = (EditText) findViewById(R.id.et_emp_no);
        // Not focusable here, and setEditable leaves this field out, so the login name can never
        // be typed.
        etEmpNo.setFocusableInTouchMode(false);
        etEmpNo.setFocusable(false);
        etEmpPwd = (EditText) findViewById(R.id.et_emp_pwd);
        etEmpName = (EditText) findViewById(R.id.et_emp_name);
        etEmpPhone = (EditText) findViewById(R.id.et_emp_phone);
        etEmpWx = (EditText) findViewById(R.id.et_emp_wx);
        etEmpQq = (EditText) findViewById(R.id.et_emp_qq);

        storeNameBtn = (Button) findViewById(R.id.btn_stroe_name);
        positionBtn = (Button) findViewById(R.id.btn_emp_position);
        birthdayText = (TextView) findViewById(R.id.tv_emp_birthday);
        dateSelectIcon = (ImageView) findViewById(R.id.iv_date_select);
        sexBoyBtn = (Button) findViewById(R.id.btn_emp_sex_boy);
        sexGirlBtn = (Button) findViewById(R.id.btn_emp_sex_girl);

        operateBtn = (Button) findViewById(R.id.bt_operate);

        initListeners();
    }

    @Override
    protected void initData() {
        // The extra key is the bean's class name, the same key EmployeeManageAct uses when it
        // opens this screen for a tapped row.
        employee = (NObj_BEmployeeParam) getIntent().getSerializableExtra(NObj_BEmployeeParam.class.getName());
        if (employee == null) {
            // No extra means add mode, so a blank record is created for the form to fill.
            employee = new NObj_BEmployeeParam();
            setTitleWithBack(true, "新增店员");
            setEditable(true);

            // With exactly two stores, the one at index 1 is preselected so the user need not pick
            // it; index 0 is never chosen here. Example: a list of two stores fills sid and
            // store_name from get(1).
            if (MyApp.getUser().getStoreList().size() == 2) {
                employee.sid = MyApp.getUser().getStoreList().get(1).id;
                employee.store_name = MyApp.getUser().getStoreList().get(1).store_name;
                storeNameBtn.setText(employee.store_name);
            }

        } else {
            setTitleWithBackAndRightIcon(true, "店员详情", R.mipmap.ico_edit);
            setEditable(false);

            // Null or empty fields are shown as an empty string.
            etEmpNo.setText(TextUtils.isEmpty(employee.login_name) ? "" : employee.login_name);
            etEmpPwd.setText(TextUtils.isEmpty(employee.password) ? "" : employee.password);
            etEmpName.setText(TextUtils.isEmpty(employee.emp_name) ? "" : employee.emp_name);
            etEmpPhone.setText(TextUtils.isEmpty(employee.phone) ? "" : employee.phone);
            etEmpWx.setText(TextUtils.isEmpty(employee.weixin) ? "" : employee.weixin);
            etEmpQq.setText(TextUtils.isEmpty(employee.qq) ? "" : employee.qq);
            storeNameBtn.setText(TextUtils.isEmpty(employee.store_name) ? "" : employee.store_name);
            // Codes 2, 8 and 3 map to their labels, the same mapping the position dialog and the
            // list adapter use; any other code leaves the button text as the layout sets it.
            if (employee.emp_type == 2)
                positionBtn.setText("店长");
            else if (employee.emp_type == 8)
                positionBtn.setText("收银员");
            else if (employee.emp_type == 3)
                positionBtn.setText("导购员");
            birthdayText.setText(TextUtils.isEmpty(employee.birthday) ? "" : employee.birthday);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        // Switches the detail screen into edit mode; setEditable(true) also hides the right
        // button, and nothing here switches back to detail mode.
        if (id == R.id.ib_title_right) {
            titleView.setText("修改店员");
            setEditable(true);

        } else if (id == R.id.bt_operate) {
            // In detail mode the bottom button reads "删除", so a click asks for confirmation first
            // and only onOkClick deletes; cancelling does nothing.
            if (!editable) {//删除员工
                new ConfirmDialog(this, "是否确认删除该员工?", new BaseDialogFragment.DialogClickListener() {

                    @Override
                    public void onOkClick() {
                        deleteEmployee();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                }).show();
                return;
            }

            // The checks run in this order, and the first one that fails shows a toast and
            // returns, so nothing is submitted.
            if (employee.sid < 0) {
                ToastUtil.showShortToast(activity, "请选择常驻门店");
                return;
            }

            if (employee.emp_type < 0) {
                ToastUtil.showShortToast(activity, "请选择店员职务");
                return;
            }

            // A password is required and checked only for a new employee (id <= 0) or when the
            // field was changed; an existing record with an untouched password skips both checks.
            if (passwordChanged || employee.id <= 0) {
                if (StringUtil.isEmpty(etEmpPwd.getText().toString().trim())) {
                    ToastUtil.showShortToast(activity, "请输入店员密码");
                    return;
                }

                if (!PasswordUtil.isValid(etEmpPwd.getText().toString().trim())) {
                    // The field's hint text serves as the error message for a password that
                    // PasswordUtil rejects.
                    ToastUtil.showShortToast(activity, etEmpPwd.getHint().toString());
                    return;
                }
            }

            if (StringUtil.isEmpty(etEmpName.getText().toString().trim())) {
                ToastUtil.showShortToast(activity, "请输入店员姓名");
                return;
            }

            if (StringUtil.isEmpty(etEmpPhone.getText().toString().trim())) {
                ToastUtil.showShortToast(activity, "请输入店员手机");
                return;
            }

            // The birthday is optional. The text is parsed as midnight of that day and must be
            // before now, so today's date passes and tomorrow's fails. If parsing fails,
            // selectedDate stays null, the check is skipped, and the text is still submitted.
            if (!StringUtil.isEmpty(birthdayText.getText().toString().trim())) {
                String time1 = birthdayText.getText().toString().trim();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                Date selectedDate = null;
                try {
                    selectedDate = format.parse(time1);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                Date nowDate = new Date();
                if (selectedDate != null && !selectedDate.before(nowDate)) {
                    ToastUtil.showShortToast(activity, "员工生日不能晚于今天");
                    return;
                }
            }

            // The text fields are copied into employee only after every check passes; store,
            // position and sex were already written by their pickers.
            employee.login_name = etEmpNo.getText().toString().trim();
            // The password is copied only when changed, so an untouched stored value is sent as it
            // was loaded.
            if (passwordChanged)
                employee.password = etEmpPwd.getText().toString().trim();
            employee.emp_name = etEmpName.getText().toString().trim();
            employee.phone = etEmpPhone.getText().toString().trim();
            employee.birthday = birthdayText.getText().toString().trim();
            employee.qq = etEmpQq.getText().toString().trim();
            employee.weixin = etEmpWx.getText().toString().trim();

            submitEmployee();

        } else if (id == R.id.btn_stroe_name) {
            // Ignored in detail mode, where setEditable has also disabled this button.
            if (!editable) {
                return;
            }
            //门店列表
            MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store store, int position) {
                    // The chosen store goes straight into employee, so a later cancel does not
                    // undo it.
                    employee.sid = store.id;
                    employee.store_name = store.store_name;
                    storeNameBtn.setText(employee.store_name);
                }
            }, 1, false);
        } else if (id == R.id.btn_emp_position) {
            if (editable) {
                new ListDialog(activity, MyApp.getUser().getEmpPositionList(), new ListDialog.OnOkClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        // Position 0 sets code 2, position 1 sets code 8, and any other position
                        // sets code 3; the label comes from the same list. Example: tapping index
                        // 1 stores emp_type 8.
                        if (position == 0) {
                            employee.emp_type = 2;
                            positionBtn.setText(MyApp.getUser().getEmpPositionList().get(position));
                        } else if (position == 1) {
                            employee.emp_type = 8;
                            positionBtn.setText(MyApp.getUser().getEmpPositionList().get(position));
                        } else {
                            employee.emp_type = 3;
                            positionBtn.setText(MyApp.getUser().getEmpPositionList().get(position));
                        }
                    }
                }).show();
            }

        } else if (id == R.id.iv_date_select || id ==R.id.tv_emp_birthday) {
            if (editable) {
                DatePickerDialog.getInstance(activity, new DatePickerDialog.CallBack() {

                    @Override
                    public void call(String year, String month, String day, String date) {
                        // The picked date is only shown here; it is validated and copied into
                        // employee at submit time.
                        birthdayText.setText(date);
                    }
                }).show();
            }

        } else if (id == R.id.btn_emp_sex_boy || id == R.id.btn_emp_sex_girl) {
            // The two sex buttons act as one radio pair; setSex writes emp_sex and swaps their
            // icons.
            if (editable) {
                // 选中所点的性别
                setSex(id == R.id.btn_emp_sex_boy);
            }
        }
    }

    /**
     * This activity handles all button clicks through onClick; only the password field gets its
     * own watcher.
     */
    private void initListeners() {
        operateBtn.setOnClickListener(this);
        storeNameBtn.setOnClickListener(this);
        positionBtn.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        dateSelectIcon.setOnClickListener(this);
        sexBoyBtn.setOnClickListener(this);
        sexGirlBtn.setOnClickListener(this);

        etEmpPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A change is counted only when the new text differs from the loaded password.
                if (!s.toString().equals(employee.password)) {
                    passwordChanged = true;
                }
            }
        });
    }

    /**
     * Toggles focus on the editable text fields and the enabled state of the pickers, then applies
     * the visuals for the chosen mode. It reads employee, so it must run after initData assigns
     * it.
     */
    private void setEditable(boolean editable) {
        this.editable = editable;
        etEmpName.setFocusableInTouchMode(editable);
        etEmpPwd.setFocusableInTouchMode(editable);
        etEmpPhone.setFocusableInTouchMode(editable);
        etEmpWx.setFocusableInTouchMode(editable);
        etEmpQq.setFocusableInTouchMode(editable);

        etEmpName.setFocusable(editable);
        etEmpPwd.setFocusable(editable);
        etEmpPhone.setFocusable(editable);
        etEmpWx.setFocusable(editable);
        etEmpQq.setFocusable(editable);

        storeNameBtn.setEnabled(editable);
        positionBtn.setEnabled(editable);
        dateSelectIcon.setEnabled(editable);
        birthdayText.setEnabled(editable);
        sexBoyBtn.setEnabled(editable);
        sexGirlBtn.setEnabled(editable);

        if (editable) {
            // The login-name row is hidden when adding (id <= 0) and shown when editing an
            // existing employee.
            if (employee.id <= 0) {
                empNoRow.setVisibility(View.GONE);
            } else {
                empNoRow.setVisibility(View.VISIBLE);
            }
            rightButton.setVisibility(View.INVISIBLE);
            storeNameBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ico_arrow_down, 0);
            positionBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ico_arrow_down, 0);

            dateSelectIcon.setVisibility(View.VISIBLE);
            sexBoyBtn.setVisibility(View.VISIBLE);
            sexGirlBtn.setVisibility(View.VISIBLE);
            // emp_sex 1 selects male and 2 selects female; any other value leaves both radio icons
            // as the layout sets them.
            if (employee.emp_sex == 1)
                setSex(true);
            else if (employee.emp_sex == 2)
                setSex(false);

            operateBtn.setText("提交");

        } else {
            // In detail mode the dropdown arrows and date icon are removed, and only the button
            // for the stored sex stays visible, without its radio icon.
            empNoRow.setVisibility(View.VISIBLE);
            storeNameBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            positionBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            dateSelectIcon.setVisibility(View.GONE);

            if (employee.emp_sex == 1) {
                sexBoyBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sexGirlBtn.setVisibility(View.GONE);
            } else if (employee.emp_sex == 2) {
                sexBoyBtn.setVisibility(View.GONE);
                sexGirlBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            operateBtn.setText("删除");
        }
    }

    /**
     * Writes emp_sex (1 for male, 2 for female) and shows the selected icon on the chosen button
     * and the normal icon on the other.
     */
    private void setSex(boolean isMale) {
        if (isMale) {
            employee.emp_sex = 1;
            sexBoyBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ico_radio_selected, 0);
            sexGirlBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ico_radio_normal, 0);
        } else {
            employee.emp_sex = 2;
            sexBoyBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ico_radio_normal, 0);
            sexGirlBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ico_radio_selected, 0);
        }
    }

    /**
     * 提交员工
     */
    private void submitEmployee() {

        // Add and modify both post the full employee object to the same endpoint; the response is
        // parsed as an Integer.
        DJ_API.instance().post(activity, "business/editEmployee",
                employee, Integer.class,
                new VolleyFactory.BaseRequest() {

                    @Override
                    public void requestFailed(int errorCode, String errorMsg) {

                        // On failure the server's message is shown and the screen stays open, so
                        // the user can submit again.
                        ToastUtil.showShortToast(activity, errorMsg);
                    }

                    @Override
                    public void requestSucceed(int requestCode, Object o) {
                        // The Integer response is passed on but not otherwise used.
                        onSubmitSucceed(requestCode, (Integer) o);
                    }

                    public void onSubmitSucceed(int requestCode, Integer response) {

                        ToastUtil.showShortToast(activity, "提交成功");
                        // result code 1 tells the list screen to reload
                        setResult(1);
                        finish();
                    }
                }, true);
    }

    /**
     * 删除员工
     */
    private void deleteEmployee() {

        // Delete sends only the employee id, as a string form parameter.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(employee.id));

        // The response is parsed as a String, and its content is not used.
        DJ_API.instance().post(activity, "business/deleteEmployee",
                params, String.class,
                new VolleyFactory.BaseRequest() {


                    @Override
                    public void requestFailed(int errorCode, String errorMsg) {

                        ToastUtil.showShortToast(activity, errorMsg);
                    }

                    @Override
                    public void requestSucceed(int requestCode, Object o) {
                        onDeleteSucceed(requestCode, (String) o);
                    }

                    public void onDeleteSucceed(int requestCode, String response) {

                        ToastUtil.showShortToast(activity, "删除成功");
                        // result code 1 tells the list screen to reload
                        setResult(1);
                        finish();
                    }
                }, true);
    }
}
